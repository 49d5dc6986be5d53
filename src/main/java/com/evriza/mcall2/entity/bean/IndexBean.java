/*
 * Holds a list of user cards under OnlyOneData, each carrying profile, online and VIP state, call
 * and live fields, media, a fee, a tone list, display strings and an order id, plus a local
 * selected flag. The entries implement Serializable while the outer IndexBean does not, so a
 * single card can be serialized on its own but the wrapper cannot. selected is the only field with
 * a setter, so selection is the one state code changes after the list is filled.
 */
package com.evriza.mcall2.entity.bean;

import java.io.Serializable;
import java.util.List;

public class IndexBean {
    private List<OnlyOneDataBean> OnlyOneData;

    public List<OnlyOneDataBean> getOnlyOneData() {
        return OnlyOneData;
    }

    /**
     * No serialVersionUID is declared, so adding, removing or retyping a field changes the derived
     * one and older serialized cards no longer load.
     */
    public static class OnlyOneDataBean implements Serializable {
        private String UserID;
        private String NickName;
        private String SmallDataUrl;
        private String DataUrl;
        private int Age;
        private int Sex;
        private int RoleID;
        private int UserLevel;
        private boolean IsOnline;
        private boolean IsVip;
        private String City;
        private String job;
        private String FieldTitle;
        private int AnswerMinute;
        private int CallStatus;
        private int LiveType;
        private String MediaUrl;
        private int MediaLength;
        private String MyTips;
        /**
         * FeeAmount is a double, unlike the string money values elsewhere in these beans.
         */
        private double FeeAmount;
        private List<String> ToneList;
        private String ShowTime;
        private String ShowTip;
        private String OrderID;
        /**
         * selected is not transient, so it is serialized with the card; it defaults to false.
         */
        private boolean selected;

        public String getUserID() {
            return UserID;
        }

        public String getNickName() {
            return NickName;
        }

        public String getSmallDataUrl() {
            return SmallDataUrl;
        }

        public String getDataUrl() {
            return DataUrl;
        }

        public int getAge() {
            return Age;
        }

        public int getSex() {
            return Sex;
        }

        public int getRoleID() {
            return RoleID;
        }

        public int getUserLevel() {
            return UserLevel;
        }

        public boolean isIsOnline() {
            return IsOnline;
        }

        public boolean isIsVip() {
            return IsVip;
        }

        public String getCity() {
            return City;
        }

        public String getJob() {
            return job;
        }

        public String getFieldTitle() {
            return FieldTitle;
        }

        public int getAnswerMinute() {
            return AnswerMinute;
        }

        public int getCallStatus() {
            return CallStatus;
        }

        public int getLiveType() {
            return LiveType;
        }

        public String getMediaUrl() {
            return MediaUrl;
        }

        public int getMediaLength() {
            return MediaLength;
        }

        public String getMyTips() {
            return MyTips;
        }

        public double getFeeAmount() {
            return FeeAmount;
        }

        /**
         * Returns the stored list itself, null when never set.
         */
        public List<String> getToneList() {
            return ToneList;
        }

        public String getShowTime() {
            return ShowTime;
        }

        public String getShowTip() {
            return ShowTip;
        }

        public String getOrderID() {
            return OrderID;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}

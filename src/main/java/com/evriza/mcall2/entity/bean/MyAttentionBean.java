/*
 * Holds a list of user entries, each with ID, MeterNo, nickname, small image URL, age, sex, role,
 * user level and tips.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class MyAttentionBean {
    private List<OnlyOneDataBean> OnlyOneData;

    public List<OnlyOneDataBean> getOnlyOneData() {
        return OnlyOneData;
    }

    public static class OnlyOneDataBean {
        private String UserID;
        private String MeterNo;
        private String NickName;
        private String SmallDataUrl;
        /**
         * Age is an int here but a string in MyFansBean, so display code shared by both needs a
         * conversion for one of them.
         */
        private int Age;
        private int Sex;
        private int RoleID;
        private int UserLevel;
        private String MyTips;

        public String getUserID() {
            return UserID;
        }

        public String getMeterNo() {
            return MeterNo;
        }

        public String getNickName() {
            return NickName;
        }

        public String getSmallDataUrl() {
            return SmallDataUrl;
        }

        public int getAge() {
            return Age;
        }

        /**
         * Named isSex yet returns the int Sex code, so callers compare the number rather than
         * treat it as a boolean.
         */
        public int isSex() {
            return Sex;
        }

        public int getRoleID() {
            return RoleID;
        }

        public int getUserLevel() {
            return UserLevel;
        }

        public String getMyTips() {
            return MyTips;
        }
    }
}

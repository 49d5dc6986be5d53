/*
 * Describes list entries for the same kind of record that RewardVoiceDetail holds singly. The
 * nested record has the same fields, except that it carries an Img string in place of Content.
 * Like that record, it implements Serializable and needs its SignHeadList to be serializable at
 * write time.
 */
package com.evriza.mcall2.entity.bean;

import java.io.Serializable;
import java.util.List;

public class RewardVoiceItemBean {
    private List<OnlyOneDataBean> OnlyOneData;

    /**
     * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding or
     * removing a field changes that value, and copies serialized before the change then fail to
     * read back.
     */
    public static class OnlyOneDataBean implements Serializable {
        private int AutoID;
        private String UserID;
        private String NickName;
        private String SmallDataUrl;
        private String Img;
        private int Sex;
        private int IsVIP;
        private String AddTime;
        private String TopicTitle;
        /**
         * FeeAmount is a String, so it has to be parsed before any arithmetic.
         */
        private String FeeAmount;
        private int Status;
        private int SurplusTime;
        private int JoinUserCount;
        private int MaxJoinUser;
        private int EvaluateCount;
        private List<String> SignHeadList;

        public int getAutoID() {
            return AutoID;
        }

        public String getUserID() {
            return UserID;
        }

        public String getNickName() {
            return NickName;
        }

        public String getSmallDataUrl() {
            return SmallDataUrl;
        }

        public String getImg() {
            return Img;
        }

        public int getSex() {
            return Sex;
        }

        public int getIsVIP() {
            return IsVIP;
        }

        public String getAddTime() {
            return AddTime;
        }

        public String getTopicTitle() {
            return TopicTitle;
        }

        public String getFeeAmount() {
            return FeeAmount;
        }

        public int getStatus() {
            return Status;
        }

        public int getSurplusTime() {
            return SurplusTime;
        }

        public int getJoinUserCount() {
            return JoinUserCount;
        }

        public int getMaxJoinUser() {
            return MaxJoinUser;
        }

        public int getEvaluateCount() {
            return EvaluateCount;
        }

        public List<String> getSignHeadList() {
            return SignHeadList;
        }
    }
}

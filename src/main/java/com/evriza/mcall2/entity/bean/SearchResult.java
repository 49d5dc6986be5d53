/*
 * Describes user search records. Each has identity, a display name and image, age and sex, role,
 * level, live type, a VIP code and tips, plus three relation values (IsFan, FansCount and
 * BlackRelation) that have setters. Those three can be changed in place, while the rest stay as
 * filled.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class SearchResult {
    private List<OnlyOneDataBean> OnlyOneData;

    public static class OnlyOneDataBean {
        private String UserID;
        private String MeterNo;
        private String NickName;
        private String SmallDataUrl;
        /**
         * Age and Sex are Strings here, while PraiseListBean and others keep them as ints, so
         * values moved between those types need parsing and a null check.
         */
        private String Age;
        private String Sex;
        private int RoleID;
        private int UserLevel;
        private int LiveType;
        private int IsVIP;
        private String MyTips;
        private int IsFan;
        private int FansCount;
        private int BlackRelation;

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

        public String getAge() {
            return Age;
        }

        public String getSex() {
            return Sex;
        }

        public int getRoleID() {
            return RoleID;
        }

        public int getUserLevel() {
            return UserLevel;
        }

        public int getLiveType() {
            return LiveType;
        }

        public int getIsVIP() {
            return IsVIP;
        }

        public String getMyTips() {
            return MyTips;
        }

        public int getIsFan() {
            return IsFan;
        }

        /**
         * Each of the three setters writes only its own field; nothing ties IsFan, FansCount and
         * BlackRelation together.
         */
        public void setIsFan(int IsFan) {
            this.IsFan = IsFan;
        }

        public int getFansCount() {
            return FansCount;
        }

        public void setFansCount(int FansCount) {
            this.FansCount = FansCount;
        }

        public int getBlackRelation() {
            return BlackRelation;
        }

        public void setBlackRelation(int BlackRelation) {
            this.BlackRelation = BlackRelation;
        }
    }
}

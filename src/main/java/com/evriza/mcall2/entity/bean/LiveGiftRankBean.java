/*
 * Holds a gift contribution ranking response: the outer class wraps one OnlyOneDataBean, which
 * carries a single UserDataBean and a list of RankListBean entries. Every value is a plain field
 * with a getter and setter; nothing is sorted, computed or checked here, so the list keeps
 * whatever order it was filled in. Unlike the room detail bean, none of these classes implements
 * Serializable.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class LiveGiftRankBean {


    /**
     * Null until setOnlyOneData is called; callers must check it before reading UserData or
     * RankList.
     */
    private OnlyOneDataBean OnlyOneData;

    public OnlyOneDataBean getOnlyOneData() {
        return OnlyOneData;
    }

    public void setOnlyOneData(OnlyOneDataBean OnlyOneData) {
        this.OnlyOneData = OnlyOneData;
    }

    public static class OnlyOneDataBean {

        /**
         * A single entry kept apart from RankList; nothing here links it to a list item, so it can
         * be present while RankList is null or empty, and the reverse.
         */
        private UserDataBean UserData;

        /**
         * The RankList accessors sit above the field they use; getRankList returns the stored list
         * reference, not a copy.
         */
        public List<RankListBean> getRankList() {
            return RankList;
        }

        public void setRankList(List<RankListBean> RankList) {
            this.RankList = RankList;
        }

        private List<RankListBean> RankList;

        public UserDataBean getUserData() {
            return UserData;
        }

        public void setUserData(UserDataBean UserData) {
            this.UserData = UserData;
        }

        public static class UserDataBean {

            /**
             * Typed int here while RankListBean stores UserID as a String, so matching this entry
             * against a list entry needs a conversion, for example comparing String.valueOf(7)
             * with "7".
             */
            private int UserID;
            private String DataUrl;
            private int Sex;
            /**
             * Unset values read 0; the int type bounds the range.
             */
            private int ContributionValue;
            private String NickName;
            private int R_Number;
            private int UserWealthLevel;
            private int UserCharmLevel;

            public int getUserID() {
                return UserID;
            }

            public void setUserID(int UserID) {
                this.UserID = UserID;
            }

            public String getDataUrl() {
                return DataUrl;
            }

            public void setDataUrl(String DataUrl) {
                this.DataUrl = DataUrl;
            }

            public int getSex() {
                return Sex;
            }

            public void setSex(int Sex) {
                this.Sex = Sex;
            }

            public int getContributionValue() {
                return ContributionValue;
            }

            public void setContributionValue(int ContributionValue) {
                this.ContributionValue = ContributionValue;
            }

            public String getNickName() {
                return NickName;
            }

            public void setNickName(String NickName) {
                this.NickName = NickName;
            }

            public int getR_Number() {
                return R_Number;
            }

            public void setR_Number(int R_Number) {
                this.R_Number = R_Number;
            }

            public int getUserWealthLevel() {
                return UserWealthLevel;
            }

            public void setUserWealthLevel(int UserWealthLevel) {
                this.UserWealthLevel = UserWealthLevel;
            }

            public int getUserCharmLevel() {
                return UserCharmLevel;
            }

            public void setUserCharmLevel(int UserCharmLevel) {
                this.UserCharmLevel = UserCharmLevel;
            }
        }

        /**
         * Carries the same user fields as UserDataBean plus IsLiving, with UserID as a String
         * instead of an int.
         */
        public static class RankListBean {

            private int UserCharmLevel;
            private String NickName;
            private String DataUrl;
            private String UserID;
            private int Sex;
            private int R_Number;
            private int UserWealthLevel;
            /**
             * An int flag that reads 0 when never set.
             */
            private int IsLiving;
            private int ContributionValue;

            public int getUserCharmLevel() {
                return UserCharmLevel;
            }

            public void setUserCharmLevel(int UserCharmLevel) {
                this.UserCharmLevel = UserCharmLevel;
            }

            public String getNickName() {
                return NickName;
            }

            public void setNickName(String NickName) {
                this.NickName = NickName;
            }

            public String getDataUrl() {
                return DataUrl;
            }

            public void setDataUrl(String DataUrl) {
                this.DataUrl = DataUrl;
            }

            public String getUserID() {
                return UserID;
            }

            public void setUserID(String UserID) {
                this.UserID = UserID;
            }

            public int getSex() {
                return Sex;
            }

            public void setSex(int Sex) {
                this.Sex = Sex;
            }

            public int getR_Number() {
                return R_Number;
            }

            public void setR_Number(int R_Number) {
                this.R_Number = R_Number;
            }

            public int getUserWealthLevel() {
                return UserWealthLevel;
            }

            public void setUserWealthLevel(int UserWealthLevel) {
                this.UserWealthLevel = UserWealthLevel;
            }

            public int getIsLiving() {
                return IsLiving;
            }

            public void setIsLiving(int IsLiving) {
                this.IsLiving = IsLiving;
            }

            public int getContributionValue() {
                return ContributionValue;
            }

            public void setContributionValue(int ContributionValue) {
                this.ContributionValue = ContributionValue;
            }
        }
    }
}

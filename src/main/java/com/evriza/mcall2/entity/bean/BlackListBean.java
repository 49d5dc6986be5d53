/*
 * Holds a list of OnlyOneDataBean user records under OnlyOneData, each with id, image url, name,
 * age, sex, role, level, live type, VIP and AddTime fields.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class BlackListBean {
    /**
     * Returns the list itself; it is null, not empty, if never assigned.
     */
    private List<OnlyOneDataBean> OnlyOneData;

    public List<OnlyOneDataBean> getOnlyOneData() {
        return OnlyOneData;
    }

    public static class OnlyOneDataBean {
        private String UserID;
        private String DataUrl;
        private String NickName;
        private int Age;
        private int Sex;
        private int RoleID;
        private int UserLevel;
        private int LiveType;
        /**
         * IsVIP is an int here, unlike the similar flags stored as booleans in other beans in this
         * package.
         */
        private int IsVIP;
        /**
         * AddTime is kept as a string; no parsing or format check happens here.
         */
        private String AddTime;

        public String getUserID() {
            return UserID;
        }

        public String getDataUrl() {
            return DataUrl;
        }

        public String getNickName() {
            return NickName;
        }

        public int getAge() {
            return Age;
        }

        /**
         * Returns the raw int Sex value despite the is prefix, so callers get a number, not a
         * boolean.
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

        public int getLiveType() {
            return LiveType;
        }

        public int getIsVIP() {
            return IsVIP;
        }

        public String getAddTime() {
            return AddTime;
        }
    }
}

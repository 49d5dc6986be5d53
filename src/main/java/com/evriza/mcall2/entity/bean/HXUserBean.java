/*
 * Wraps one OnlyOneDataBean of user details: UserID, MeterNo and HxAccount strings, a nickname, an
 * image url, and Age and Sex ints.
 */
package com.evriza.mcall2.entity.bean;

public class HXUserBean {
    private OnlyOneDataBean OnlyOneData;

    public OnlyOneDataBean getOnlyOneData() {
        return OnlyOneData;
    }

    public static class OnlyOneDataBean {
        private String UserID;
        private String MeterNo;
        /**
         * HxAccount, UserID and MeterNo are separate strings; nothing here derives one from
         * another, so each must be read from its own getter.
         */
        private String HxAccount;
        private String NickName;
        private String DataUrl;
        private int Age;
        private int Sex;

        public String getUserID() {
            return UserID;
        }

        public String getMeterNo() {
            return MeterNo;
        }

        public String getHxAccount() {
            return HxAccount;
        }

        public String getNickName() {
            return NickName;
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
    }
}

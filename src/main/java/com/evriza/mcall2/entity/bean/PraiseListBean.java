/*
 * Wraps a list of user records, each with an id, nickname, small image URL, age, sex code and tips
 * string. All fields are read-only from outside.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class PraiseListBean {
    private List<OnlyOneDataBean> OnlyOneData;

    public List<OnlyOneDataBean> getOnlyOneData() {
        return OnlyOneData;
    }

    public static class OnlyOneDataBean {
        private String UserID;
        private String NickName;
        private String SmallDataUrl;
        private int Age;
        private int Sex;
        private String MyTips;

        public String getUserID() {
            return UserID;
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
         * Named like a boolean getter but returns the int code unchanged, so callers must compare
         * the number rather than test it as true or false.
         */
        public int isSex() {
            return Sex;
        }

        public String getMyTips() {
            return MyTips;
        }
    }
}

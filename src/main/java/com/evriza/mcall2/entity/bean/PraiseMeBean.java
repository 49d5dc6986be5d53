/*
 * Wraps a list of entries that each pair a user (id, nickname, small image URL) with a dynamic id,
 * an add time and content text. All fields are read-only.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class PraiseMeBean {
    private List<OnlyOneDataBean> OnlyOneData;

    public List<OnlyOneDataBean> getOnlyOneData() {
        return OnlyOneData;
    }

    public static class OnlyOneDataBean {
        private String UserID;
        /**
         * An int, unlike the String UserID, so a missing value reads 0 rather than null.
         */
        private int DynamicID;
        private String NickName;
        private String SmallDataUrl;
        private String AddTime;
        private String Content;

        public String getUserID() {
            return UserID;
        }

        public int getDynamicID() {
            return DynamicID;
        }

        public String getNickName() {
            return NickName;
        }

        public String getSmallDataUrl() {
            return SmallDataUrl;
        }

        public String getAddTime() {
            return AddTime;
        }

        public String getContent() {
            return Content;
        }
    }
}

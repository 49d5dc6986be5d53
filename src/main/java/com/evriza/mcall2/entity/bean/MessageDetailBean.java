/*
 * Holds a list of messages, each with its text, time, a HasImg code, an image URL, an AndRoidUrl
 * link and a user ID.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class MessageDetailBean {
    private List<OnlyOneDataBean> OnlyOneData;

    public List<OnlyOneDataBean> getOnlyOneData() {
        return OnlyOneData;
    }

    public static class OnlyOneDataBean {
        private String Message;
        private String AddTime;
        /**
         * HasImg is an int code kept beside ImgUrl, and the two are not tied together here, so an
         * entry may carry a URL whatever the code holds.
         */
        private int HasImg;
        private String ImgUrl;
        private String AndRoidUrl;
        private String UserID;

        public String getMessage() {
            return Message;
        }

        public String getAddTime() {
            return AddTime;
        }

        public int getHasImg() {
            return HasImg;
        }

        public String getImgUrl() {
            return ImgUrl;
        }

        public String getAndRoidUrl() {
            return AndRoidUrl;
        }

        public String getUserID() {
            return UserID;
        }
    }
}

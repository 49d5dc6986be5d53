/*
 * Defines an article entry with the author's nickname, small image URL, age and sex, plus time,
 * title, text, view count and URL, and keeps a private OnlyOneData list of such entries.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class NewExpertArticleBean {
    private List<OnlyOneDataBean> OnlyOneData;

    public static class OnlyOneDataBean {
        private String NickName;
        private String SmallDataUrl;
        private int Age;
        private int Sex;
        private String AddTime;
        private String Title;
        /**
         * ContentText holds the body and Url a separate link; the two are independent fields.
         */
        private String ContentText;
        /**
         * ViewCount is an int as delivered; nothing here increments it.
         */
        private int ViewCount;
        private String Url;

        public String getNickName() {
            return NickName;
        }

        public String getSmallDataUrl() {
            return SmallDataUrl;
        }

        public int getAge() {
            return Age;
        }

        public int getSex() {
            return Sex;
        }

        public String getAddTime() {
            return AddTime;
        }

        public String getTitle() {
            return Title;
        }

        public String getContentText() {
            return ContentText;
        }

        public int getViewCount() {
            return ViewCount;
        }

        public String getUrl() {
            return Url;
        }
    }
}

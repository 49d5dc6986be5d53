/*
 * Wraps one OnlyOneDataBean for a single post: user fields, text, a PicList of image strings, a
 * media url and length, a topic title, like and evaluate counts, and a PraiseList of
 * PraiseListBean entries each holding a user id and a small image url. SayGoodCount and IsPraise
 * are the only fields with setters, so they are what local code can update; PraiseList is returned
 * by reference and can be edited through it.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class DynamicDetail {
    private OnlyOneDataBean OnlyOneData;

    public OnlyOneDataBean getOnlyOneData() {
        return OnlyOneData;
    }

    public static class OnlyOneDataBean {
        private int AutoID;
        private String UserID;
        private String NickName;
        private String DataUrl;
        private String SmallDataUrl;
        private int Sex;
        private int IsVIP;
        private String AddTime;
        private String DynamicContent;
        /**
         * The getter hands back this list itself, not a copy, so changes made through it alter
         * this bean.
         */
        private List<String> PicList;
        private String MediaUrl;
        private int MediaLength;
        private String TopicTitle;
        private int SayGoodCount;
        private int IsPraise;
        private int EvaluateCount;
        private List<PraiseListBean> PraiseList;

        public int getAutoID() {
            return AutoID;
        }

        public String getUserID() {
            return UserID;
        }

        public String getNickName() {
            return NickName;
        }

        public String getDataUrl() {
            return DataUrl;
        }

        public String getSmallDataUrl() {
            return SmallDataUrl;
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

        public String getDynamicContent() {
            return DynamicContent;
        }

        public List<String> getPicList() {
            return PicList;
        }

        public String getMediaUrl() {
            return MediaUrl;
        }

        public int getMediaLength() {
            return MediaLength;
        }

        public String getTopicTitle() {
            return TopicTitle;
        }

        public int getSayGoodCount() {
            return SayGoodCount;
        }

        /**
         * Not linked to IsPraise or PraiseList; changing one leaves the others as they were.
         */
        public void setSayGoodCount(int SayGoodCount) {
            this.SayGoodCount = SayGoodCount;
        }

        public int getIsPraise() {
            return IsPraise;
        }

        public void setIsPraise(int IsPraise) {
            this.IsPraise = IsPraise;
        }

        public int getEvaluateCount() {
            return EvaluateCount;
        }

        public List<PraiseListBean> getPraiseList() {
            return PraiseList;
        }

        public static class PraiseListBean {
            private String UserId;
            private String SmallDataUrl;

            /**
             * Needed explicitly because declaring the two-argument constructor removes Java's
             * implicit no-argument one; leaves both fields null.
             */
            public PraiseListBean() {
            }

            /**
             * Takes the url first and the id second, the reverse of the field order, so swapped
             * arguments compile but store the wrong values.
             */
            public PraiseListBean(String SmallDataUrl, String UserId) {
                this.SmallDataUrl = SmallDataUrl;
                this.UserId = UserId;
            }

            public String getUserId() {
                return UserId;
            }

            public String getSmallDataUrl() {
                return SmallDataUrl;
            }
        }
    }
}

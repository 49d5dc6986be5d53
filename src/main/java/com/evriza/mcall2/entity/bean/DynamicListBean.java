/*
 * Holds a list of post summaries, each with user fields, text, images, media, a topic id and
 * title, like, evaluate and share counts, and the IsTop and IsShowSoundTab flags. SayGoodCount,
 * IsPraise and EvaluateCount have setters, so they are the fields local code can update after the
 * list is filled; ShareCount has none.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class DynamicListBean {
    private List<OnlyOneDataBean> OnlyOneData;

    public List<OnlyOneDataBean> getOnlyOneData() {
        return OnlyOneData;
    }

    public static class OnlyOneDataBean {
        private int AutoID;
        private String UserID;
        private String NickName;
        private String SmallDataUrl;
        private int Sex;
        private int IsVIP;
        private String AddTime;
        private String DynamicContent;
        private List<String> PicList;
        private String MediaUrl;
        private int MediaLength;
        /**
         * TopicID is an int that reads 0 when unset, so 0 cannot be told apart from a missing
         * topic here.
         */
        private int TopicID;
        private String TopicTitle;
        private int SayGoodCount;
        private int IsPraise;
        private int EvaluateCount;
        private int ShareCount;
        private boolean IsTop;
        private boolean IsShowSoundTab;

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

        /**
         * Returns the stored list itself, null when never set.
         */
        public List<String> getPicList() {
            return PicList;
        }

        public String getMediaUrl() {
            return MediaUrl;
        }

        public int getMediaLength() {
            return MediaLength;
        }

        public int getTopicID() {
            return TopicID;
        }

        public String getTopicTitle() {
            return TopicTitle;
        }

        public int getSayGoodCount() {
            return SayGoodCount;
        }

        /**
         * Stores any value as given; it does not touch IsPraise, so both must be updated together
         * when a like changes.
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

        /**
         * Stores the new count unchanged, with no check that it is not negative.
         */
        public void setEvaluateCount(int EvaluateCount) {
            this.EvaluateCount = EvaluateCount;
        }

        public int getShareCount() {
            return ShareCount;
        }

        public boolean isIsTop() {
            return IsTop;
        }

        public boolean isIsShowSoundTab() {
            return IsShowSoundTab;
        }
    }
}

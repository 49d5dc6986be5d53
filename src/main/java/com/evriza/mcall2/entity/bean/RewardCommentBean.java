/*
 * Describes comment records, each with author fields, an IsVoice code, content text, a media URL
 * and length, a reply nickname, and like fields holding a count and the caller's own state. The
 * nested record matches RewardCommentList's record field for field, except for the extra Icon
 * string.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class RewardCommentBean {
    private List<OnlyOneDataBean> OnlyOneData;

    public static class OnlyOneDataBean {
        private int AutoID;
        private String UserID;
        private String NickName;
        private String SmallDataUrl;
        /**
         * This is the one field this record has that RewardCommentList's record lacks.
         */
        private String Icon;
        private int Sex;
        private String AddTime;
        private int IsVoice;
        private String UserContent;
        private String MediaUrl;
        private int MediaLength;
        private String ReplyNickName;
        private int SayGoodCount;
        private int IsSayGood;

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

        public String getIcon() {
            return Icon;
        }

        public int getSex() {
            return Sex;
        }

        public String getAddTime() {
            return AddTime;
        }

        public int getIsVoice() {
            return IsVoice;
        }

        public String getUserContent() {
            return UserContent;
        }

        public String getMediaUrl() {
            return MediaUrl;
        }

        public int getMediaLength() {
            return MediaLength;
        }

        public String getReplyNickName() {
            return ReplyNickName;
        }

        public int getSayGoodCount() {
            return SayGoodCount;
        }

        /**
         * SayGoodCount and IsSayGood are the only two fields with setters, so a caller can update
         * the count and the flag in place. Nothing here keeps the two in step with each other.
         */
        public void setSayGoodCount(int SayGoodCount) {
            this.SayGoodCount = SayGoodCount;
        }

        public int getIsSayGood() {
            return IsSayGood;
        }

        public void setIsSayGood(int IsSayGood) {
            this.IsSayGood = IsSayGood;
        }
    }
}

/*
 * Holds a list of comment records, each with user fields, a time string, text, an IsVoice flag
 * with media url and length, a reply name and like state. Only SayGoodCount and IsSayGood have
 * setters, so those two are the fields code can change after the record is filled.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class DynamicCommentBean {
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
        private String AddTime;
        private String UserContent;
        private int IsVoice;
        private String MediaUrl;
        /**
         * MediaLength is an int with no unit fixed here and reads 0 when unset.
         */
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

        public int getSex() {
            return Sex;
        }

        public String getAddTime() {
            return AddTime;
        }

        public String getUserContent() {
            return UserContent;
        }

        public int getIsVoice() {
            return IsVoice;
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
         * Stores any value, negatives included; it is not linked to IsSayGood, so a like toggle
         * must update both fields.
         */
        public void setSayGoodCount(int SayGoodCount) {
            this.SayGoodCount = SayGoodCount;
        }

        public int getIsSayGood() {
            return IsSayGood;
        }

        /**
         * Stores the flag as given with no range check.
         */
        public void setIsSayGood(int IsSayGood) {
            this.IsSayGood = IsSayGood;
        }
    }
}

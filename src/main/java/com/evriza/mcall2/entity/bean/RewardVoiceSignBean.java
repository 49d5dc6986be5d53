/*
 * Wraps a list of records that each link a SignID to a RewardID and carry user identity, two image
 * URLs (DataUrl and SmallDataUrl), age, sex, add time, content text, a media URL and length, and
 * int flags and codes. All fields are read-only. Compared with RewardSignBean's record, it adds
 * DataUrl, MediaUrl, Isshow and ReturnType and lacks Icon.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class RewardVoiceSignBean {
    private List<OnlyOneDataBean> OnlyOneData;

    public List<OnlyOneDataBean> getOnlyOneData() {
        return OnlyOneData;
    }

    public static class OnlyOneDataBean {
        private int SignID;
        private int RewardID;
        private String UserID;
        private String MetroNo;
        private String NickName;
        private String DataUrl;
        private String SmallDataUrl;
        private int Age;
        private int Sex;
        private String AddTime;
        /**
         * IsVoice, IsReward, IsEnd and Isshow are ints, not booleans, so tests compare numbers,
         * and an unset one reads 0.
         */
        private int IsVoice;
        private String UserContent;
        private String MediaUrl;
        private int MediaLength;
        /**
         * Spelled Isshow with a lower-case s, so its getter is getIsshow, and any name-based
         * mapping into it must use that exact spelling.
         */
        private int Isshow;
        private int IsReward;
        private int ReturnType;
        private int IsEnd;

        public int getSignID() {
            return SignID;
        }

        public int getRewardID() {
            return RewardID;
        }

        public String getUserID() {
            return UserID;
        }

        public String getMetroNo() {
            return MetroNo;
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

        public int getAge() {
            return Age;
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

        public int getIsshow() {
            return Isshow;
        }

        public int getIsReward() {
            return IsReward;
        }

        public int getReturnType() {
            return ReturnType;
        }

        public int getIsEnd() {
            return IsEnd;
        }
    }
}

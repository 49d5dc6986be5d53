/*
 * Wraps a list of records that each link a SignID to a RewardID and carry user identity, age, sex,
 * add time, int flags (IsReward, IsEnd, IsVoice), content text and a media length. Everything is
 * read-only. Compared with RewardVoiceSignBean's record, this one has Icon but lacks DataUrl,
 * MediaUrl, Isshow and ReturnType.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class RewardSignBean {
    private List<OnlyOneDataBean> OnlyOneData;

    public List<OnlyOneDataBean> getOnlyOneData() {
        return OnlyOneData;
    }

    public static class OnlyOneDataBean {
        private int SignID;
        private int RewardID;
        private String UserID;
        /**
         * Spelled MetroNo, as in RewardVoiceSignBean, while RankBean and SearchResult use MeterNo,
         * so code that copies between these types must map the name by hand.
         */
        private String MetroNo;
        private String NickName;
        private String Icon;
        private String SmallDataUrl;
        private int Age;
        private int Sex;
        private String AddTime;
        private int IsReward;
        private int IsEnd;
        private int IsVoice;
        private String UserContent;
        private int MediaLength;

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

        public String getIcon() {
            return Icon;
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

        public int getIsReward() {
            return IsReward;
        }

        public int getIsEnd() {
            return IsEnd;
        }

        public int getIsVoice() {
            return IsVoice;
        }

        public String getUserContent() {
            return UserContent;
        }

        public int getMediaLength() {
            return MediaLength;
        }
    }
}

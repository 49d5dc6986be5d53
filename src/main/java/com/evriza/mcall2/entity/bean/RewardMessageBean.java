/*
 * Wraps a list of message records. Each names a user and time and carries two int codes (Type and
 * FromType), a source id with its message, content text, a fee as a String, a goods name, a gift
 * URL, a GoSignList value, and a voice URL with its length. All fields are read-only, so each
 * record is used exactly as filled; any unset int reads 0 and any unset String reads null.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class RewardMessageBean {
    private List<OnlyOneDataBean> OnlyOneData;

    public List<OnlyOneDataBean> getOnlyOneData() {
        return OnlyOneData;
    }

    public static class OnlyOneDataBean {
        private int AutoID;
        private String UserID;
        private String NickName;
        private String SmallDataUrl;
        private String AddTime;
        private int Type;
        private int FromType;
        private int SourceID;
        private String SourceMsg;
        private String ContentMsg;
        /**
         * A String rather than a number, so a caller doing arithmetic must parse it first and
         * handle null or non-numeric text.
         */
        private String FeeAmount;
        private String GoodsName;
        private String GiftUrl;
        private int GoSignList;
        private String VoiceUrl;
        private int VoiceLength;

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

        public String getAddTime() {
            return AddTime;
        }

        public int getType() {
            return Type;
        }

        public int getFromType() {
            return FromType;
        }

        public int getSourceID() {
            return SourceID;
        }

        public String getSourceMsg() {
            return SourceMsg;
        }

        public String getContentMsg() {
            return ContentMsg;
        }

        public String getFeeAmount() {
            return FeeAmount;
        }

        public String getGoodsName() {
            return GoodsName;
        }

        public String getGiftUrl() {
            return GiftUrl;
        }

        public int getGoSignList() {
            return GoSignList;
        }

        public String getVoiceUrl() {
            return VoiceUrl;
        }

        public int getVoiceLength() {
            return VoiceLength;
        }
    }
}

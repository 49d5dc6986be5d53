/*
 * Wraps a list of records, each with from-side and to-side user fields (ID, nickname, two image
 * URLs) plus goods and gift fields, a quantity and a total price. The outer bean only holds that
 * list. Its getter returns the stored reference and its setter replaces it, with no copying or
 * checks. Each record is likewise plain fields with paired accessors, starting as null for text
 * and 0 for numbers until set.
 */
package com.evriza.mcall2.entity.bean;

public class NoticeWallBean {

    /**
     * Null until setOnlyOneData is called; an empty list and a null list are distinct states that
     * readers must both handle.
     */
    private java.util.List<OnlyOneDataBean> OnlyOneData;

    public java.util.List<OnlyOneDataBean> getOnlyOneData() {
        return OnlyOneData;
    }

    /**
     * The parameter is lowercase onlyOneData, so it does not shadow the capitalized field and the
     * assignment needs no this prefix. The list reference is kept, so later changes by the caller
     * show through the getter.
     */
    public void setOnlyOneData(java.util.List<OnlyOneDataBean> onlyOneData) {
        OnlyOneData = onlyOneData;
    }

    /**
     * Static nested, so records can be built on their own and gathered into a list before being
     * handed to setOnlyOneData.
     */
    public static class OnlyOneDataBean {
        /**
         * AddTime is kept as raw text; nothing here parses it, so ordering or comparing records by
         * time first needs it parsed.
         */
        private String AddTime;
        private int BuyNumber;
        private String Customed;
        private String FromDataUrl;
        private String FromNickName;
        private String FromSmallDataUrl;
        /**
         * From and to user IDs are ints, unlike the String UserID in LoginBean's user record, so
         * matching against the logged-in user needs a conversion.
         */
        private int FromUserID;
        private int GiftAttributes;
        private String GiftDesc;
        private String GiftUrl;
        private int GoodsID;
        private String GoodsName;
        /**
         * IsLuckyGift and IsRewardGift are ints, not booleans, so an unset record reads as 0 for
         * both.
         */
        private int IsLuckyGift;
        private int IsRewardGift;
        private String ToDataUrl;
        private String ToNickName;
        private String ToSmallDataUrl;
        private int ToUserID;
        /**
         * TotalPrice is a String while BuyNumber is an int, so any price arithmetic needs parsing
         * first; null means it was never set.
         */
        private String TotalPrice;

        public String getAddTime() {
            return AddTime;
        }

        public int getBuyNumber() {
            return BuyNumber;
        }

        public String getCustomed() {
            return Customed;
        }

        public String getFromDataUrl() {
            return FromDataUrl;
        }

        public String getFromNickName() {
            return FromNickName;
        }

        public String getFromSmallDataUrl() {
            return FromSmallDataUrl;
        }

        public int getFromUserID() {
            return FromUserID;
        }

        public int getGiftAttributes() {
            return GiftAttributes;
        }

        public String getGiftDesc() {
            return GiftDesc;
        }

        public String getGiftUrl() {
            return GiftUrl;
        }

        public int getGoodsID() {
            return GoodsID;
        }

        public String getGoodsName() {
            return GoodsName;
        }

        public int getIsLuckyGift() {
            return IsLuckyGift;
        }

        public int getIsRewardGift() {
            return IsRewardGift;
        }

        public String getToDataUrl() {
            return ToDataUrl;
        }

        public String getToNickName() {
            return ToNickName;
        }

        public String getToSmallDataUrl() {
            return ToSmallDataUrl;
        }

        public int getToUserID() {
            return ToUserID;
        }

        public String getTotalPrice() {
            return TotalPrice;
        }

        public void setAddTime(String AddTime) {
            this.AddTime = AddTime;
        }

        public void setBuyNumber(int BuyNumber) {
            this.BuyNumber = BuyNumber;
        }

        public void setCustomed(String Customed) {
            this.Customed = Customed;
        }

        public void setFromDataUrl(String FromDataUrl) {
            this.FromDataUrl = FromDataUrl;
        }

        public void setFromNickName(String FromNickName) {
            this.FromNickName = FromNickName;
        }

        public void setFromSmallDataUrl(String FromSmallDataUrl) {
            this.FromSmallDataUrl = FromSmallDataUrl;
        }

        public void setFromUserID(int FromUserID) {
            this.FromUserID = FromUserID;
        }

        public void setGiftAttributes(int GiftAttributes) {
            this.GiftAttributes = GiftAttributes;
        }

        public void setGiftDesc(String GiftDesc) {
            this.GiftDesc = GiftDesc;
        }

        public void setGiftUrl(String GiftUrl) {
            this.GiftUrl = GiftUrl;
        }

        public void setGoodsID(int GoodsID) {
            this.GoodsID = GoodsID;
        }

        public void setGoodsName(String GoodsName) {
            this.GoodsName = GoodsName;
        }

        public void setIsLuckyGift(int IsLuckyGift) {
            this.IsLuckyGift = IsLuckyGift;
        }

        public void setIsRewardGift(int IsRewardGift) {
            this.IsRewardGift = IsRewardGift;
        }

        public void setToDataUrl(String ToDataUrl) {
            this.ToDataUrl = ToDataUrl;
        }

        public void setToNickName(String ToNickName) {
            this.ToNickName = ToNickName;
        }

        public void setToSmallDataUrl(String ToSmallDataUrl) {
            this.ToSmallDataUrl = ToSmallDataUrl;
        }

        public void setToUserID(int ToUserID) {
            this.ToUserID = ToUserID;
        }

        public void setTotalPrice(String TotalPrice) {
            this.TotalPrice = TotalPrice;
        }
    }
}

/*
 * Six read-only fields with no setters or constructor. Each one is filled when the data is parsed,
 * or it stays null, or 0 for GiftCount.
 */
package com.evriza.mcall2.entity;

/** A gift pushed over IM for the push banner. */
public class PushGiftBean {
    private String ToNum;
    private String ToUserName;
    private String ToHeaderPath;
    private String GiftName;
    private String GiftNetSmallImage;
    /**
     * GiftCount is an int, so a gift without a count reads as 0.
     */
    private int GiftCount;

    public String getToNum() {
        return ToNum;
    }

    public String getToUserName() {
        return ToUserName;
    }

    public String getToHeaderPath() {
        return ToHeaderPath;
    }

    public String getGiftName() {
        return GiftName;
    }

    public String getGiftNetSmallImage() {
        return GiftNetSmallImage;
    }

    public int getGiftCount() {
        return GiftCount;
    }
}

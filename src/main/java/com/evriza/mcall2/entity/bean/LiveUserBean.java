/*
 * Read-only profile of a user in a live room: identity, nickname, image URL, age, sex, address,
 * tips, role and live type, plus VIP, follow and message-block codes and several totals. No
 * setters exist, so the shown code offers no way to change these values once filled.
 */
package com.evriza.mcall2.entity.bean;

public class LiveUserBean {
    private String UserID;
    private String MeterNo;
    private String NickName;
    private String DataUrl;
    private int Age;
    private int Sex;
    private String Address;
    private String MyTips;
    private int RoleID;
    private int LiveType;
    /**
     * IsVip, IsFollow and IsForbidMsg are ints rather than booleans, so callers compare them with
     * a number instead of using them as conditions.
     */
    private int IsVip;
    private int IsFollow;
    /**
     * The fan count and the three totals are strings, so any sum or comparison needs parsing
     * first, e.g. "120" must become 120 before adding 1.
     */
    private String FansCount;
    private String TotalLiveMinute;
    private String TotalLiveListenMinute;
    private String TotalReceiveGift;
    private int IsForbidMsg;

    public String getUserID() {
        return UserID;
    }

    public String getMeterNo() {
        return MeterNo;
    }

    public String getNickName() {
        return NickName;
    }

    public String getDataUrl() {
        return DataUrl;
    }

    public int getAge() {
        return Age;
    }

    public int getSex() {
        return Sex;
    }

    public String getAddress() {
        return Address;
    }

    public String getMyTips() {
        return MyTips;
    }

    public int getRoleID() {
        return RoleID;
    }

    public int getLiveType() {
        return LiveType;
    }

    public int getIsVip() {
        return IsVip;
    }

    public int getIsFollow() {
        return IsFollow;
    }

    public String getFansCount() {
        return FansCount;
    }

    public String getTotalLiveMinute() {
        return TotalLiveMinute;
    }

    public String getTotalLiveListenMinute() {
        return TotalLiveListenMinute;
    }

    public String getTotalReceiveGift() {
        return TotalReceiveGift;
    }

    public int getIsForbidMsg() {
        return IsForbidMsg;
    }
}

/*
 * Holds both ends of a single chat, each end with account, nickname, avatar, age and sex.
 * EaseMessageUtils fills it from a message's JSON with Gson. FromAge and FromSex have setters but
 * no getters here. The String setToSex overload parses text into the int field.
 */
package com.hyphenate.easeui.domain;

import java.io.Serializable;

/**
 * Both ends of a single chat, sent as JSON in the "user" attribute of every chat message: the
 * sender (from) and the partner (to) with account, nickname, avatar, age and sex.
 */
public class HXUserInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized copies readable by later builds, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String FromNum;
    private String FromNick;
    private String FromImg;
    /**
     * Ages are kept as strings, while sexes are ints.
     */
    private String FromAge;
    private int FromSex;
    private String ToNum;
    private String ToNick;
    private String ToImg;
    private String ToAge;
    private int ToSex;

    public String getFromNum() {
        return FromNum;
    }

    public void setFromNum(String fromNum) {
        FromNum = fromNum;
    }

    public String getFromNick() {
        return FromNick;
    }

    public void setFromNick(String fromNick) {
        FromNick = fromNick;
    }

    public String getFromImg() {
        return FromImg;
    }

    public void setFromImg(String fromImg) {
        FromImg = fromImg;
    }

    public void setFromAge(String fromAge) {
        FromAge = fromAge;
    }

    public void setFromSex(int fromSex) {
        FromSex = fromSex;
    }

    public String getToNum() {
        return ToNum;
    }

    public void setToNum(String toNum) {
        ToNum = toNum;
    }

    public String getToNick() {
        return ToNick;
    }

    public void setToNick(String toNick) {
        ToNick = toNick;
    }

    public String getToImg() {
        return ToImg;
    }

    public void setToImg(String toImg) {
        ToImg = toImg;
    }

    public String getToAge() {
        return ToAge;
    }

    public void setToAge(String toAge) {
        ToAge = toAge;
    }

    /** 1 man. */
    public int getToSex() {
        return ToSex;
    }

    public void setToSex(int toSex) {
        ToSex = toSex;
    }

    /** A non-numeric sex counts as 0. */
    public void setToSex(String toSex) {
        try {
            // Integer.parseInt also throws on null, so null gives 0. "1" gives 1, and " 1" with a
            // space gives 0.
            ToSex = Integer.parseInt(toSex);
        } catch (NumberFormatException e) {
            ToSex = 0;
        }
    }
}

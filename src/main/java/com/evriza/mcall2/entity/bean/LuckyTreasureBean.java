/*
 * Serializable treasure data: a total and three MB strings with their type codes, an introduction,
 * a CanClick code, a countdown, and lists of consume, own-consume and win records plus rules.
 */
package com.evriza.mcall2.entity.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The object serializes only if every list element is serializable, and the record lists are typed
 * Object, so their contents are not checked when compiling.
 */
public class LuckyTreasureBean implements Serializable {
    private String TotalMoney;
    private String Introduce;
    /**
     * CanClick is an int code, not a boolean, so callers compare it with a number.
     */
    private int CanClick;
    private int FirstType;
    private int SecondType;
    private int ThirdType;
    private String FirstMB;
    private String SecondMB;
    private String ThirdMB;
    /**
     * Kept as a long, so values above 2147483647 fit without overflow.
     */
    private long CountDown;
    private List<Object> ConsumeRecord;
    private List<Object> MyConsumeRecord;
    private List<Object> WinRecord;
    private List<RuleBean> Rule;

    public String getTotalMoney() {
        return TotalMoney;
    }

    public String getIntroduce() {
        return Introduce;
    }

    public int getCanClick() {
        return CanClick;
    }

    public int getFirstType() {
        return FirstType;
    }

    public int getSecondType() {
        return SecondType;
    }

    public int getThirdType() {
        return ThirdType;
    }

    public String getFirstMB() {
        return FirstMB;
    }

    public String getSecondMB() {
        return SecondMB;
    }

    public String getThirdMB() {
        return ThirdMB;
    }

    public long getCountDown() {
        return CountDown;
    }

    public List<Object> getConsumeRecord() {
        return ConsumeRecord;
    }

    public List<Object> getMyConsumeRecord() {
        return MyConsumeRecord;
    }

    public List<Object> getWinRecord() {
        return WinRecord;
    }

    public List<RuleBean> getRule() {
        return Rule;
    }

    /**
     * LiveRoomGift uses this type for its rules as well, so changing its fields affects both
     * beans.
     */
    public static class RuleBean implements Serializable {
        private String Title;
        private String Content;

        public String getTitle() {
            return Title;
        }

        public String getContent() {
            return Content;
        }
    }
}

/*
 * Holds a lucky-gift result: the user's money as a double, an IsWinning code, a notice text and a
 * Doubling integer.
 */
package com.evriza.mcall2.entity.bean;

public class LuckyGiftBean {
    private double MyMoney;
    private int IsWinning;
    private String NoticeContent;
    private int Doubling;

    public double getMyMoney() {
        return MyMoney;
    }

    public int getIsWinning() {
        return IsWinning;
    }

    public String getNoticeContent() {
        return NoticeContent;
    }

    public int getDoubling() {
        return Doubling;
    }
}

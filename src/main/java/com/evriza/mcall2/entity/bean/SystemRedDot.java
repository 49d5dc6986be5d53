/*
 * Holds nine int counters, one per notice area: system messages, praise, comments, chat records,
 * activity, visitors, fans, unclaimed tasks and sign-in. All are read-only here; with no setter or
 * constructor, any field not filled reflectively stays 0.
 */
package com.evriza.mcall2.entity.bean;

public class SystemRedDot {
    private int SystemMsg;
    private int AboutMePraise;
    private int AboutMeComment;
    private int ChatRecord;
    private int CommunicActive;
    private int NewVisitor;
    private int NewFans;
    private int TaskNoGet;
    private int IsSign;

    public int getSystemMsg() {
        return SystemMsg;
    }

    public int getAboutMePraise() {
        return AboutMePraise;
    }

    public int getAboutMeComment() {
        return AboutMeComment;
    }

    public int getChatRecord() {
        return ChatRecord;
    }

    public int getCommunicActive() {
        return CommunicActive;
    }

    public int getNewVisitor() {
        return NewVisitor;
    }

    public int getNewFans() {
        return NewFans;
    }

    public int getTaskNoGet() {
        return TaskNoGet;
    }

    public int getIsSign() {
        return IsSign;
    }
}

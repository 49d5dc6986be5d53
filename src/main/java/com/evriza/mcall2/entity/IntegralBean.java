/*
 * A read-only holder of sign-in and sharing texts plus todayissign. todayissign is an int flag
 * rather than a boolean, so callers compare it with a number.
 */
package com.evriza.mcall2.entity;

public class IntegralBean {
    private String signtitle;
    /**
     * todayissign defaults to 0 when the response leaves it out.
     */
    private int todayissign;
    private String signmsg;
    private String sharetitle;
    private String prizemsg;

    public String getSigntitle() {
        return signtitle;
    }

    public int getTodayissign() {
        return todayissign;
    }

    public String getSignmsg() {
        return signmsg;
    }

    public String getSharetitle() {
        return sharetitle;
    }

    public String getPrizemsg() {
        return prizemsg;
    }
}

/*
 * Holds sender, receiver, gift and room fields for one banner. Only the user names and sendtype
 * have setters; every other field is read-only and is filled when the JSON is parsed.
 */
package com.evriza.mcall2.entity;

/** The "big value" banner carried as JSON in IM messages of types 3002-3011; sendtype is the message type. */
public class BigValueAnimationBean {
    private String fromusername;
    private String tousername;
    private String headpath;
    private String touserheadpath;
    private String giftName;
    private String giftpic;
    /**
     * giftcount is an int, so a count that is missing from the JSON reads as 0, not null.
     */
    private int giftcount;
    private String mb;
    private String roomname;
    /**
     * doubling is also a plain int, so it defaults to 0 when absent.
     */
    private int doubling;
    private int sendtype;

    public String getFromusername() {
        return fromusername;
    }

    public void setFromusername(String fromusername) {
        this.fromusername = fromusername;
    }

    public String getTousername() {
        return tousername;
    }

    public void setTousername(String tousername) {
        this.tousername = tousername;
    }

    public String getHeadpath() {
        return headpath;
    }

    public String getTouserheadpath() {
        return touserheadpath;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftpic() {
        return giftpic;
    }

    public int getGiftcount() {
        return giftcount;
    }

    public String getMb() {
        return mb;
    }

    public String getRoomname() {
        return roomname;
    }

    public int getDoubling() {
        return doubling;
    }

    public int getSendtype() {
        return sendtype;
    }

    /**
     * Lets the receiver stamp the IM message type onto a bean after parsing, overriding whatever
     * sendtype the JSON carried.
     */
    public void setSendtype(int sendtype) {
        this.sendtype = sendtype;
    }
}

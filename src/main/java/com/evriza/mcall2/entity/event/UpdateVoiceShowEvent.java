/*
 * Built empty and then filled through setters, since no constructor takes values. Each field reads
 * 0 until it is set, so a receiver cannot tell an unset count from a real zero.
 */
package com.evriza.mcall2.entity.event;

/** Praise and comment counts of a voice show changed on its detail page; the list row is updated. */
public class UpdateVoiceShowEvent {
    private int fromType;
    private int position;
    /**
     * Kept as an int rather than a boolean, so receivers must compare it with the values the
     * sender uses.
     */
    private int isPraise;
    private int commentNum;
    private int praiseNum;

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }
}

package com.evriza.mcall2.entity.bean;

/** A page of the live-room activity banner: type 1 is the treasure box (with its status and countdowns), type 2 the lucky treasure. */
public class LoopBean {
    private int type;
    private int status;
    private long beginTimeSpan;
    private long timeSpan;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setBeginTimeSpan(long beginTimeSpan) {
        this.beginTimeSpan = beginTimeSpan;
    }

    public void setTimeSpan(long timeSpan) {
        this.timeSpan = timeSpan;
    }
}

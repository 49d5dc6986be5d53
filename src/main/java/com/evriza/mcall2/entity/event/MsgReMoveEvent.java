package com.evriza.mcall2.entity.event;

/** Messages were removed from a conversation ("-1" and isAll for every conversation). */
public class MsgReMoveEvent {
    public String account;
    public int count;
    public boolean isAll;

    public MsgReMoveEvent(String account, int count, boolean isAll) {
        this.account = account;
        this.count = count;
        this.isAll = isAll;
    }
}

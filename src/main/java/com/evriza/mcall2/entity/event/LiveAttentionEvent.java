package com.evriza.mcall2.entity.event;

/** The user followed (0) or unfollowed (1) the user num. */
public class LiveAttentionEvent {
    public int type;
    public String num;

    public LiveAttentionEvent(int type, String num) {
        this.type = type;
        this.num = num;
    }
}

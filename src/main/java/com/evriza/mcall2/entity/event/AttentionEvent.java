package com.evriza.mcall2.entity.event;

/** The follow state of the call partner changed. */
public class AttentionEvent {
    public boolean isAttention;

    public AttentionEvent(boolean isAttention) {
        this.isAttention = isAttention;
    }
}

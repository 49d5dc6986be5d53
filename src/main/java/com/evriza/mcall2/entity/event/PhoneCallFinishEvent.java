package com.evriza.mcall2.entity.event;

/** A phone call from a chat ended. */
public class PhoneCallFinishEvent {
    public int type;

    public PhoneCallFinishEvent(int type) {
        this.type = type;
    }
}

package com.evriza.mcall2.entity.event;

/** IM state change: 1000 logged in, 1001 login failed, 1002 room member count, 1005 disconnected, 1006 connected. */
public class EaseEvent {
    public int eventType;

    public EaseEvent(int eventType) {
        this.eventType = eventType;
    }
}

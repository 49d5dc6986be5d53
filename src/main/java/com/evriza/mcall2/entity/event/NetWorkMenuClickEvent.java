package com.evriza.mcall2.entity.event;

/** A menu item of the net call screen was tapped (1001 recharge ... 1009 whisper). */
public class NetWorkMenuClickEvent {
    public int clickEvent;

    public NetWorkMenuClickEvent(int clickEvent) {
        this.clickEvent = clickEvent;
    }
}

package com.evriza.mcall2.entity.event;

/** Mic-seat application step in a live room (50 start the connect request, 51 reset the line state, 52/53 sent by the room). */
public class ApplyLineEvent {
    public int eventType;

    public ApplyLineEvent(int eventType) {
        this.eventType = eventType;
    }
}

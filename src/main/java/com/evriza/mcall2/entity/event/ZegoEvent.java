package com.evriza.mcall2.entity.event;

/** Live-audio room state: 10 call room joined, 11 peer stream added, 12 peer stream removed, 18 login failed, 19 disconnected, 20 kicked out, 21 reconnect failed, 26 live room lost, 27 accompaniment finished. */
public class ZegoEvent {
    public int event_type;
    public String message;

    public ZegoEvent(int event_type) {
        this.event_type = event_type;
    }

    public ZegoEvent(int event_type, String message) {
        this.event_type = event_type;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

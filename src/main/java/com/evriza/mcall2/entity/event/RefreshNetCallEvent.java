package com.evriza.mcall2.entity.event;

/** Net call order state: type 1002 minutes update, 1001 the call ended. */
public class RefreshNetCallEvent {
    public int callMinute;
    public int type;

    public RefreshNetCallEvent(int callMinute, int type) {
        this.callMinute = callMinute;
        this.type = type;
    }
}

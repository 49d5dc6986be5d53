/*
 * Wraps one int call state in an object so it can be passed around as a single event.
 */
package com.evriza.mcall2.entity.event;

/** Telephony call state (TelephonyManager.CALL_STATE_*). */
public class PhoneStateEvent {
    public int callState;

    public PhoneStateEvent(int callState) {
        this.callState = callState;
    }
}

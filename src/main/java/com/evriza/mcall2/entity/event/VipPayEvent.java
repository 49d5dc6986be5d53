/*
 * Carries whether a VIP payment succeeded, together with its message text.
 */
package com.evriza.mcall2.entity.event;

/** Result of a VIP payment. */
public class VipPayEvent {
    public boolean isSuccess;
    public String msg;

    public VipPayEvent(boolean isSuccess, String msg) {
        this.isSuccess = isSuccess;
        this.msg = msg;
    }
}

package com.evriza.mcall2.entity.event;

/** Tells the register screen that its handler step is done. */
public class HandlerEvent {
    public boolean isHandled;

    public HandlerEvent(boolean isHandled) {
        this.isHandled = isHandled;
    }
}

package com.evriza.mcall2.entity.event;

/** A headset was plugged in or out. */
public class HeadsetEvent {
    public boolean isConnected;

    public HeadsetEvent(boolean isConnected) {
        this.isConnected = isConnected;
    }
}

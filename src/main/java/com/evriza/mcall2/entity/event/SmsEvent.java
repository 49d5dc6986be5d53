package com.evriza.mcall2.entity.event;

/** A verification SMS was read. */
public class SmsEvent {
    public String content;

    public SmsEvent(String content) {
        this.content = content;
    }
}

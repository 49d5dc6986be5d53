package com.evriza.mcall2.entity.event;

/** Voice show lists refresh; message tells why (e.g. "success_public"). */
public class RefreshVoiceNewListEvent {
    public String message;

    public RefreshVoiceNewListEvent() {
    }

    public RefreshVoiceNewListEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

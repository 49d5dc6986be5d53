package com.evriza.mcall2.entity.event;

/** Opens the live gift dialog, for the given user (empty: the room owner). */
public class SendLiveGiftEvent {
    public String sendGiftNum;
    public String sendGiftName;
    public String img;

    public SendLiveGiftEvent() {
    }

    public SendLiveGiftEvent(String sendGiftNum, String sendGiftName, String img) {
        this.sendGiftNum = sendGiftNum;
        this.sendGiftName = sendGiftName;
        this.img = img;
    }
}

package com.evriza.mcall2.entity.event;

import com.hyphenate.chat.EMMessage;

/** A gift message was sent or received in a live chat room (room user and gift as JSON). */
public class ChatRoomGiftEvent {
    public String roomInfo;
    public String giftInfo;
    public EMMessage mMessage;

    public ChatRoomGiftEvent(String roomInfo, String giftInfo, EMMessage mMessage) {
        this.roomInfo = roomInfo;
        this.giftInfo = giftInfo;
        this.mMessage = mMessage;
    }
}

package com.evriza.mcall2.entity.event;

import com.hyphenate.chat.EMMessage;

/** An all-mic gift message arrived in a live chat room (room user and gift as JSON). */
public class ChatRoomAllMicEvent {
    public String roomInfo;
    public String giftInfo;
    public EMMessage mMessage;

    public ChatRoomAllMicEvent(String roomInfo, String giftInfo, EMMessage mMessage) {
        this.roomInfo = roomInfo;
        this.giftInfo = giftInfo;
        this.mMessage = mMessage;
    }
}

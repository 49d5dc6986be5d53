package com.evriza.mcall2.chat;

import com.evriza.mcall2.live.LiveLoginManager;

/** Live-room messages to the other members; seat events go over the live room's message channel. */
public class ChatRoomManager {
    private static ChatRoomManager instance;

    public static synchronized ChatRoomManager getInstance() {
        if (instance == null) {
            instance = new ChatRoomManager();
        }
        return instance;
    }

    /** Sends a seat event (type + ApplyListBean JSON); the others receive it as a LiveLineEvent. */
    public void sendRoomMsg(int eventType, String json) {
        LiveLoginManager.getInstance().sendRoomMsg(eventType, json);
    }
}

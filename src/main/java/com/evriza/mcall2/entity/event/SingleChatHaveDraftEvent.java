package com.evriza.mcall2.entity.event;

/** A single chat was left with a draft text. */
public class SingleChatHaveDraftEvent {
    public String content;
    public String conversationId;

    public SingleChatHaveDraftEvent(String content, String conversationId) {
        this.content = content;
        this.conversationId = conversationId;
    }
}

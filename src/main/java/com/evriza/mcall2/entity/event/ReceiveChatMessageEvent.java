/*
 * Wraps one arriving chat message; the public field and its getter return the same reference.
 */
package com.evriza.mcall2.entity.event;

import com.hyphenate.chat.EMMessage;

/** A single-chat message arrived. */
public class ReceiveChatMessageEvent {
    public EMMessage message;

    public ReceiveChatMessageEvent(EMMessage message) {
        this.message = message;
    }

    public EMMessage getMessage() {
        return message;
    }
}

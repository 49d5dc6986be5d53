package com.hyphenate.easeui.domain;

import com.hyphenate.chat.EMMessage;

/**
 * Hint about new live chat-room messages: 100 a new message below the fold, 101 all read,
 * 102 an @-message (with the message and its list position), 103 the @-hint is read.
 */
public class ChatRoomMsgRemind {
    public int type;
    public EMMessage emMessage;
    public int atPosition;

    public ChatRoomMsgRemind(int type) {
        this.type = type;
    }

    public ChatRoomMsgRemind(int type, EMMessage emMessage, int atPosition) {
        this.type = type;
        this.emMessage = emMessage;
        this.atPosition = atPosition;
    }
}

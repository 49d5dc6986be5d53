// Stand-in for the Hyphenate IM SDK: a conversation, kept in memory with the messages sent and received.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    public enum EMConversationType {Chat, GroupChat, ChatRoom}

    private final String id;
    private final EMConversationType type;
    private final List<EMMessage> messages = new ArrayList<>();

    EMConversation(String id, EMConversationType type) {
        this.id = id;
        this.type = type;
    }

    public String conversationId() {
        return id;
    }

    public EMConversationType getType() {
        return type;
    }

    /** A copy in time order, so a list adapter can read it while new messages arrive. */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    /**
     * The message is kept in memory only and is lost when the process ends, whereas the SDK's
     * conversations also store their messages in its local database.
     */
    public synchronized void appendMessage(EMMessage message) {
        if (getMessage(message.getMsgId(), false) == null) messages.add(message);
    }

    public synchronized EMMessage getMessage(String msgId, boolean markAsRead) {
        for (EMMessage m : messages) {
            if (m.getMsgId().equals(msgId)) {
                if (markAsRead) m.setUnread(false);
                return m;
            }
        }
        return null;
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized void removeMessage(String msgId) {
        EMMessage m = getMessage(msgId, false);
        if (m != null) messages.remove(m);
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage m : messages) m.setUnread(false);
    }

    public void markMessageAsRead(String msgId) {
        getMessage(msgId, true);
    }

    public synchronized int getUnreadMsgCount() {
        int n = 0;
        for (EMMessage m : messages) if (m.isUnread()) n++;
        return n;
    }
}

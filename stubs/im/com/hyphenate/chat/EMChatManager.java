// Stand-in for the Hyphenate IM SDK: chat manager. Sending posts the message to the backend stand-in (ImSend);
// messages the client's poller fetches are added to their conversations and handed to the listeners on the main
// thread. Conversations are kept in memory, per signed-in account.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final EMClient client;
    private final Map<String, Map<String, EMConversation>> byAccount = new HashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    private Map<String, EMConversation> conversations() {
        String user = client.getCurrentUser();
        Map<String, EMConversation> map = byAccount.get(user == null ? "" : user);
        if (map == null) byAccount.put(user == null ? "" : user, map = new HashMap<>());
        return map;
    }

    public synchronized EMConversation getConversation(String id) {
        return conversations().get(id);
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation c = conversations().get(id);
        if (c == null && createIfNotExists && id != null) {
            c = new EMConversation(id, type == null ? EMConversation.EMConversationType.Chat : type);
            conversations().put(id, c);
        }
        return c;
    }

    synchronized void clear() {
        byAccount.clear();
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new HashMap<>(conversations());
    }

    /** Conversations live in memory for the signed-in account, so there is nothing to load from storage. */
    public void loadAllConversations() {
    }

    public synchronized EMMessage getMessage(String msgId) {
        for (EMConversation c : conversations().values()) {
            EMMessage m = c.getMessage(msgId, false);
            if (m != null) return m;
        }
        return null;
    }

    private EMConversation conversationOf(EMMessage m) {
        EMConversation.EMConversationType type = m.getChatType() == EMMessage.ChatType.ChatRoom ? EMConversation.EMConversationType.ChatRoom
                : m.getChatType() == EMMessage.ChatType.GroupChat ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat;
        return getConversation(m.conversationId(), type, true);
    }

    /**
     * Posts the message to the backend in the background. The status callback (set before or right after this
     * call) and onMessageChanged run on the main thread when the backend has answered.
     */
    public void sendMessage(final EMMessage message) {
        final String user = client.getCurrentUser();
        if (user != null) message.setFrom(user);
        message.setDirection(EMMessage.Direct.SEND);
        message.setStatus(EMMessage.Status.INPROGRESS);
        if (message.getType() != EMMessage.Type.CMD) conversationOf(message).appendMessage(message);
        if (user == null) {
            finish(message, false, EMError.USER_NOT_LOGIN, "not logged in");
            return;
        }
        client.work(() -> {
            try {
                JSONObject data = EMClient.data("ImSend", "UserName", user, "Message", message.toJson().toString());
                message.setMsgTime(data.optLong("Time", message.getMsgTime()));
                finish(message, true, EMError.EM_NO_ERROR, null);
            } catch (HyphenateException e) {
                finish(message, false, e.getErrorCode() == EMError.GENERAL_ERROR ? EMError.MESSAGE_SEND_FAILED : e.getErrorCode(), e.getMessage());
            }
        });
    }

    private void finish(final EMMessage message, final boolean ok, final int code, final String error) {
        message.setStatus(ok ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL);
        client.post(() -> {
            EMCallBack cb = message.statusCallback;
            if (cb != null) {
                if (ok) cb.onSuccess();
                else cb.onError(code, error);
            }
            for (EMMessageListener l : listeners) l.onMessageChanged(message, message.status());
        });
    }

    /** Called by the poller with the new messages for the signed-in account. */
    void deliver(final String user, JSONArray array) {
        final List<EMMessage> normal = new ArrayList<>();
        final List<EMMessage> cmd = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            EMMessage m = EMMessage.fromJson(array.optJSONObject(i));
            if (m == null || user.equals(m.getFrom())) continue;
            (m.getType() == EMMessage.Type.CMD ? cmd : normal).add(m);
        }
        if (normal.isEmpty() && cmd.isEmpty()) return;
        client.post(() -> {
            if (!user.equals(client.getCurrentUser())) return;
            synchronized (EMChatManager.this) {
                for (EMMessage m : normal) conversationOf(m).appendMessage(m);
            }
            for (EMMessageListener l : listeners) {
                // Messages go one at a time, as the SDK hands each on when it arrives.
                for (EMMessage m : normal) l.onMessageReceived(new ArrayList<>(Collections.singletonList(m)));
                for (EMMessage m : cmd) l.onCmdMessageReceived(new ArrayList<>(Collections.singletonList(m)));
            }
        });
    }

    /** Marks a received message as read; the backend stand-in keeps no read receipts. */
    public void ackMessageRead(String to, String messageId) throws HyphenateException {
        EMMessage m = getMessage(messageId);
        if (m == null) throw new HyphenateException(EMError.GENERAL_ERROR, "no message " + messageId);
        m.setAcked(true);
    }

    /** Attachments travel as paths on this machine: the download succeeds when the file is there. */
    public void downloadAttachment(EMMessage message) {
        download(message, false);
    }

    public void downloadThumbnail(EMMessage message) {
        download(message, true);
    }

    private void download(final EMMessage message, boolean thumbnail) {
        if (!(message.getBody() instanceof EMFileMessageBody)) return;
        EMFileMessageBody body = (EMFileMessageBody) message.getBody();
        final boolean ok = body.getLocalUrl() != null && new File(body.getLocalUrl()).exists();
        EMFileMessageBody.EMDownloadStatus status = ok ? EMFileMessageBody.EMDownloadStatus.SUCCESSED : EMFileMessageBody.EMDownloadStatus.FAILED;
        if (thumbnail && body instanceof EMImageMessageBody) ((EMImageMessageBody) body).thumbnailStatus = status;
        else body.setDownloadStatus(status);
        client.post(() -> {
            EMCallBack cb = message.statusCallback;
            if (cb == null) return;
            if (ok) cb.onSuccess();
            else cb.onError(EMError.FILE_NOT_FOUND, "file not found: " + body.getLocalUrl());
        });
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }
}

// Stand-in for the Hyphenate IM SDK: a message with its body and attributes. It travels to and from the
// backend stand-in as JSON {"MsgId","From","To","ChatType","Type","Body","Attrs","Time"}.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {
    public enum Type {TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD}

    public enum ChatType {Chat, GroupChat, ChatRoom}

    public enum Direct {SEND, RECEIVE}

    public enum Status {SUCCESS, FAIL, INPROGRESS, CREATE}

    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis() * 1000);

    private final Type type;
    private Direct direct;
    private ChatType chatType = ChatType.Chat;
    private Status status = Status.CREATE;
    private String msgId = String.valueOf(IDS.incrementAndGet());
    private String from;
    private String to;
    private long msgTime = System.currentTimeMillis();
    private EMMessageBody body;
    private boolean acked;
    private boolean unread;
    private final Map<String, Object> attributes = new LinkedHashMap<>();
    volatile EMCallBack statusCallback;

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
        this.from = EMClient.getInstance().getCurrentUser();
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type, Direct.SEND);
    }

    public static EMMessage createReceiveMessage(Type type) {
        EMMessage m = new EMMessage(type, Direct.RECEIVE);
        m.unread = true;
        return m;
    }

    private static EMMessage create(Type type, String to, EMMessageBody body) {
        EMMessage m = createSendMessage(type);
        m.to = to;
        m.body = body;
        return m;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return create(Type.TXT, to, new EMTextMessageBody(content));
    }

    /**
     * sendOriginalImage is ignored, so the image always goes as it is, whereas the SDK compresses
     * the image before sending when this flag is false.
     */
    public static EMMessage createImageSendMessage(String imagePath, boolean sendOriginalImage, String to) {
        return create(Type.IMAGE, to, new EMImageMessageBody(new File(imagePath)));
    }

    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String to) {
        return create(Type.VOICE, to, new EMVoiceMessageBody(new File(filePath), timeLength));
    }

    public static EMMessage createFileSendMessage(String filePath, String to) {
        return create(Type.FILE, to, new EMNormalFileMessageBody(new File(filePath)));
    }

    public static EMMessage createVideoSendMessage(String videoPath, String thumbPath, int timeLength, String to) {
        return create(Type.VIDEO, to, new EMVideoMessageBody(videoPath, thumbPath, timeLength, new File(videoPath).length()));
    }

    public static EMMessage createLocationSendMessage(double latitude, double longitude, String address, String to) {
        return create(Type.LOCATION, to, new EMLocationMessageBody(address, latitude, longitude));
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public void setDirection(Direct direct) {
        this.direct = direct;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Status status() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public boolean isAcked() {
        return acked;
    }

    public void setAcked(boolean acked) {
        this.acked = acked;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    /** Single chats are filed under the peer; group and room messages under the room. */
    public String conversationId() {
        return direct == Direct.RECEIVE && chatType == ChatType.Chat ? from : to;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        statusCallback = callback;
    }

    public Map<String, Object> ext() {
        return attributes;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, int value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, long value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, boolean value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, JSONObject value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, JSONArray value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key) throws HyphenateException {
        Object v = attributes.get(key);
        if (v == null) throw new HyphenateException(EMError.GENERAL_ERROR, "attribute " + key + " not found");
        return v.toString();
    }

    public String getStringAttribute(String key, String defaultValue) {
        Object v = attributes.get(key);
        return v == null ? defaultValue : v.toString();
    }

    public int getIntAttribute(String key) throws HyphenateException {
        Object v = attributes.get(key);
        if (v instanceof Number) return ((Number) v).intValue();
        try {
            return Integer.parseInt(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            throw new HyphenateException(EMError.GENERAL_ERROR, "attribute " + key + " is not an int: " + v);
        }
    }

    public int getIntAttribute(String key, int defaultValue) {
        try {
            return getIntAttribute(key);
        } catch (HyphenateException e) {
            return defaultValue;
        }
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        Object v = attributes.get(key);
        return v instanceof Boolean ? (Boolean) v : v == null ? defaultValue : Boolean.parseBoolean(v.toString());
    }

    public JSONObject getJSONObjectAttribute(String key) throws HyphenateException {
        Object v = attributes.get(key);
        try {
            return v instanceof JSONObject ? (JSONObject) v : new JSONObject(String.valueOf(v));
        } catch (JSONException e) {
            throw new HyphenateException(EMError.GENERAL_ERROR, "attribute " + key + " is not a JSON object");
        }
    }

    JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            JSONObject attrs = new JSONObject();
            for (Map.Entry<String, Object> e : attributes.entrySet()) attrs.put(e.getKey(), e.getValue());
            json.put("MsgId", msgId).put("From", from).put("To", to).put("ChatType", chatType.name())
                    .put("Type", type.name()).put("Body", body == null ? new JSONObject() : body.toJson())
                    .put("Attrs", attrs).put("Time", msgTime);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /** A received message from its JSON form; null when the JSON is not a message. */
    static EMMessage fromJson(JSONObject json) {
        if (json == null) return null;
        try {
            EMMessage m = createReceiveMessage(Type.valueOf(json.getString("Type")));
            m.msgId = json.optString("MsgId", m.msgId);
            m.from = json.optString("From");
            m.to = json.optString("To");
            m.chatType = ChatType.valueOf(json.optString("ChatType", "Chat"));
            m.msgTime = json.optLong("Time", m.msgTime);
            m.status = Status.SUCCESS;
            m.body = EMMessageBody.fromJson(m.type, json.optJSONObject("Body") == null ? new JSONObject() : json.optJSONObject("Body"));
            JSONObject attrs = json.optJSONObject("Attrs");
            for (Iterator<String> keys = attrs == null ? null : attrs.keys(); keys != null && keys.hasNext(); ) {
                String key = keys.next();
                m.attributes.put(key, attrs.get(key));
            }
            return m;
        } catch (JSONException | IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + ", type:" + type + ", body:" + body + "}";
    }
}

package com.evriza.mcall2.net.response;

import com.google.gson.Gson;

/**
 * The envelope of every answer of the main API. The field names are the JSON names; Data holds
 * the bean of the method's callers, or the parsed JSON tree where they read it by name.
 */
public class ApiResponse {
    private boolean ReturnStatus;
    private int MessageID;
    private String MessageCN;
    private Object Data;

    public ApiResponse(boolean returnStatus, int messageID, String messageCN, Object data) {
        ReturnStatus = returnStatus;
        MessageID = messageID;
        MessageCN = messageCN;
        Data = data;
    }

    public boolean isReturnStatus() {
        return ReturnStatus;
    }

    public int getMessageID() {
        return MessageID;
    }

    public String getMessageCN() {
        return MessageCN;
    }

    public Object getData() {
        return Data;
    }

    /** The envelope as JSON. */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}

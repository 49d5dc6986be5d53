package com.evriza.mcall2.api;

/**
 * The envelope of the legacy Retrofit client: success 1 is success, errorcode 1 or success 3 an
 * error whose text is event.
 */
public class ApiResponse<T> {
    private int success;
    private int errorcode;
    private String event;
    private T data;

    public int getSuccess() {
        return success;
    }

    public int getErrorcode() {
        return errorcode;
    }

    public String getEvent() {
        return event;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ApiResponse{success=" + success + ", errorcode=" + errorcode + ", event=" + event + ", data=" + data + "}";
    }
}

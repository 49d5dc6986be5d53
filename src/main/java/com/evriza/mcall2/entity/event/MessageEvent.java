package com.evriza.mcall2.entity.event;

/**
 * General EventBus message. {@code message} names the action; the second value is, by its type, an
 * int (pageId, e.g. a position or count), a String (code), an object, or a finish flag.
 */
public class MessageEvent {
    private String message;
    private String code;
    private String secondCode;
    private int pageId;
    private int id;
    private Object object;
    private boolean isFinish;

    public MessageEvent(String message) {
        this.message = message;
    }

    public MessageEvent(String message, int pageId) {
        this.message = message;
        this.pageId = pageId;
    }

    public MessageEvent(String message, int pageId, int id) {
        this.message = message;
        this.pageId = pageId;
        this.id = id;
    }

    public MessageEvent(String message, String code) {
        this.message = message;
        this.code = code;
    }

    public MessageEvent(String message, String code, String secondCode) {
        this.message = message;
        this.code = code;
        this.secondCode = secondCode;
    }

    public MessageEvent(String message, boolean isFinish) {
        this.message = message;
        this.isFinish = isFinish;
    }

    public MessageEvent(String message, Object object) {
        this.message = message;
        this.object = object;
    }

    /** Never null, so callers can switch on it. */
    public String getMessage() {
        return message == null ? "" : message;
    }

    public String getCode() {
        return code;
    }

    public String getSecondCode() {
        return secondCode;
    }

    public int getPageId() {
        return pageId;
    }

    public int getId() {
        return id;
    }

    public Object getObject() {
        return object;
    }

    public boolean isFinish() {
        return isFinish;
    }
}

package com.evriza.mcall2.entity.bean;

/** The "don't remind me" choice of the paid private-chat notice, kept as JSON in SpUtils "single_chat_notice_dialog". */
public class ChatNoticeBean {
    private String userId;
    private boolean notRemind;

    public String getUserId() {
        return userId;
    }

    public boolean isNotRemind() {
        return notRemind;
    }
}

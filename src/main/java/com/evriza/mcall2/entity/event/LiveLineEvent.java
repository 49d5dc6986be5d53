package com.evriza.mcall2.entity.event;

import com.evriza.mcall2.entity.bean.ApplyListBean;

/** Mic-seat event of a live room, with the seat user it is about. */
public class LiveLineEvent {
    public int eventType;
    public ApplyListBean lineUser;

    public LiveLineEvent(int eventType, ApplyListBean lineUser) {
        this.eventType = eventType;
        this.lineUser = lineUser;
    }

    public ApplyListBean getLineUser() {
        return lineUser;
    }
}

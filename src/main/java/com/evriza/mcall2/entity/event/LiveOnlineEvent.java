package com.evriza.mcall2.entity.event;

import com.evriza.mcall2.entity.bean.ApplyListBean;

/** Seat action on an online user of a live room: 101 kick or mute, 102 apply, 103 close the mic. */
public class LiveOnlineEvent {
    public int event_type;
    public ApplyListBean applyLineUser;

    public LiveOnlineEvent(int event_type, ApplyListBean applyLineUser) {
        this.event_type = event_type;
        this.applyLineUser = applyLineUser;
    }
}

package com.evriza.mcall2.entity.event;

import com.hyphenate.easeui.domain.HXRoomUserInfo;

/** A chat-room avatar was long-pressed (to @ the user). */
public class LongClickChatRoomAvatarEvent {
    public HXRoomUserInfo easeRoomInfo;

    public LongClickChatRoomAvatarEvent(HXRoomUserInfo easeRoomInfo) {
        this.easeRoomInfo = easeRoomInfo;
    }
}

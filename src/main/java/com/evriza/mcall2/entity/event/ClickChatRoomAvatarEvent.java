/*
 * Carries the tapped room user's info in a public field, so subscribers read it directly.
 */
package com.evriza.mcall2.entity.event;

import com.hyphenate.easeui.domain.HXRoomUserInfo;

/** A chat-room avatar was tapped. */
public class ClickChatRoomAvatarEvent {
    public HXRoomUserInfo easeRoomInfo;

    public ClickChatRoomAvatarEvent(HXRoomUserInfo easeRoomInfo) {
        this.easeRoomInfo = easeRoomInfo;
    }
}

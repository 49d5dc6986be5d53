// Stand-in for the Zego live-room SDK (not served): the room's messages from the other members.
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoRoomMessage;

public interface IZegoIMCallback {
    void onRecvRoomMessage(String roomID, ZegoRoomMessage[] listMsg);
}

// Stand-in for the Zego live-room SDK (not served): result of sending a room message (0 = sent).
package com.zego.zegoliveroom.callback;

public interface IZegoRoomMessageCallback {
    void onSendRoomMessage(int errorCode, String roomID, long messageID);
}

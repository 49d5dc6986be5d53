// Stand-in for the Zego live-room SDK (not served): room events. The stand-in has no other members in a room and
// no connection to lose, so it never raises these; a manager may still register for them.
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoStreamInfo;

public interface IZegoRoomCallback {
    default void onKickOut(int reason, String roomID) {
    }

    default void onDisconnect(int errorCode, String roomID) {
    }

    default void onReconnect(int errorCode, String roomID) {
    }

    default void onTempBroken(int errorCode, String roomID) {
    }

    default void onStreamUpdated(int type, ZegoStreamInfo[] streamList, String roomID) {
    }

    default void onStreamExtraInfoUpdated(ZegoStreamInfo[] streamList, String roomID) {
    }

    default void onRecvCustomCommand(String userID, String userName, String content, String roomID) {
    }
}

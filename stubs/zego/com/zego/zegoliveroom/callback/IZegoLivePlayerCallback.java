// Stand-in for the Zego live-room SDK (not served): playing events (stateCode 0 = playing started).
package com.zego.zegoliveroom.callback;

public interface IZegoLivePlayerCallback {
    void onPlayStateUpdate(int stateCode, String streamID);

    default void onInviteJoinLiveRequest(int seq, String fromUserID, String fromUserName, String roomID) {
    }

    default void onRecvEndJoinLiveCommand(String fromUserID, String fromUserName, String roomID) {
    }

    default void onVideoSizeChangedTo(String streamID, int width, int height) {
    }
}

// Stand-in for the Zego live-room SDK (not served): publishing events (stateCode 0 = publishing started).
package com.zego.zegoliveroom.callback;

import java.util.HashMap;

public interface IZegoLivePublisherCallback {
    void onPublishStateUpdate(int stateCode, String streamID, HashMap<String, Object> streamInfo);

    default void onJoinLiveRequest(int seq, String fromUserID, String fromUserName, String roomID) {
    }

    default void onCaptureVideoSizeChangedTo(int width, int height) {
    }
}

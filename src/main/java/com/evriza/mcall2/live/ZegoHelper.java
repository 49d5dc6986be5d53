package com.evriza.mcall2.live;

import com.zego.zegoliveroom.ZegoLiveRoom;

/** Small SDK switches used by the live room screen. */
public class ZegoHelper {
    private static ZegoHelper instance;

    public static synchronized ZegoHelper getInstance() {
        if (instance == null) {
            instance = new ZegoHelper();
        }
        return instance;
    }

    /** Mixes (true) or stops mixing the accompaniment (aux) into the published stream. */
    public void enableAux(ZegoLiveRoom room, boolean enable) {
        if (room != null) room.enableAux(enable);
    }
}

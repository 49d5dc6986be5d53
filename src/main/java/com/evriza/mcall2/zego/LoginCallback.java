package com.evriza.mcall2.zego;

import com.zego.zegoliveroom.entity.ZegoStreamInfo;

/** Called once a live room login succeeded, with the streams already in the room. */
public interface LoginCallback {
    void onLoginSuccess(ZegoStreamInfo[] streamList);
}

package com.evriza.mcall2.floatWindow.model;

import com.evriza.mcall2.entity.NetWorkUserInfo;

/**
 * The running net call while its screen is collapsed into the float window: the partner, the
 * elapsed and free seconds, the background and the whisper state, so the call screen can be
 * reopened where it was.
 */
public class FloatCallInfo {
    private static FloatCallInfo instance;
    private NetWorkUserInfo userInfo;
    private long time;
    private long freeCallTime;
    private boolean mainCall;
    private String bgUrl;
    private boolean openEarsTalk;

    public static synchronized FloatCallInfo getInstance() {
        if (instance == null) {
            instance = new FloatCallInfo();
        }
        return instance;
    }

    public NetWorkUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(NetWorkUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /** Call seconds when the screen was collapsed. */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getFreeCallTime() {
        return freeCallTime;
    }

    public void setFreeCallTime(long freeCallTime) {
        this.freeCallTime = freeCallTime;
    }

    /** true when this side placed the call. */
    public void setMainCall(boolean mainCall) {
        this.mainCall = mainCall;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public boolean isOpenEarsTalk() {
        return openEarsTalk;
    }

    public void setOpenEarsTalk(boolean openEarsTalk) {
        this.openEarsTalk = openEarsTalk;
    }
}

/*
 * Plain data holder for the notice shown when a user enters a live room. Each private field has a
 * matching getter and setter, and no method validates input. Fields keep the Java defaults (null,
 * 0, false) until their setter is called.
 */
package com.hyphenate.easeui.domain;

/**
 * Function 用户进直播间提示
 */
public class EaseUserEnterLiveInfo {
    //魅力等级名
    private String CharmLevelName;
    //图片资源
    private String DataUrl;
    /**
     * Stays 0 if setHorseID is never called.
     */
    private int HorseID;
    private String HorseName;
    //是否是直播间守护
    private boolean IsUserGurad;
    //用户昵称
    private String NickName;
    //直播间提示样式
    private int style;
    //财富等级名
    private String WealthLevelName;

    public String getCharmLevelName() {
        return CharmLevelName;
    }

    public String getDataUrl() {
        return DataUrl;
    }

    public int getHorseID() {
        return HorseID;
    }

    public String getHorseName() {
        return HorseName;
    }

    public String getNickName() {
        return NickName;
    }

    public int getStyle() {
        return style;
    }

    public String getWealthLevelName() {
        return WealthLevelName;
    }

    /**
     * The boolean getter uses the is-prefix with the name kept as spelled; it reads the
     * IsUserGurad field.
     */
    public boolean isUserGurad() {
        return IsUserGurad;
    }

    public void setCharmLevelName(String charmLevelName) {
        CharmLevelName = charmLevelName;
    }

    public void setDataUrl(String dataUrl) {
        DataUrl = dataUrl;
    }

    public void setHorseID(int horseID) {
        HorseID = horseID;
    }

    public void setHorseName(String horseName) {
        HorseName = horseName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setUserGurad(boolean userGurad) {
        IsUserGurad = userGurad;
    }

    public void setWealthLevelName(String wealthLevelName) {
        WealthLevelName = wealthLevelName;
    }
}

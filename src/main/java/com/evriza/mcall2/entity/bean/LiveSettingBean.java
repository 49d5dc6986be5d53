/*
 * Holds live-room settings: a cover image, a theme, a trailer start time, a minute count and a
 * list of head images, with state codes beside the cover and the theme. Only the cover image,
 * trailer time and minutes have setters, so only those can be changed after the object is filled.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class LiveSettingBean {
    private String CoverImage;
    /**
     * The state code is kept apart from the image, so setCoverImage leaves CoverImageState as it
     * was.
     */
    private int CoverImageState;
    private String LiveTheme;
    private int LiveThemeState;
    private String TrailerBeginTime;
    private int LiveMinutes;
    private List<LiveHeadListBean> LiveHeadList;

    public String getCoverImage() {
        return CoverImage;
    }

    public void setCoverImage(String CoverImage) {
        this.CoverImage = CoverImage;
    }

    public int getCoverImageState() {
        return CoverImageState;
    }

    public String getLiveTheme() {
        return LiveTheme;
    }

    public int getLiveThemeState() {
        return LiveThemeState;
    }

    public String getTrailerBeginTime() {
        return TrailerBeginTime;
    }

    public void setTrailerBeginTime(String TrailerBeginTime) {
        this.TrailerBeginTime = TrailerBeginTime;
    }

    public int getLiveMinutes() {
        return LiveMinutes;
    }

    public void setLiveMinutes(int LiveMinutes) {
        this.LiveMinutes = LiveMinutes;
    }

    public List<LiveHeadListBean> getLiveHeadList() {
        return LiveHeadList;
    }

    /**
     * Each head entry wraps a single LiveHead string.
     */
    public static class LiveHeadListBean {
        private String LiveHead;

        public String getLiveHead() {
            return LiveHead;
        }
    }
}

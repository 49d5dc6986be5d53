/*
 * Three read-only String fields with no setters. Their capitalised names stand as written, so a
 * name-based parser must see exactly these keys.
 */
package com.evriza.mcall2.entity;

/** A "now live" push shown by LivePushView. */
public class LivePushInfo {
    private String LiveID;
    private String NickName;
    private String DataUrl;

    public String getLiveID() {
        return LiveID;
    }

    public String getNickName() {
        return NickName;
    }

    public String getDataUrl() {
        return DataUrl;
    }
}

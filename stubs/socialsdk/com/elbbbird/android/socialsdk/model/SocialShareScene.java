// Stand-in for ESSocialSDK (not served): what to share (passed to the share activity as an extra).
package com.elbbbird.android.socialsdk.model;

import java.io.Serializable;

/**
 * Holds seven share fields, fixed in the constructor and only read back, so they survive
 * serialization as an extra.
 */
public class SocialShareScene implements Serializable {
    private final int id;
    private final String appName;
    private final int type;
    private final String title;
    private final String desc;
    private final String thumbnail;
    private final String url;

    public SocialShareScene(int id, String appName, int type, String title, String desc, String thumbnail, String url) {
        this.id = id;
        this.appName = appName;
        this.type = type;
        this.title = title;
        this.desc = desc;
        this.thumbnail = thumbnail;
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public String getAppName() {
        return appName;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getUrl() {
        return url;
    }
}

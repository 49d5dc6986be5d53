/*
 * Push message with public title, content and url fields; only getUrl URL-decodes, and toString
 * renders the object as JSON through Gson.
 */
package com.evriza.mcall2.entity;

import com.google.gson.Gson;
import com.evriza.mcall2.util.AppUtils;

public class MiPushInfo {

    public String content;
    public String title;
    public String url;

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return AppUtils.URLDecode(url);
    }

    @Override
    public String toString() {
        // Builds a new Gson on each call.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}

// Stand-in for the Hyphenate IM SDK: video body (file, thumbnail, length in seconds, size).
package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class EMVideoMessageBody extends EMFileMessageBody {
    private final String thumbnailUrl;
    private final int duration;
    private final long fileLength;

    public EMVideoMessageBody(String videoPath, String thumbPath, int duration, long fileLength) {
        super(new File(videoPath));
        this.thumbnailUrl = thumbPath;
        this.duration = duration;
        this.fileLength = fileLength;
    }

    EMVideoMessageBody(JSONObject b) {
        super(b);
        // A received video's thumbnail is the sender's local path, not one the SDK would have
        // downloaded.
        thumbnailUrl = b.optString("ThumbUrl");
        duration = b.optInt("Length");
        fileLength = b.optLong("Size");
    }

    public String getLocalThumb() {
        return thumbnailUrl;
    }

    public int getDuration() {
        return duration;
    }

    public long getVideoFileLength() {
        return fileLength;
    }

    @Override
    JSONObject toJson() throws JSONException {
        return super.toJson().put("ThumbUrl", thumbnailUrl).put("Length", duration).put("Size", fileLength);
    }
}

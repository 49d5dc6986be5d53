// Stand-in for the Hyphenate IM SDK: image body; the thumbnail is the image itself.
package com.hyphenate.chat;

import android.graphics.BitmapFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class EMImageMessageBody extends EMFileMessageBody {
    private int width;
    private int height;
    EMDownloadStatus thumbnailStatus;

    public EMImageMessageBody(File imageFile) {
        super(imageFile);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), o);
        width = Math.max(o.outWidth, 0);
        height = Math.max(o.outHeight, 0);
        thumbnailStatus = EMDownloadStatus.SUCCESSED;
    }

    EMImageMessageBody(JSONObject b) {
        super(b);
        width = b.optInt("Width");
        height = b.optInt("Height");
        // A thumbnail that is not on this machine is marked FAILED at once, where the SDK would
        // fetch it from the server; nothing here downloads it.
        thumbnailStatus = new File(getLocalUrl()).exists() ? EMDownloadStatus.SUCCESSED : EMDownloadStatus.FAILED;
    }

    public String thumbnailLocalPath() {
        return getLocalUrl();
    }

    public String getThumbnailUrl() {
        return getRemoteUrl();
    }

    public EMDownloadStatus thumbnailDownloadStatus() {
        return thumbnailStatus;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    JSONObject toJson() throws JSONException {
        return super.toJson().put("Width", width).put("Height", height);
    }
}

// Stand-in for the Hyphenate IM SDK: base of the file bodies. No file is uploaded: the "remote" URL is the
// sender's path on this machine, and a received body's local path is that same path.
package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public abstract class EMFileMessageBody extends EMMessageBody {
    public enum EMDownloadStatus {DOWNLOADING, SUCCESSED, FAILED, PENDING}

    private String localUrl;
    private String remoteUrl;
    private String fileName;
    private EMDownloadStatus downloadStatus;

    EMFileMessageBody(File file) {
        localUrl = file.getAbsolutePath();
        remoteUrl = localUrl;
        fileName = file.getName();
        downloadStatus = EMDownloadStatus.SUCCESSED;
    }

    EMFileMessageBody(JSONObject b) {
        remoteUrl = b.optString("RemoteUrl");
        localUrl = remoteUrl;
        fileName = b.optString("FileName");
        downloadStatus = new File(localUrl).exists() ? EMDownloadStatus.SUCCESSED : EMDownloadStatus.PENDING;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public EMDownloadStatus downloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(EMDownloadStatus status) {
        downloadStatus = status;
    }

    @Override
    JSONObject toJson() throws JSONException {
        return new JSONObject().put("RemoteUrl", remoteUrl).put("FileName", fileName);
    }

    @Override
    public String toString() {
        return "file:" + fileName;
    }
}

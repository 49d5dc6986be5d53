package com.evriza.mcall2.api;

/** Progress of a file download (ApkDownloader). */
public interface DownloadCallback {
    void onStartDownload();

    void onProgress(int progress);

    void onFinishDownload();

    void onFail(String errinfo);
}

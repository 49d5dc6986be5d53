/*
 * One shared instance does the downloads. downLoadApk enqueues a download-manager request into the
 * app's external downloads folder and keeps its id in apkDownloadId to block a second update. A
 * one-shot receiver then clears that id, unregisters itself and opens the installer for the
 * finished file. downLoadFile streams an OkHttp body into path plus ".tmp", reports whole-percent
 * progress, and renames the file to path once complete. Every callback is posted to the main
 * looper, and errors go through fail.
 */
package com.evriza.mcall2.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evriza.mcall2.api.DownloadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads: app updates through the system download manager (installed when done), and single
 * files through OkHttp with progress callbacks on the main thread.
 */
public class ApkDownloader {
    private static final ApkDownloader INSTANCE = new ApkDownloader();
    private static final String APK_MIME = "application/vnd.android.package-archive";

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * -1 means no update download is running; it is set by enqueue and reset when the matching
     * completion arrives.
     */
    private long apkDownloadId = -1;

    public static ApkDownloader getInstance() {
        return INSTANCE;
    }

    /** Downloads the update with a system notification and opens the installer when it is done. */
    public void downLoadApk(Context context, String url, String version) {
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast("下载地址无效");
            return;
        }
        // The application context is used so that the receiver and the installer start do not
        // depend on the calling screen.
        final Context appContext = context.getApplicationContext();
        final DownloadManager manager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) return;
        // Only one update downloads at a time; repeated taps just show a toast.
        if (apkDownloadId != -1) {
            ToastUtils.showToast("正在下载新版本");
            return;
        }
        // E.g. version "2.3.1" gives "update_2.3.1.apk" and an empty version gives
        // "update_latest.apk"; a leftover file of that name is removed first.
        String name = "update_" + (TextUtils.isEmpty(version) ? "latest" : version) + ".apk";
        File old = new File(appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
        if (old.exists()) old.delete();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(APK_MIME);
        request.setTitle("版本更新 " + (version == null ? "" : version));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(appContext, Environment.DIRECTORY_DOWNLOADS, name);
        apkDownloadId = manager.enqueue(request);
        ToastUtils.showToast("开始下载新版本");
        // The receiver hears every completed download on the device and ignores ids other than
        // apkDownloadId.
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (id != apkDownloadId) return;
                apkDownloadId = -1;
                appContext.unregisterReceiver(this);
                // The download manager gives null when the download did not succeed.
                Uri uri = manager.getUriForDownloadedFile(id);
                if (uri == null) {
                    ToastUtils.showToast("下载失败");
                    return;
                }
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(uri, APK_MIME);
                // NEW_TASK is needed to start from the application context, and the read grant
                // lets the installer open the uri.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                appContext.startActivity(install);
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /** Downloads url to the file at path; the callback runs on the main thread. */
    public void downLoadFile(String url, final DownloadCallback callback, final String path) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            // Even this input error is delivered asynchronously on the main thread, like every
            // other callback.
            if (callback != null) mainHandler.post(() -> callback.onFail("empty url or path"));
            return;
        }
        if (callback != null) mainHandler.post(callback::onStartDownload);
        // OkHttp runs these callbacks on its own thread, which is why each result is posted to
        // mainHandler.
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    response.close();
                    fail(callback, "HTTP " + response.code());
                    return;
                }
                File target = new File(path);
                // Writing into a temporary file means an interrupted download never leaves a
                // partial file at path, and an old file there is replaced only after the full body
                // arrives.
                File temp = new File(path + ".tmp");
                if (target.getParentFile() != null) target.getParentFile().mkdirs();
                // contentLength is -1 when the server gives no length; then no progress is posted,
                // only start and finish.
                long total = body.contentLength();
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int lastProgress = -1;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        if (total > 0 && callback != null) {
                            // The product is computed in long, so large files don't overflow, e.g.
                            // 8192 of 16384 bytes gives 50. A value is posted only when the
                            // percent changes, so at most 101 posts are made.
                            final int progress = (int) (done * 100 / total);
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                mainHandler.post(() -> callback.onProgress(progress));
                            }
                        }
                    }
                } catch (IOException e) {
                    // The partial temp file is removed before the failure is reported.
                    temp.delete();
                    fail(callback, e.getMessage());
                    return;
                } finally {
                    // The streams are closed before this runs, and the response is closed on both
                    // the success and error paths.
                    response.close();
                }
                // The old target is deleted first so the rename can take its place; if the rename
                // still fails, the error is reported.
                if (target.exists()) target.delete();
                if (!temp.renameTo(target)) {
                    fail(callback, "cannot write " + path);
                    return;
                }
                if (callback != null) mainHandler.post(callback::onFinishDownload);
            }
        });
    }

    private void fail(final DownloadCallback callback, final String message) {
        // A null message, e.g. from an IOException without one, is passed on as "".
        if (callback != null) mainHandler.post(() -> callback.onFail(message == null ? "" : message));
    }

    /** The file name of a picture URL without its query, with ".jpg" added when it has no extension. */
    public String formatPictureFileName(String url) {
        if (TextUtils.isEmpty(url)) return "";
        String name = url;
        int query = name.indexOf('?');
        if (query >= 0) name = name.substring(0, query);
        name = name.substring(name.lastIndexOf('/') + 1);
        if (TextUtils.isEmpty(name)) return "";
        return name.contains(".") ? name : name + ".jpg";
    }
}

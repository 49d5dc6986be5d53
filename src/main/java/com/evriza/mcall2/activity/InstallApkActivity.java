/*
 * Finds the newest successfully downloaded apk in the system download manager and hands it to the
 * package installer, then closes without showing anything. On Android 8 and up, when this app may
 * not yet request installs, it first sends the user to the unknown-sources setting.
 * onActivityResult then checks that permission again before install runs.
 */
package com.evriza.mcall2.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.evriza.mcall2.util.ToastUtils;

/**
 * Installs the update package that was already downloaded (the newest successful apk download of
 * the download manager). From Android 8 on, the user is first asked to allow installs from this
 * app. The screen has no view of its own and closes itself.
 */
public class InstallApkActivity extends Activity {

    private static final String APK_MIME = "application/vnd.android.package-archive";
    private static final int REQUEST_INSTALL_PERMISSION = 1;

    /**
     * The new-task flag lets callers start it from a context that is not an activity.
     */
    public static void openInstallApkActivity(Context context) {
        Intent intent = new Intent(context, InstallApkActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !getPackageManager().canRequestPackageInstalls()) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName()));
            // Waits for the settings screen to return; install then runs from onActivityResult.
            startActivityForResult(intent, REQUEST_INSTALL_PERMISSION);
            return;
        }
        install();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The permission itself is checked again rather than resultCode, so leaving the setting
        // without allowing installs closes the screen with a hint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !getPackageManager().canRequestPackageInstalls()) {
            ToastUtils.showToast("请允许安装未知来源应用后再更新");
            finish();
            return;
        }
        install();
    }

    private void install() {
        Uri apk = findDownloadedApk();
        if (apk == null) {
            ToastUtils.showToast("安装包不存在，请重新下载");
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(apk, APK_MIME);
            // The read grant lets the installer open the download manager's content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        }
        // The screen finishes whether or not an apk was found.
        finish();
    }

    private Uri findDownloadedApk() {
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            return null;
        }
        long newestId = -1;
        long newestTime = -1;
        try (Cursor cursor = manager.query(new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL))) {
            while (cursor != null && cursor.moveToNext()) {
                String type = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
                long time = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP));
                // Only apk-typed rows count, and the strict greater-than keeps the first row when
                // two share the newest timestamp.
                if (APK_MIME.equals(type) && time > newestTime) {
                    newestTime = time;
                    newestId = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
                }
            }
        }
        // An id of -1 means no matching row was seen.
        return newestId < 0 ? null : manager.getUriForDownloadedFile(newestId);
    }
}

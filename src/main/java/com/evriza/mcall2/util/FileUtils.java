package com.evriza.mcall2.util;

import android.content.Context;
import android.os.Environment;

import com.evriza.mcall2.MCallApplication;

import java.io.File;

/**
 * App file locations.
 */
public class FileUtils {

    /** The external cache directory, or the internal one when no external storage is mounted. */
    public static File getCacheDirectory(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) dir = context.getCacheDir();
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    /** Directory of downloaded gift animations, ending with a separator. */
    public static String getSvgaFilePath() {
        return dir(new File(getFilesDirectory(), "svga"));
    }

    /** Public pictures directory where chat images are saved. */
    public static String getSavePictureFilePath() {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File dir = new File(pictures, "mcall");
        if (!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The file a voice-show recording is written to. */
    public static String getDefaultRecordFilePath(Context context) {
        return new File(getCacheDirectory(context), "voice_show_record.aac").getAbsolutePath();
    }

    private static File getFilesDirectory() {
        Context context = MCallApplication.getInstance().getContext();
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    private static String dir(File dir) {
        if (!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}

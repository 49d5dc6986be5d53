package com.evriza.photocut.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Picks the image to crop from a camera or gallery result. A gallery pick gives its content URI; a
 * camera shot was written to the given file. A file larger than 1280 px on a side is scaled down
 * into that file first.
 */
public class CropUtils {
    private static final int MAX_SIDE = 1280;

    public static Uri judgeBitmapDimension(File file, Intent data, int source) {
        if (data != null && data.getData() != null) return data.getData();
        if (file.isFile()) scaleDown(file);
        return Uri.fromFile(file);
    }

    private static void scaleDown(File file) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), o);
        int sample = 1;
        while (Math.max(o.outWidth, o.outHeight) / sample > MAX_SIDE) sample *= 2;
        if (sample == 1) return;
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), o);
        if (bitmap == null) return;
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception ignored) {
            // the original file stays as it was
        }
    }
}

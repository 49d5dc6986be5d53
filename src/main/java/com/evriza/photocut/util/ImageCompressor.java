package com.evriza.photocut.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.OnCompressListener;

/**
 * Compresses one picked image in the background. Images the filter rejects, or that are no larger
 * than ignoreSizeKb, come back as they are; others are scaled to at most 1280 px a side and written
 * as JPEG into the target folder. The listener is called on the main thread.
 */
public class ImageCompressor {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final int MAX_SIDE = 1280;

    /** image is a file path or a file/content URI string. */
    public static void compressBitmap(final Context context, final String image, final int ignoreSizeKb, final String targetDir,
                                      final CompressionPredicate filter, final OnCompressListener listener) {
        MAIN.post(listener::onStart);
        new Thread(() -> {
            try {
                File result = compress(context, image, ignoreSizeKb, targetDir, filter);
                MAIN.post(() -> listener.onSuccess(result));
            } catch (Exception e) {
                MAIN.post(() -> listener.onError(e));
            }
        }, "image-compress").start();
    }

    private static File compress(Context context, String image, int ignoreSizeKb, String targetDir, CompressionPredicate filter) throws IOException {
        Uri uri = image.startsWith("content:") || image.startsWith("file:") ? Uri.parse(image) : Uri.fromFile(new File(image));
        String path = "file".equals(uri.getScheme()) ? uri.getPath() : image;
        File source = new File(String.valueOf(path));
        if ((filter != null && !filter.apply(path)) || (source.isFile() && source.length() <= ignoreSizeKb * 1024L)) {
            if (source.isFile()) return source;
        }
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, o);
        }
        int sample = 1;
        while (Math.max(o.outWidth, o.outHeight) / sample > MAX_SIDE) sample *= 2;
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, o);
        }
        if (bitmap == null) throw new IOException("not an image: " + image);
        File dir = new File(targetDir);
        dir.mkdirs();
        File out = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
        }
        return out;
    }
}

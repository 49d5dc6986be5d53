// Stand-in for the Hyphenate IM SDK utilities: decodes an image file scaled down to fit the given size.
package com.hyphenate.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {
    public static Bitmap decodeScaleImage(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        int sample = 1;
        while (reqWidth > 0 && reqHeight > 0 && (o.outWidth / (sample * 2) >= reqWidth || o.outHeight / (sample * 2) >= reqHeight)) {
            sample *= 2;
        }
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, o);
    }
}

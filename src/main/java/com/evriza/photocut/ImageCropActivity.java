package com.evriza.photocut;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops a picked picture to the centred square and scales it to the size its use asks for, then
 * writes it as JPEG. The extra "bundle" holds the picture's "uri", the output "path" and the
 * "imgType" (1 avatar, 2 profile photo, 3 live cover, 4 live head). The screen finishes with
 * RESULT_OK (the path also comes back as the extra "path"), or RESULT_CANCELED when the picture
 * can't be read.
 */
public class ImageCropActivity extends Activity {

    /** The side in pixels of each image type's crop (index: imgType). */
    private static final int[] SIDES = {640, 400, 640, 720, 400};
    private static final int QUALITY = 85;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getBundleExtra("bundle");
        Uri uri = extras == null ? null : (Uri) extras.getParcelable("uri");
        String path = extras == null ? null : extras.getString("path");
        int type = extras == null ? 0 : extras.getInt("imgType");
        int side = SIDES[type >= 0 && type < SIDES.length ? type : 0];
        if (uri != null && path != null && crop(uri, new File(path), side)) {
            setResult(RESULT_OK, new Intent().putExtra("path", path));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private boolean crop(Uri uri, File out, int side) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            decode(uri, o);
            if (o.outWidth <= 0 || o.outHeight <= 0) return false;
            int square = Math.min(o.outWidth, o.outHeight);
            o.inJustDecodeBounds = false;
            o.inSampleSize = 1;
            while (square / (o.inSampleSize * 2) >= side) o.inSampleSize *= 2;
            Bitmap picture = decode(uri, o);
            if (picture == null) return false;
            int edge = Math.min(picture.getWidth(), picture.getHeight());
            Bitmap centre = Bitmap.createBitmap(picture, (picture.getWidth() - edge) / 2, (picture.getHeight() - edge) / 2, edge, edge);
            Bitmap scaled = Bitmap.createScaledBitmap(centre, side, side, true);
            if (out.getParentFile() != null) out.getParentFile().mkdirs();
            try (OutputStream os = new FileOutputStream(out)) {
                return scaled.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
            }
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options o) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, o);
        }
    }
}

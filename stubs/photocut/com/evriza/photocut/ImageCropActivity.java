// Stand-in for the maker's photo-crop library (not served): the crop screen. It takes the picked image as it is:
// the extra "bundle" holds the image "uri" and the output "path"; the image is copied to that path and the
// screen finishes with RESULT_OK (the path also comes back as the extra "path"), or RESULT_CANCELED on failure.
package com.evriza.photocut;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageCropActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getBundleExtra("bundle");
        Uri uri = extras == null ? null : (Uri) extras.getParcelable("uri");
        String path = extras == null ? null : extras.getString("path");
        if (uri != null && path != null && copy(uri, new File(path))) {
            setResult(RESULT_OK, new Intent().putExtra("path", path));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private boolean copy(Uri uri, File out) {
        if ("file".equals(uri.getScheme()) && out.getAbsolutePath().equals(new File(String.valueOf(uri.getPath())).getAbsolutePath())) {
            return out.exists();
        }
        if (out.getParentFile() != null) out.getParentFile().mkdirs();
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            if (in == null) return false;
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

// Stand-in for the Hyphenate IM SDK utilities: the folders for chat images, voice and files (under the app's
// files folder once the SDK is initialised, else the temp folder).
package com.hyphenate.util;

import com.hyphenate.chat.EMClient;

import java.io.File;

public class PathUtil {
    private static final PathUtil INSTANCE = new PathUtil();

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    private File dir(String name) {
        android.content.Context c = EMClient.getInstance().getContext();
        File base = c != null ? c.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(base, "hyphenate/" + name);
        dir.mkdirs();
        return dir;
    }

    public File getImagePath() {
        return dir("image");
    }

    public File getVoicePath() {
        return dir("voice");
    }

    public File getFilePath() {
        return dir("file");
    }
}

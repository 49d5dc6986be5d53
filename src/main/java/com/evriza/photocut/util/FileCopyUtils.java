/*
 * Static helpers that copy, create, delete and measure files and folders. The copy, create and
 * delete helpers report failure as false, and the size helper reports a missing path as 0.
 */
package com.evriza.photocut.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers.
 */
public class FileCopyUtils {
    /**
     * These are the units for getFileOrFilesSize. Each step up from bytes divides by 1024 once
     * more.
     */
    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    /** Copies a file; an existing target is kept unless overwrite is set. True when the target holds the copy. */
    public static boolean copyFile(String src, String dest, boolean overwrite) {
        // String.valueOf turns a null path into the text "null", so a null source counts as a
        // missing file and gives false.
        File from = new File(String.valueOf(src));
        File to = new File(String.valueOf(dest));
        if (!from.isFile()) return false;
        // An existing but empty target counts as absent, so it is written over even without
        // overwrite.
        if (to.exists() && to.length() > 0 && !overwrite) return false;
        if (to.getParentFile() != null) to.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean createDir(String dir) {
        File f = new File(dir);
        // Gives true when the folder already exists or is made, and false when the path is a file
        // or mkdirs fails.
        return f.isDirectory() || f.mkdirs();
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /** Size of a file or folder in bytes, KB, MB or GB (sizeType 1-4), rounded to 2 decimals. */
    public static double getFileOrFilesSize(String path, int sizeType) {
        double size = sizeOf(new File(String.valueOf(path)));
        // At most three divisions: sizeType 4 or more gives GB, and 1 or less gives bytes. For
        // example, 1572864 bytes with sizeType 3 gives 1.5.
        for (int i = SIZETYPE_B; i < sizeType && i < SIZETYPE_GB; i++) size /= 1024;
        return Math.round(size * 100) / 100.0;
    }

    private static long sizeOf(File f) {
        if (!f.isDirectory()) return f.length();
        long total = 0;
        // listFiles gives null for an unreadable folder, which then adds nothing.
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) total += sizeOf(children[i]);
        return total;
    }
}

// Stand-in for KLog (not served by the registry): debug logging through android.util.Log, prefixed with
// the calling class, method and line, and silent unless init turned it on.
package com.socks.library;

import android.util.Log;

public final class KLog {
    private static boolean showLog = true;
    private static String tag = "KLog";

    public static void init(boolean isShowLog, String globalTag) {
        showLog = isShowLog;
        if (globalTag != null) tag = globalTag;
    }

    /** Logs the calling method. */
    public static void d() {
        log("execute");
    }

    public static void d(String msg) {
        log(msg);
    }

    private static void log(String msg) {
        if (!showLog) return;
        String where = "";
        for (StackTraceElement e : new Throwable().getStackTrace()) {
            if (!e.getClassName().equals(KLog.class.getName())) {
                String cls = e.getClassName();
                where = "[" + cls.substring(cls.lastIndexOf('.') + 1) + "." + e.getMethodName() + "(" + e.getFileName()
                        + ":" + e.getLineNumber() + ")] ";
                break;
            }
        }
        Log.d(tag, where + msg);
    }
}

// Stand-in for the Hyphenate IM SDK utilities: whether the given activity is alone in its task.
package com.hyphenate.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class EasyUtils {
    public static boolean isSingleActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return context instanceof Activity && ((Activity) context).isTaskRoot();
        }
        return tasks.get(0).numActivities == 1 && tasks.get(0).topActivity.getClassName().equals(context.getClass().getName());
    }
}

package com.evriza.mcall2.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Resizes a full-screen activity's content when the soft keyboard opens, since adjustResize does
 * not apply to windows drawn under the status bar.
 */
public class ScreenUtil {

    public static void assistActivity(Activity activity, int statusBarHeight) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0) return;
        final View child = content.getChildAt(0);
        final int[] lastHeight = {0};
        child.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect rect = new Rect();
            child.getWindowVisibleDisplayFrame(rect);
            // The visible frame starts below the status bar, which the content is drawn under.
            int usableHeight = rect.bottom - rect.top + statusBarHeight;
            if (usableHeight == lastHeight[0]) return;
            int fullHeight = child.getRootView().getHeight();
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (fullHeight - usableHeight > fullHeight / 4) {
                params.height = usableHeight;
            } else {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            child.requestLayout();
            lastHeight[0] = usableHeight;
        });
    }
}

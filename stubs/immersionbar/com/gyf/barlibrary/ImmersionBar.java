// Stand-in for ImmersionBar (not served by the registry): lays the activity's content under a status bar
// of the chosen colour (transparent by default), with dark or light status-bar icons.
package com.gyf.barlibrary;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {
    private final Activity activity;
    private int statusBarColor = 0x00000000, transformColor;
    private boolean darkFont, fullScreen;
    private int statusBarViewId;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        darkFont = isDarkFont;
        return this;
    }

    public ImmersionBar statusBarColor(int statusBarColorRes) {
        statusBarColor = ContextCompat.getColor(activity, statusBarColorRes);
        return this;
    }

    /** The colour the bar is blended towards by its alpha; the app sets no alpha, so the bar keeps statusBarColor. */
    public ImmersionBar statusBarColorTransform(int statusBarColorTransformRes) {
        transformColor = ContextCompat.getColor(activity, statusBarColorTransformRes);
        return this;
    }

    /** A view at the top of the layout that is sized to the status bar and painted in its colour. */
    public ImmersionBar statusBarView(int viewId) {
        statusBarViewId = viewId;
        return this;
    }

    /** Also lays the content under a transparent navigation bar. */
    public ImmersionBar fullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (darkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        if (fullScreen) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            window.setNavigationBarColor(0x00000000);
        }
        window.getDecorView().setSystemUiVisibility(flags);
        View barView = statusBarViewId == 0 ? null : activity.findViewById(statusBarViewId);
        if (barView != null) {
            ViewGroup.LayoutParams lp = barView.getLayoutParams();
            if (lp != null) {
                lp.height = getStatusBarHeight(activity);
                barView.setLayoutParams(lp);
            }
            barView.setBackgroundColor(statusBarColor);
        }
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}

package com.evriza.mcall2.floatWindow;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.evriza.mcall2.entity.event.FloatingPermissionEvent;
import com.evriza.mcall2.media.MusicPlayer2;

import org.greenrobot.eventbus.EventBus;

/** Opens and closes the floating windows of {@link FloatService}. */
public class FloatWindowManager {

    /**
     * Checks the draw-over-apps permission for a float window of {@code type} (100 music, 200 live
     * room, 300 net call) and posts the result as a {@link FloatingPermissionEvent}; the screen
     * that asked then opens the window. Without the permission the settings page is opened.
     */
    public static void createFloat(Activity activity, int type) {
        boolean granted = Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(activity);
        if (!granted) {
            try {
                activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName())));
            } catch (Exception ignored) {
                // no settings screen for it on this device
            }
        }
        EventBus.getDefault().post(new FloatingPermissionEvent(granted, type));
    }

    /** Shows the collapsed net call (FloatCallInfo must be filled). */
    public static void showNetCallFloatView() {
        FloatService.starService(com.evriza.mcall2.MCallApplication.getInstance().getContext(), FloatService.TYPE_NET_CALL);
    }

    public static void dismissNetCallFloatView() {
        FloatService.removeView(FloatService.TYPE_NET_CALL);
    }

    /** Removes the music window and stops its clip. */
    public static void dismissMusicFloatView() {
        if (FloatService.isMusicFloatViewExist()) {
            MusicPlayer2.getInstance().stopPlay();
        }
        FloatService.removeView(FloatService.TYPE_MUSIC);
    }
}

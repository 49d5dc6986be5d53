/*
 * Keeps a static map from window type to its overlay view. The map is filled by onStartCommand
 * through addView and emptied by removeView or onDestroy. Other classes open a window with
 * starService and close one through the static removeView, which needs the running instance saved
 * in onCreate. The call window reads and advances the shared FloatCallInfo singleton once a
 * second. The music window redraws when FloatPlayerManager is given a new item.
 */
package com.evriza.mcall2.floatWindow;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evriza.mcall2.activity.LiveActivity;
import com.evriza.mcall2.activity.NetWorkCallingActivity;
import com.evriza.mcall2.entity.bean.LiveDetailBean;
import com.evriza.mcall2.entity.event.PlayerItemContentEvent;
import com.evriza.mcall2.floatWindow.manager.FloatDataManager;
import com.evriza.mcall2.floatWindow.manager.FloatPlayerManager;
import com.evriza.mcall2.floatWindow.model.FloatCallInfo;
import com.evriza.mcall2.player.MusicPlayer;

/**
 * Holds the floating windows drawn over other apps: 100 the music player, 200 a collapsed live
 * room, 300 a collapsed net call. Tapping the live room or call window reopens its screen; the
 * call window counts the call time on. The service stops when its last window is removed.
 */
public class FloatService extends Service {
    public static final int TYPE_MUSIC = 100;
    public static final int TYPE_LIVE = 200;
    public static final int TYPE_NET_CALL = 300;
    private static final String EXTRA_TYPE = "float_type";

    /**
     * Set in onCreate and cleared in onDestroy; removeView does its window and timer work only
     * while this is set.
     */
    private static FloatService service;
    /**
     * Holds at most one view per type constant, and is static so that static helpers can check and
     * update windows without a service reference.
     */
    private static final SparseArray<View> views = new SparseArray<>();
    /**
     * Bound to the main looper, so callTick runs on the thread that may change the call window's
     * text.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable callTick = new Runnable() {
        @Override
        public void run() {
            // A free call counts its time down and its used seconds up; a paid call counts up.
            FloatCallInfo info = FloatCallInfo.getInstance();
            // Once the free time is positive, it stays in this branch because the free time only
            // grows, until removeView resets it to 0. Example: time 30 and free 5 become time 29
            // and free 6, and time never goes below 0.
            if (info.getFreeCallTime() > 0) {
                info.setTime(Math.max(0, info.getTime() - 1));
                info.setFreeCallTime(info.getFreeCallTime() + 1);
            } else {
                info.setTime(info.getTime() + 1);
            }
            updateCallView();
            // Reschedules itself about every second; only removeView of the call window or
            // onDestroy stops the loop.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Passes the type to onStartCommand; calling this again for a window that already exists adds
     * no second window.
     */
    public static void starService(Context context, int type) {
        Intent intent = new Intent(context, FloatService.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startService(intent);
    }

    public static boolean isMusicFloatViewExist() {
        return views.get(TYPE_MUSIC) != null;
    }

    public static boolean isNetCallFloatViewExist() {
        return views.get(TYPE_NET_CALL) != null;
    }

    /** Shows the music item now set in FloatPlayerManager. */
    public static void updateMusicView() {
        TextView view = (TextView) views.get(TYPE_MUSIC);
        if (view == null) return;
        PlayerItemContentEvent info = FloatPlayerManager.getInstance().getMusicPInfo();
        // A null item or nickname leaves only the note sign on screen.
        view.setText("♪ " + (info == null || info.nickName == null ? "" : info.nickName));
    }

    /** Removes the window of that type; the last removal stops the service. */
    static void removeView(int type) {
        View view = views.get(type);
        if (view == null) return;
        views.remove(type);
        if (service != null) {
            if (type == TYPE_NET_CALL) {
                // Stops the per-second tick and zeroes the free time, so a later call window
                // starts in the counting-up branch unless a caller sets the free time again.
                service.handler.removeCallbacks(service.callTick);
                FloatCallInfo.getInstance().setFreeCallTime(0);
            }
            // WindowManager throws IllegalArgumentException for a view it does not hold; that is
            // swallowed so the map and service state still get cleaned up.
            try {
                ((WindowManager) service.getSystemService(WINDOW_SERVICE)).removeView(view);
            } catch (IllegalArgumentException ignored) {
                // already detached
            }
            // The last window gone stops the service; onDestroy then finds an empty map.
            if (views.size() == 0) service.stopSelf();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        service = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or one without the extra gives type 0, which adds nothing.
        int type = intent == null ? 0 : intent.getIntExtra(EXTRA_TYPE, 0);
        if (type == TYPE_MUSIC || type == TYPE_LIVE || type == TYPE_NET_CALL) {
            addView(type);
        }
        // For example, an intent with an unknown type while no window is shown stops the service
        // at once.
        if (views.size() == 0) stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Drops callTick and anything else still queued on the handler.
        handler.removeCallbacksAndMessages(null);
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        for (int i = 0; i < views.size(); i++) {
            try {
                wm.removeView(views.valueAt(i));
            } catch (IllegalArgumentException ignored) {
                // already detached
            }
        }
        views.clear();
        service = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void addView(int type) {
        // An existing music window only gets its text refreshed; existing live and call windows
        // are left exactly as they are.
        if (views.get(type) != null) {
            if (type == TYPE_MUSIC) updateMusicView();
            return;
        }
        TextView view = new TextView(this);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.argb(200, 233, 84, 130));
        // Converts 8 dp to pixels; with a density of 2.0 this gives 16 px.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        // Stored before the switch because updateMusicView and updateCallView look the view up in
        // the map.
        views.put(type, view);
        switch (type) {
            case TYPE_MUSIC:
                updateMusicView();
                view.setOnClickListener(v -> MusicPlayer.getInstance().onClick(v));
                view.setOnLongClickListener(v -> {
                    FloatWindowManager.dismissMusicFloatView();
                    return true;
                });
                break;
            case TYPE_LIVE:
                LiveDetailBean.OnlyOneDataBean live = FloatDataManager.getInstance().getmOnlyOneDataBean();
                view.setText("直播中 " + (live == null || live.getNickName() == null ? "" : live.getNickName()));
                view.setOnClickListener(v -> reopenLive());
                break;
            default:
                updateCallView();
                view.setOnClickListener(v -> reopenCall());
                // The first tick comes one second after the window appears; until then it shows
                // the time already held in FloatCallInfo.
                handler.postDelayed(callTick, 1000);
                break;
        }
        // From API 26 overlays must use TYPE_APPLICATION_OVERLAY, and earlier versions use
        // TYPE_PHONE. FLAG_NOT_FOCUSABLE lets key input reach the app underneath.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(view, lp);
    }

    private void updateCallView() {
        TextView view = (TextView) views.get(TYPE_NET_CALL);
        if (view == null) return;
        long t = FloatCallInfo.getInstance().getTime();
        // Minutes are not wrapped into hours: 125 s shows 02:05 and 3700 s shows 61:40.
        view.setText(String.format("通话中 %02d:%02d", t / 60, t % 60));
    }

    private void reopenLive() {
        LiveDetailBean.OnlyOneDataBean live = FloatDataManager.getInstance().getmOnlyOneDataBean();
        // The detail is read before the window goes. If no detail is held, the window just closes
        // and no screen opens.
        removeView(TYPE_LIVE);
        if (live == null) return;
        Intent intent = new Intent(this, LiveActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("LiveDetailInfo", live);
        intent.putExtra("liveTotalTime", live.getLivingTime());
        intent.putExtra("is_apply", FloatDataManager.getInstance().isApply());
        if (FloatDataManager.getInstance().getInviteUser() != null) {
            intent.putExtra("live_invite_line", true);
        }
        startActivity(intent);
    }

    private void reopenCall() {
        FloatCallInfo info = FloatCallInfo.getInstance();
        // Without a partner, the window is closed and nothing is reopened.
        if (info.getUserInfo() == null) {
            removeView(TYPE_NET_CALL);
            return;
        }
        Intent intent = new Intent(this, NetWorkCallingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("callingToUserInfo", info.getUserInfo());
        intent.putExtra("time", info.getTime());
        intent.putExtra("free_call_time", info.getFreeCallTime());
        intent.putExtra("bgUrl", info.getBgUrl());
        intent.putExtra("isOpenEarsTalk", info.isOpenEarsTalk());
        // This must stay after the extras are filled, because removeView sets the free time to 0
        // and would otherwise send 0 as free_call_time.
        removeView(TYPE_NET_CALL);
        startActivity(intent);
    }
}

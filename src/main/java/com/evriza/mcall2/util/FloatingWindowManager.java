package com.evriza.mcall2.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.activity.DoubleRoomCallingActivity;
import com.evriza.mcall2.entity.NetWorkUserInfo;
import com.evriza.mh.R;

/**
 * Keeps a minimised voice-room call: the room info and the elapsed seconds are held here while the
 * call screen is closed, and an ongoing notification brings the call screen back.
 */
public class FloatingWindowManager {
    private static final FloatingWindowManager INSTANCE = new FloatingWindowManager();
    private static final int NOTIFICATION_ID = 0x2001;
    private static final String CHANNEL_ID = "double_room_call";

    public static NetWorkUserInfo roomInfo;
    /** Seconds the call had lasted when it was minimised. */
    public static long callDuration;
    private static long minimisedAt;

    public static FloatingWindowManager getInstance() {
        return INSTANCE;
    }

    /** Shows the ongoing-call notification; tapping it reopens the call with the elapsed time. */
    public void showNotification() {
        Context context = MCallApplication.getInstance().getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null || roomInfo == null) return;
        minimisedAt = System.currentTimeMillis();
        Intent intent = new Intent(context, DoubleRoomCallingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("doubleRoomInfo", roomInfo);
        intent.putExtra("callDuration", callDuration);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent pending = PendingIntent.getActivity(context, NOTIFICATION_ID, intent, flags);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "语音通话", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("正在语音通话中")
                .setContentText("点击返回通话")
                .setContentIntent(pending)
                .setOngoing(true)
                .setWhen(minimisedAt - callDuration * 1000)
                .setUsesChronometer(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    /** Removes the notification when the call screen is open again. */
    public void closeFloatingAndNotification() {
        Context context = MCallApplication.getInstance().getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) manager.cancel(NOTIFICATION_ID);
        if (minimisedAt > 0) {
            callDuration += (System.currentTimeMillis() - minimisedAt) / 1000;
            minimisedAt = 0;
        }
    }
}

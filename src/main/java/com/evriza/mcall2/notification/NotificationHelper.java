/*
 * Posts each MiPushInfo as its own notification from a single shared instance. A counter under the
 * instance lock supplies both the notification id and the PendingIntent request code. Because of
 * this, later pushes neither replace earlier notifications nor overwrite their intents.
 */
package com.evriza.mcall2.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.evriza.mcall2.entity.MiPushInfo;
import com.evriza.mh.R;

/** Shows push messages as system notifications that open the given intent. */
public class NotificationHelper {
    private static NotificationHelper instance;
    /**
     * Starts at 1 and grows by one per notification. It is never reset, so ids stay distinct for
     * the life of the process until the int wraps.
     */
    private int nextId = 1;

    public static synchronized NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    /** Each push gets its own notification in the channel {@code channelId}. */
    public void showNotification(Context context, MiPushInfo info, Intent intent, String channelId, String channelName) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing manager or push returns without posting anything.
        if (manager == null || info == null) return;
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // Called on every show from API 26 on, because a builder needs a channel there;
            // creating an existing channel id again does not add a second channel.
            manager.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        int id;
        // The lock gives two concurrent calls distinct ids, for example 1 and 2.
        synchronized (this) {
            id = nextId++;
        }
        // FLAG_IMMUTABLE exists from API 23 on, and newer Android versions require the mutability
        // flag on every PendingIntent.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        // The distinct request code keeps each notification's PendingIntent separate. With a
        // shared code, FLAG_UPDATE_CURRENT would replace the intent extras of earlier
        // notifications.
        PendingIntent pending = PendingIntent.getActivity(context, id, intent, flags);
        // A null or empty title falls back to the app's label.
        String title = TextUtils.isEmpty(info.getTitle()) ? context.getApplicationInfo().loadLabel(context.getPackageManager()).toString() : info.getTitle();
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(info.getContent())
                .setContentIntent(pending)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        manager.notify(id, builder.build());
    }
}

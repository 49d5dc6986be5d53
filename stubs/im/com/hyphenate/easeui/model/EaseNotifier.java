// Stand-in for the EaseUI chat kit: raises a status-bar notification for a new message, with the text, title,
// icon and launch intent the app's provider gives, as far as the app's settings provider allows.
package com.hyphenate.easeui.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.utils.EaseCommonUtils;

public class EaseNotifier {
    private static final String CHANNEL = "hyphenate_chat";
    private static final int NOTIFY_ID = 341;
    private EaseNotificationInfoProvider infoProvider;
    private long lastNotifyTime;

    public interface EaseNotificationInfoProvider {
        String getDisplayedText(EMMessage message);

        /**
         * Nothing here calls this, and no count of senders or messages is kept, whereas the kit
         * builds its text for several unread messages from it.
         */
        String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

        String getTitle(EMMessage message);

        int getSmallIcon(EMMessage message);

        Intent getLaunchIntent(EMMessage message);
    }

    /** The notifier of the IM client's application (read at each use). */
    public EaseNotifier() {
    }

    public void setNotificationInfoProvider(EaseNotificationInfoProvider provider) {
        infoProvider = provider;
    }

    public synchronized void onNewMsg(EMMessage message) {
        Context context = EMClient.getInstance().getContext();
        EaseUI.EaseSettingsProvider settings = EaseUI.getInstance().getSettingsProvider();
        if (context == null || message == null || (settings != null && !settings.isMsgNotifyAllowed(message))) return;
        String text = infoProvider != null ? infoProvider.getDisplayedText(message) : null;
        if (text == null) text = EaseCommonUtils.getMessageDigest(message, context);
        if (TextUtils.isEmpty(text)) return;
        String title = infoProvider != null ? infoProvider.getTitle(message) : null;
        if (title == null) title = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        int icon = infoProvider != null ? infoProvider.getSmallIcon(message) : 0;
        if (icon == 0) icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat;
        Intent launch = infoProvider != null ? infoProvider.getLaunchIntent(message) : null;
        if (launch == null) launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return;
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "chat", NotificationManager.IMPORTANCE_DEFAULT));
            b = new Notification.Builder(context, CHANNEL);
        } else {
            b = new Notification.Builder(context);
        }
        b.setSmallIcon(icon).setContentTitle(title).setContentText(text).setTicker(text).setAutoCancel(true).setWhen(System.currentTimeMillis());
        if (launch != null) {
            b.setContentIntent(PendingIntent.getActivity(context, NOTIFY_ID, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        nm.notify(NOTIFY_ID, b.build());
        vibrateAndPlayTone(message);
    }

    /** Vibrates and plays the notification tone, each only if the settings provider allows it; at most once a second. */
    public void vibrateAndPlayTone(EMMessage message) {
        Context context = EMClient.getInstance().getContext();
        if (context == null || System.currentTimeMillis() - lastNotifyTime < 1000) return;
        lastNotifyTime = System.currentTimeMillis();
        EaseUI.EaseSettingsProvider settings = EaseUI.getInstance().getSettingsProvider();
        if (settings == null || settings.isMsgVibrateAllowed(message)) {
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) v.vibrate(new long[]{0, 180, 80, 120}, -1);
        }
        if (settings == null || settings.isMsgSoundAllowed(message)) {
            Ringtone tone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (tone != null && !tone.isPlaying()) tone.play();
        }
    }
}

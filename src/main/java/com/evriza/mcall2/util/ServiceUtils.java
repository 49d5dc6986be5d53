/*
 * Stops a service driven by polling alarms: rebuilds the PendingIntent for the given class and
 * action, cancels the alarm and the PendingIntent, then stops the service.
 */
package com.evriza.mcall2.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Service control.
 */
public class ServiceUtils {

    /** Cancels any alarm that would start the service with this action, then stops the service. */
    public static void stopPollingService(Context context, Class<?> cls, String action) {
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        // Action, component and request code 0 must match those used when scheduling, since they
        // decide which PendingIntent getService returns.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, flags);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (manager != null) manager.cancel(pendingIntent);
        pendingIntent.cancel();
        // This intent carries no action, so stopping matches on the component only.
        context.stopService(new Intent(context, cls));
    }
}

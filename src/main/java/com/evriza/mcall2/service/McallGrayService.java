package com.evriza.mcall2.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started with the app so the process keeps a running service (and so a higher priority) while
 * calls and rooms run in the background; it is restarted by the system if killed.
 */
public class McallGrayService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

package com.evriza.mcall2.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its activity weakly. While a message is handled, the activity
 * is available in {@link #activity}; messages for an activity that is gone or finishing are
 * dropped.
 */
public class ActivityHandler<T extends Activity> extends Handler {

    private final WeakReference<T> reference;
    protected T activity;

    public ActivityHandler(T activity) {
        this.reference = new WeakReference<>(activity);
    }

    @Override
    public void dispatchMessage(Message msg) {
        T current = reference.get();
        if (current == null || current.isFinishing()) {
            return;
        }
        activity = current;
        try {
            super.dispatchMessage(msg);
        } finally {
            activity = null;
        }
    }
}

package com.evriza.mcall2.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The screens that are alive, by simple class name (one entry per name, the latest instance).
 * MCallFragmentActivity adds each screen when it is created and removes it when it is destroyed.
 */
public class ActivityStack {

    private static final ActivityStack instance = new ActivityStack();

    private final Map<String, Activity> activities = new LinkedHashMap<>();

    public static ActivityStack getInstance() {
        return instance;
    }

    public synchronized void add(String name, Activity activity) {
        activities.remove(name);
        activities.put(name, activity);
    }

    public synchronized void remove(Activity activity) {
        String name = activity.getClass().getSimpleName();
        if (activities.get(name) == activity) {
            activities.remove(name);
        }
    }

    public synchronized boolean isExistActivity(String name) {
        Activity activity = activities.get(name);
        return activity != null && !activity.isFinishing();
    }

    public synchronized void finish(String name) {
        Activity activity = activities.remove(name);
        if (activity != null) {
            activity.finish();
        }
    }

    /** Finishes every screen except the one named. */
    public synchronized void finishOther(String name) {
        for (String key : new ArrayList<>(activities.keySet())) {
            if (!key.equals(name)) {
                finish(key);
            }
        }
    }

    public synchronized void finishAll() {
        List<Activity> all = new ArrayList<>(activities.values());
        activities.clear();
        for (Activity activity : all) {
            activity.finish();
        }
    }
}

package com.evriza.mcall2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evriza.mcall2.net.api.ApiConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;

/**
 * Plays the device around the app under Robolectric: points the app's server setting at the
 * backend stand-in, starts the activities and services the app asks for, answers its permission
 * requests, runs the main looper, and shows what is on screen (texts and screenshots).
 */
public class Host {

    public final Application app = RuntimeEnvironment.getApplication();
    public final Backend backend;
    /** Whether permission requests are granted (the user taps "allow"). */
    public boolean grantPermissions = true;
    /** Whether each new screen is printed and saved as a PNG under target/screens. */
    public boolean report;

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final List<Object> answered = new ArrayList<>();
    private Activity shown;
    private long lastIdle;
    private int shots;

    public Host(Backend backend) {
        this.backend = backend;
        ApiConfig.apiUrl = backend.baseUrl();
    }

    /** Starts the manifest's launcher activity, as the home screen does. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    public Activity start(Intent intent) {
        ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (top != null && !top.get().isFinishing()) {
            top.pause();
        }
        Class<? extends Activity> cls = activityClass(intent.getComponent());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        stack.add(c);
        if (top != null && !top.get().isFinishing()) {
            top.stop();
        }
        return c.get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(ComponentName cn) {
        try {
            return (Class<? extends Activity>) Class.forName(cn.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen on top. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the app for the given time, doing what the device would between its steps. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            step();
            sleep(20);
        } while (System.currentTimeMillis() < end);
        step();
    }

    /** Runs until the condition holds or the time is up; returns whether it held. */
    public boolean runUntil(java.util.function.BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep(20);
        }
        return false;
    }

    /** One turn of the device: main looper, permission answers, new services and screens. */
    public void step() {
        idle();
        answerPermissions();
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            startService(service);
        }
        while ((service = shadowOf(app).getNextStoppedService()) != null) {
            stopService(service);
        }
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                continue; // an implicit intent no installed app handles (browser, settings, ...)
            }
            start(next);
            idle();
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                stack.remove(i);
                c.pause().stop().destroy();
                if (i == stack.size() && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().resume();
                }
            }
        }
        idle();
        Activity top = top();
        if (report && top != null && top != shown) {
            shown = top;
            show();
        }
    }

    /** Runs the main looper, its clock following real time, as on a device. */
    private void idle() {
        long now = System.nanoTime();
        long ms = lastIdle == 0 ? 0 : (now - lastIdle) / 1_000_000;
        lastIdle = now;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void answerPermissions() {
        for (ActivityController<? extends Activity> c : stack) {
            ShadowActivity sa = shadowOf(c.get());
            ShadowActivity.PermissionsRequest req = sa.getLastRequestedPermission();
            if (req == null || answered.contains(req)) {
                continue;
            }
            answered.add(req);
            int[] results = new int[req.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = grantPermissions ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            }
            if (grantPermissions) {
                shadowOf(app).grantPermissions(req.requestedPermissions);
            }
            c.get().onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
        }
    }

    private void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> c = services.get(name);
        if (c == null) {
            Class<? extends Service> cls;
            try {
                cls = Class.forName(name).asSubclass(Service.class);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            c = Robolectric.buildService(cls, intent).create();
            services.put(name, c);
        }
        c.withIntent(intent).startCommand(0, services.size());
    }

    private void stopService(Intent intent) {
        ServiceController<? extends Service> c = services.remove(intent.getComponent().getClassName());
        if (c != null) {
            c.destroy();
        }
    }

    /** The view with the given id name (com.evriza.mh.R.id) on the top dialog or screen. */
    public View view(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.findViewById(id) != null) {
            return d.findViewById(id);
        }
        View v = top().findViewById(id);
        if (v == null) {
            throw new IllegalStateException("no view " + idName + " on " + top().getClass().getSimpleName());
        }
        return v;
    }

    public void click(String idName) {
        view(idName).performClick();
        step();
    }

    public void type(String idName, String text) {
        ((EditText) view(idName)).setText(text);
        step();
    }

    public void back() {
        top().onBackPressed();
        step();
    }

    /** The texts shown on the top screen and on a dialog over it. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            collect(d.getWindow().getDecorView(), out);
        }
        if (top() != null) {
            collect(top().getWindow().getDecorView(), out);
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            } else if (v instanceof EditText && ((EditText) v).getHint() != null) {
                out.add("[" + ((EditText) v).getHint() + "]");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Prints the top screen's texts and saves its screenshot. */
    public void show() {
        Activity top = top();
        if (top == null) {
            return;
        }
        String name = top.getClass().getSimpleName();
        System.out.println("== " + name + ": " + String.join(" | ", texts()));
        View root = top.getWindow().getDecorView();
        if (root.getWidth() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            View dv = d.getWindow().getDecorView();
            Canvas canvas = new Canvas(bitmap);
            canvas.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.out.println("   screenshot: " + file.getPath());
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

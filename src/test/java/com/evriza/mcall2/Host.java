package com.evriza.mcall2;

import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.text.InputType;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.TextView;

import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.live.LiveLoginManager;
import com.evriza.mcall2.net.api.ApiConfig;
import com.evriza.mh.R;
import com.hyphenate.chat.EMClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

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
    private List<View> shownWindows;
    private int shots;
    private int toastsPrinted;

    public Host(Backend backend) {
        this.backend = backend;
        // The device has animations off (as the developer setting does): an animator ends at once.
        ValueAnimator.setDurationScale(0f);
        // Its shared storage (the "SD card") is mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ApiConfig.apiUrl = backend.baseUrl();
        ApiConfig.baseUrls.clear();
    }

    /** Closes every screen, as when the user leaves the app with Back. */
    public void closeScreens() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            c.pause().stop().destroy();
        }
        stack.clear();
        shown = null;
    }

    /** Closes the screens and services and signs the IM client out, as when the app's process ends. */
    public void close() {
        closeScreens();
        for (ServiceController<? extends Service> c : services.values()) {
            c.destroy();
        }
        services.clear();
        if (LiveLoginManager.getInstance().isLoginLiveZego()) {
            LiveLoginManager.getInstance().logoutLiveRoom();
        }
        EMClient.getInstance().logout(true);
        User.getInstance().setUserToken(null);
        idle();
    }

    /** The text of the last toast shown (the app's toasts use their own layout). */
    public String toast() {
        return text(ShadowToast.getLatestToast());
    }

    private static String text(Toast toast) {
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null) {
            return String.valueOf(((TextView) toast.getView().findViewById(R.id.txt_message)).getText());
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Starts the manifest's launcher activity, as the home screen does. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    public Activity start(Intent intent) {
        ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        Class<? extends Activity> cls = activityClass(intent.getComponent());
        if (top != null && !top.get().isFinishing() && top.get().getClass() == cls
                && ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || singleTop(intent.getComponent()))) {
            // single top (by the intent or the manifest): the screen on top gets the intent
            top.pause().newIntent(intent).resume();
            return top.get();
        }
        if (top != null && !top.get().isFinishing()) {
            top.pause();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        stack.add(c);
        if (top != null && !top.get().isFinishing()) {
            top.stop();
        }
        return c.get();
    }

    /** Whether the manifest gives the activity launchMode singleTop (a start over itself reuses it). */
    private boolean singleTop(ComponentName cn) {
        try {
            return app.getPackageManager().getActivityInfo(cn, 0).launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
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
        // Robolectric hands out the most recent start first: start them in the order they were asked for.
        List<Intent> started = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            started.add(0, next);
        }
        for (Intent intent : started) {
            if (intent.getComponent() == null) {
                continue; // an implicit intent no installed app handles (browser, settings, ...)
            }
            start(intent);
            idle();
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                stack.remove(i);
                c.pause().stop().destroy();
                Intent request = c.get().getIntent();
                if (i > 0 && requestCode(request) >= 0) {
                    // started for a result: the screen below gets it, as it does on a device
                    shadowOf(stack.get(i - 1).get()).receiveResult(request, shadowOf(c.get()).getResultCode(),
                            shadowOf(c.get()).getResultIntent());
                }
                if (i == stack.size() && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().resume();
                }
            }
        }
        idle();
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; report && toastsPrinted < toasts.size(); toastsPrinted++) {
            System.out.println("   toast: " + text(toasts.get(toastsPrinted)));
        }
        Activity top = top();
        if (report && top != null && (top != shown || !windows().equals(shownWindows))) {
            shown = top;
            shownWindows = windows();
            show();
        }
    }

    /** The request code the intent was started with; -1 when it was not started for a result. */
    private static int requestCode(Intent intent) {
        try {
            Object instrumentation = Shadow.extract(((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
            java.lang.reflect.Method find = instrumentation.getClass().getDeclaredMethod("getTargetAndRequestCodeForIntent", Intent.class);
            find.setAccessible(true);
            Object target = find.invoke(instrumentation, intent);
            java.lang.reflect.Field code = target.getClass().getDeclaredField("requestCode");
            code.setAccessible(true);
            return code.getInt(target);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return -1;
        }
    }

    /**
     * Runs the main looper, its clock following real time as on a device, but by at most 50 ms a
     * turn, so that a screen that animates without end can't make the clock run away.
     */
    private void idle() {
        long now = System.nanoTime();
        long ms = lastIdle == 0 ? 0 : Math.min(50, (now - lastIdle) / 1_000_000);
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
        if (intent.getComponent() == null) {
            // an implicit intent with the app's package: the manifest's intent filters name the service
            android.content.pm.ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            if (info == null) {
                return;
            }
            intent = new Intent(intent).setClassName(info.serviceInfo.packageName, info.serviceInfo.name);
        }
        ServiceController<? extends Service> c = services.remove(intent.getComponent().getClassName());
        if (c != null) {
            c.destroy();
        }
    }

    /** The windows on screen, topmost first: dialogs and popups over the top screen, then that screen. */
    public List<View> windows() {
        List<View> out = new ArrayList<>();
        Activity top = top();
        List<View> decors = new ArrayList<>();
        for (ActivityController<? extends Activity> c : stack) {
            decors.add(c.get().getWindow().getDecorView());
        }
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field f = global.getClass().getDeclaredField("mViews");
            f.setAccessible(true);
            @SuppressWarnings("unchecked")
            List<View> views = new ArrayList<>((List<View>) f.get(global));
            for (int i = views.size() - 1; i >= 0; i--) {
                View v = views.get(i);
                if (!decors.contains(v) && v.isShown()) {
                    out.add(v);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (top != null) {
            out.add(top.getWindow().getDecorView());
        }
        return out;
    }

    /** Whether a view with the given id name is shown. */
    public boolean has(String idName) {
        try {
            view(idName);
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /** The view with the given id name (com.evriza.mh.R.id) on the topmost window that has it. */
    public View view(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        for (View w : windows()) {
            View v = shownWithId(w, id);
            if (v != null) {
                return v;
            }
        }
        throw new IllegalStateException("no view " + idName + " on " + top().getClass().getSimpleName());
    }

    /** The first shown view with the id (a hidden one with the same id may come before it). */
    private static View shownWithId(View v, int id) {
        if (!v.isShown()) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shownWithId(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the topmost shown view whose text is the given text (or its clickable parent, or its list row). */
    public void tap(String text) {
        for (View w : windows()) {
            View v = withText(w, text);
            if (v != null) {
                while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
                    if (v.getParent() instanceof AdapterView) {
                        // a row of a list or grid: its item click
                        AdapterView<?> list = (AdapterView<?>) v.getParent();
                        int position = list.getPositionForView(v);
                        list.performItemClick(v, position, list.getItemIdAtPosition(position));
                        step();
                        return;
                    }
                    v = (View) v.getParent();
                }
                v.performClick();
                step();
                return;
            }
        }
        throw new IllegalStateException("no text " + text + " on " + top().getClass().getSimpleName());
    }

    private static View withText(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void click(String idName) {
        view(idName).performClick();
        step();
    }

    /** Types the text; "sms:PHONE" types the last SMS code the backend sent to that phone. */
    public void type(String idName, String text) {
        if (text.startsWith("sms:")) {
            text = backend.lastSmsCode(text.substring(4));
        }
        ((EditText) view(idName)).setText(text);
        step();
    }

    public void back() {
        top().onBackPressed();
        step();
    }

    /** The texts shown on the top screen and the dialogs and popups over it, topmost first. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View w : windows()) {
            collect(w, out);
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            boolean secret = (((TextView) v).getInputType() & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_PASSWORD;
            if (t != null && t.toString().trim().length() > 0) {
                out.add(secret ? t.toString().replaceAll(".", "*") : t.toString().trim());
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
        Canvas canvas = new Canvas(bitmap);
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View w = windows.get(i);
            int[] at = new int[2];
            w.getLocationOnScreen(at);
            canvas.save();
            if (w != root && at[0] == 0 && at[1] == 0) {
                // a dialog window: centred, with the dim behind it
                canvas.drawColor(0x66000000);
                canvas.translate((root.getWidth() - w.getWidth()) / 2f, (root.getHeight() - w.getHeight()) / 2f);
            } else {
                canvas.translate(at[0], at[1]);
            }
            w.draw(canvas);
            canvas.restore();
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

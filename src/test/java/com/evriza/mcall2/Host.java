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
import android.view.WindowManager;
import android.text.InputType;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.TextView;

import com.evriza.mcall2.activity.MainActivity;
import com.evriza.mcall2.activity.loginAndRegister.LoginActivity;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
    /** The gallery's newest picture (what a pick from the album hands back). */
    private File newestPicture;
    private final List<Object> answered = new ArrayList<>();
    private Activity shown;
    private long lastIdle;
    private List<View> shownWindows;
    private int shots;
    private int toastsPrinted;
    /** The pages each web view loaded, oldest first, as the device's web engine fetched them (url, html). */
    private final Map<WebView, List<String[]>> pages = new WeakHashMap<>();
    private static final String PAY_SERVICE = "https://pay.example/";
    /** A page script's call of an object the app added to the page: Name.method('text') or Name.method(). */
    private static final Pattern SCRIPT_CALL = Pattern.compile("(\\w+)\\.(\\w+)\\((?:'((?:[^'\\\\]|\\\\.)*)')?\\)");


    public Host(Backend backend) {
        this.backend = backend;
        // The device has animations off (as the developer setting does): an animator ends at once.
        ValueAnimator.setDurationScale(0f);
        // Its shared storage (the "SD card") is mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ApiConfig.apiUrl = backend.baseUrl();
        ApiConfig.baseUrls.clear();
        // It plays sounds and recordings (a second each).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Its gallery holds a picture.
        try {
            gallery("gallery.png");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        // A new process: the file provider has not read its paths yet (the last test's directories are gone),
        // and no page-view upload is under way (the last test's may have ended unanswered).
        try {
            java.lang.reflect.Field paths = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((Map<?, ?>) paths.get(null)).clear();
            java.lang.reflect.Field uploading = com.evriza.mcall2.util.StatisticsUtils.class.getDeclaredField("uploading");
            uploading.setAccessible(true);
            uploading.set(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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

    /**
     * Ends the app as its process ends: the services and screens close, the live room (joined or
     * being joined) and the IM client sign out, and what the app still had under way is dropped:
     * the main looper runs no more in this test (Robolectric clears it), and the stand-ins drop
     * what comes back later for this application.
     */
    public void close() {
        // The services first: destroying one runs the main looper, which must not deliver to closed screens.
        for (ServiceController<? extends Service> c : services.values()) {
            c.destroy();
        }
        services.clear();
        closeScreens();
        LiveLoginManager.getInstance().logoutLiveRoom();
        EMClient.getInstance().logout(true);
        User.getInstance().setUserToken(null);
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

    /** What the user looks for (a view, a text, a row) is not on screen. */
    public static class NotShown extends IllegalStateException {
        NotShown(String message) {
            super(message);
        }
    }

    /** Logs the account in through the login screen (every seed account's password is pass1234). */
    public void login(String phone) {
        start(new Intent(app, LoginActivity.class));
        type("edit_account", phone);
        type("edit_pwd", "pass1234");
        click("btn_login");
        check(runUntil(() -> top() instanceof MainActivity, 10000), "no main screen after logging in as " + phone);
    }

    /** Opens a screen the way a link does (banners, system messages): MainActivity's target. */
    public void follow(String target) {
        start(new Intent(app, MainActivity.class).putExtra("targetStr", target));
        check(runUntil(() -> !(top() instanceof MainActivity), 10000), "the link " + target + " opened nothing");
    }

    /** Waits until the screen or the last toast shows the text. */
    public void waitFor(String text) {
        check(runUntil(() -> texts().contains(text) || text.equals(toast()), 10000), "no " + text + " in " + texts() + " / " + toast());
    }

    public void waitForScreen(Class<? extends Activity> screen) {
        check(runUntil(() -> screen.isInstance(top()), 10000), "on " + top());
    }

    private static void check(boolean held, String otherwise) {
        if (!held) {
            throw new AssertionError(otherwise);
        }
    }

    /** Another device's call: a plain HTTP request to the backend stand-in; returns its envelope. */
    public static org.json.JSONObject post(Backend backend, String method, String... kv) throws Exception {
        StringBuilder body = new StringBuilder("Method=" + method);
        for (int i = 0; i < kv.length; i += 2) {
            body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl()).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toString().getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            return new org.json.JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * Runs until the condition holds or the time is up, for the app as well as by the wall clock;
     * returns whether it held. A condition that looks for what is not on screen yet (a
     * {@link NotShown}) does not hold.
     */
    public boolean runUntil(java.util.function.BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        long appEnd = android.os.SystemClock.uptimeMillis() + millis;
        while (System.currentTimeMillis() < end || android.os.SystemClock.uptimeMillis() < appEnd) {
            step();
            try {
                if (condition.getAsBoolean()) {
                    return true;
                }
            } catch (NotShown e) {
                // not there yet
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
                answer(intent); // the device's own apps (gallery, camera); no other installed app handles one
                continue;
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
        for (View w : windows()) {
            for (WebView web : webViewsIn(w)) {
                String url = shadowOf(web).getLastLoadedUrl();
                if (url != null) {
                    loadPage(web, url);
                }
            }
        }
        idle();
        // A frame: scrolling views (pagers moving to a page) go on as drawing would move them.
        for (View w : windows()) {
            computeScroll(w);
        }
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

    /**
     * The device's own apps answer what the top screen asked for: the gallery hands back its
     * newest picture, the camera takes one and writes it where the screen asked.
     */
    private void answer(Intent intent) {
        if (android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(intent.getAction())) {
            // the settings page: the user allows drawing over other apps and comes back
            ShadowSettings.setCanDrawOverlays(grantPermissions);
        }
        Activity requester = top();
        if (requester == null || requestCode(intent) < 0) {
            return;
        }
        if (android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
            try (OutputStream out = new FileOutputStream(file(intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)))) {
                Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(requester).receiveResult(intent, Activity.RESULT_OK, null);
        } else if ((Intent.ACTION_PICK.equals(intent.getAction()) || Intent.ACTION_GET_CONTENT.equals(intent.getAction()))
                && String.valueOf(intent.getType()).startsWith("image/")) {
            shadowOf(requester).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(newestPicture)));
        }
    }

    /** The file behind a file: address or one of the app's file provider. */
    private File file(android.net.Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        try {
            java.lang.reflect.Method strategy = android.support.v4.content.FileProvider.class.getDeclaredMethod("getPathStrategy", android.content.Context.class, String.class);
            strategy.setAccessible(true);
            Object paths = strategy.invoke(null, app, uri.getAuthority());
            java.lang.reflect.Method file = paths.getClass().getDeclaredMethod("getFileForUri", android.net.Uri.class);
            file.setAccessible(true);
            return (File) file.invoke(paths, uri);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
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

    private static void computeScroll(View v) {
        v.computeScroll();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            computeScroll(((ViewGroup) v).getChildAt(i));
        }
    }

    /**
     * The windows on screen, topmost first: the dialogs and popups over the top screen (those of
     * covered or finished screens are not on screen), the system's overlays, then that screen.
     */
    public List<View> windows() {
        List<View> out = new ArrayList<>();
        Activity top = top();
        if (top == null) {
            return out;
        }
        View decor = top.getWindow().getDecorView();
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field f = global.getClass().getDeclaredField("mViews");
            f.setAccessible(true);
            java.lang.reflect.Field p = global.getClass().getDeclaredField("mParams");
            p.setAccessible(true);
            @SuppressWarnings("unchecked")
            List<View> views = new ArrayList<>((List<View>) f.get(global));
            @SuppressWarnings("unchecked")
            List<WindowManager.LayoutParams> params = new ArrayList<>((List<WindowManager.LayoutParams>) p.get(global));
            // the screen's own tokens: its activity's (dialogs) and its window's (popups); a popup over a dialog has the dialog's
            java.util.Set<android.os.IBinder> tokens = new java.util.HashSet<>();
            tokens.add(decor.getWindowToken());
            int index = views.indexOf(decor);
            if (index >= 0 && index < params.size()) {
                tokens.add(params.get(index).token);
            }
            for (int i = 0; i < views.size() && i < params.size(); i++) {
                View v = views.get(i);
                WindowManager.LayoutParams lp = params.get(i);
                boolean overlay = lp.type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW;
                if (v != decor && v.isShown() && (overlay || lp.token != null && tokens.contains(lp.token))) {
                    out.add(0, v);
                    tokens.add(v.getWindowToken());
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        out.add(decor);
        return out;
    }

    /** Whether a view with the given id name is shown. */
    public boolean has(String idName) {
        try {
            view(idName);
            return true;
        } catch (NotShown e) {
            return false;
        }
    }

    /** The view with the given id name (com.evriza.mh.R.id) on the topmost window that has it. */
    public View view(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        for (View w : windows()) {
            View v = shownWithId(w, id);
            if (v != null && !v.getGlobalVisibleRect(new android.graphics.Rect())) {
                // a page of a pager beside the current one: a view with the id on screen comes first
                View onScreen = onScreenWithId(w, id);
                v = onScreen != null ? onScreen : v;
            }
            if (v != null) {
                return v;
            }
        }
        throw new NotShown("no view " + idName + " on " + top().getClass().getSimpleName());
    }

    private static View onScreenWithId(View v, int id) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect())) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = onScreenWithId(((ViewGroup) v).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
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

    /**
     * Taps the topmost shown view whose text is the given text, as a finger does: the touch goes to
     * the view that takes it (see {@link #touch}). A text in a list that is not on screen yet is
     * scrolled to first.
     */
    public void tap(String text) {
        touch(textView(text), false);
    }

    /** Long-presses the view showing the text (a chat message's menu, a row's actions). */
    public void longTap(String text) {
        touch(textView(text), true);
    }

    private View textView(String text) {
        for (int pass = 0; pass < 2; pass++) {
            for (View w : windows()) {
                View v = withText(w, text);
                if (v != null) {
                    return v;
                }
            }
            if (pass == 0) {
                scrollTo(text);
            }
        }
        throw new NotShown("no text " + text + " on " + top().getClass().getSimpleName());
    }

    /**
     * A finger's tap (or long press) on the view: the touch goes to the view that takes it, the
     * view itself or the nearest parent that is clickable (long-clickable), or to the row of a
     * list or grid (its item click). A disabled view takes the touch and does nothing; so does a
     * view that nothing takes. The run says so.
     */
    public void touch(View v, boolean longPress) {
        View target = v;
        while (!(longPress ? target.isLongClickable() : target.isClickable() || target.isLongClickable())) {
            if (target.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                if (longPress) {
                    longClickItem(list, target, position);
                } else {
                    list.performItemClick(target, position, list.getItemIdAtPosition(position));
                }
                step();
                return;
            }
            if (!(target.getParent() instanceof View)) {
                say("nothing takes a " + (longPress ? "long press" : "tap") + " on " + describe(v));
                return;
            }
            target = (View) target.getParent();
        }
        if (!target.isEnabled()) {
            say(describe(target) + " is disabled: the " + (longPress ? "long press" : "tap") + " does nothing");
            return;
        }
        if (longPress) {
            target.performLongClick();
        } else {
            target.performClick();
        }
        step();
    }

    private static void longClickItem(AdapterView<?> list, View row, int position) {
        AdapterView.OnItemLongClickListener l = list.getOnItemLongClickListener();
        if (l != null) {
            l.onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        }
    }

    private void say(String what) {
        if (report) {
            System.out.println("   (" + what + ")");
        }
    }

    private String describe(View v) {
        String name = v.getId() == View.NO_ID ? v.getClass().getSimpleName() : app.getResources().getResourceEntryName(v.getId());
        return v instanceof TextView ? name + " \"" + ((TextView) v).getText() + "\"" : name;
    }

    /**
     * Holds the view down (the talk button) for the given time while the user speaks into the
     * microphone, then lets go.
     */
    public void hold(String idName, long millis) {
        hold(view(idName), millis);
    }

    public void hold(View v, long millis) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        step();
        speak();
        run(millis);
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + millis, android.view.MotionEvent.ACTION_UP, x, y, 0));
        step();
    }

    /** The keyboard's action key on the field (search, send, done: as the field asks). */
    public void enter(String idName) {
        TextView field = (TextView) view(idName);
        int action = field.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION;
        field.onEditorAction(action == 0 ? android.view.inputmethod.EditorInfo.IME_ACTION_DONE : action);
        step();
    }

    /**
     * The device's gallery: the pictures the media store lists (newest first), each written as a
     * PNG photo under the app's files.
     */
    public void gallery(String... names) throws java.io.IOException {
        android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{android.provider.MediaStore.Images.Media.DATA});
        for (String name : names) {
            File file = new File(app.getFilesDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            cursor.addRow(new Object[]{file.getAbsolutePath()});
        }
        newestPicture = new File(app.getFilesDir(), names[0]);
        android.content.ContentProvider media = new android.content.ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
                cursor.moveToPosition(-1);
                return cursor;
            }

            @Override
            public String getType(android.net.Uri uri) {
                return "image/png";
            }

            @Override
            public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
                return null;
            }

            @Override
            public int delete(android.net.Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
                return 0;
            }
        };
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(android.provider.MediaStore.AUTHORITY, media);
    }

    /** The microphone: what the user says goes into the file of each recording the top screen has under way. */
    public void speak() {
        speakInto(top(), 0);
    }

    private void speakInto(Object owner, int depth) {
        for (Class<?> c = owner.getClass(); c != null && c.getName().startsWith("com."); c = c.getSuperclass()) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) || f.getType().isPrimitive()) {
                    continue;
                }
                Object value;
                try {
                    f.setAccessible(true);
                    value = f.get(owner);
                } catch (ReflectiveOperationException | RuntimeException e) {
                    continue;
                }
                if (value instanceof android.media.MediaRecorder) {
                    org.robolectric.shadows.ShadowMediaRecorder recorder = shadowOf((android.media.MediaRecorder) value);
                    if (recorder.getState() == org.robolectric.shadows.ShadowMediaRecorder.STATE_RECORDING) {
                        try (FileOutputStream out = new FileOutputStream(recorder.getOutputPath())) {
                            out.write(new byte[2048]);
                        } catch (java.io.IOException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                } else if (value != null && depth < 2 && value.getClass().getName().startsWith("com.")) {
                    speakInto(value, depth + 1);
                }
            }
        }
    }

    /**
     * Clicks the view showing the text inside an on-screen view with the id (or its clickable
     * parent there); pages of a pager beside the current one are off screen.
     */
    public void tapIn(String idName, String text) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        for (View w : windows()) {
            View v = inWithId(w, id, text);
            if (v != null) {
                touch(v, false);
                return;
            }
        }
        throw new NotShown("no text " + text + " in " + idName);
    }

    private static View inWithId(View v, int id, String text) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect())) {
            return null;
        }
        View found = v.getId() == id ? withText(v, text) : null;
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = inWithId(((ViewGroup) v).getChildAt(i), id, text);
        }
        return found;
    }

    /**
     * Scrolls the lists on screen, a row at a time as the user's swipes would, until one shows the
     * text (waiting up to 5 s for the lists to fill).
     */
    public void scrollTo(String text) {
        boolean shown = runUntil(() -> {
            List<android.support.v7.widget.RecyclerView> lists = new ArrayList<>();
            for (View w : windows()) {
                listsOnScreen(w, lists);
            }
            for (android.support.v7.widget.RecyclerView list : lists) {
                for (int i = 0; list.getAdapter() != null && i <= list.getAdapter().getItemCount(); i++) {
                    if (withText(list, text) != null) {
                        return true;
                    }
                    list.scrollToPosition(Math.min(i, list.getAdapter().getItemCount() - 1));
                    step();
                }
            }
            return false;
        }, 5000);
        if (!shown) {
            throw new NotShown("no row shows " + text);
        }
    }

    private static void listsOnScreen(View v, List<android.support.v7.widget.RecyclerView> out) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (v instanceof android.support.v7.widget.RecyclerView) {
            out.add((android.support.v7.widget.RecyclerView) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            listsOnScreen(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Pulls the list in the pull-to-refresh layout with the id down: its refresh runs. */
    public void pull(String idName) {
        try {
            java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(view(idName))).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        step();
    }

    /** Clicks the shown view with the id in the list row (or other group) that shows the text. */
    public void clickIn(String text, String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        for (View w : windows()) {
            for (View v = withText(w, text); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                View found = v.findViewById(id);
                if (found != null && found.isShown()) {
                    touch(found, false);
                    return;
                }
            }
        }
        throw new NotShown("no " + idName + " by " + text + " on " + top().getClass().getSimpleName());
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

    /** Taps the view with the id (see {@link #touch}). */
    public void click(String idName) {
        touch(view(idName), false);
    }

    /** Long-presses the view with the id. */
    public void longClick(String idName) {
        touch(view(idName), true);
    }

    /** Types the text; "sms:PHONE" types the last SMS code the backend sent to that phone. */
    public void type(String idName, String text) {
        if (text.startsWith("sms:")) {
            text = backend.lastSmsCode(text.substring(4));
        }
        ((EditText) view(idName)).setText(text);
        step();
    }

    /**
     * Presses Back: the key goes to the topmost window that takes keys (a showing dialog or
     * focusable popup first, else the screen), through its key handling as on a phone.
     */
    public void back() {
        for (View w : windows()) {
            if ((((WindowManager.LayoutParams) w.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                long t = android.os.SystemClock.uptimeMillis();
                w.dispatchKeyEvent(new android.view.KeyEvent(t, t, android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK, 0));
                w.dispatchKeyEvent(new android.view.KeyEvent(t, t, android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK, 0));
                break;
            }
        }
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

    private static List<WebView> webViewsIn(View v) {
        List<WebView> out = new ArrayList<>();
        if (v instanceof WebView && v.isShown()) {
            out.add((WebView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(webViewsIn(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * The device's web engine: fetches the page a web view was told to load, runs the page's calls
     * of the objects the app added to it (addJavascriptInterface), and reports the load to the
     * app's clients as a browser does (started, progress, finished).
     */
    private void loadPage(WebView web, String url) {
        try {
            // the load is taken: a later loadUrl (a refresh) is a new load
            java.lang.reflect.Field last = org.robolectric.shadows.ShadowWebView.class.getDeclaredField("lastUrl");
            last.setAccessible(true);
            last.set(shadowOf(web), null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        String html = fetch(url);
        pages.computeIfAbsent(web, k -> new ArrayList<>()).add(new String[]{url, html});
        WebViewClient client = shadowOf(web).getWebViewClient();
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        if (client != null) {
            client.onPageStarted(web, url, null);
        }
        StringBuilder scripts = new StringBuilder();
        for (Matcher script = Pattern.compile("(?s)<script>(.*?)</script>").matcher(html == null ? "" : html); script.find(); ) {
            scripts.append(script.group(1)).append('\n');
        }
        for (Matcher m = SCRIPT_CALL.matcher(scripts); m.find(); ) {
            Object bridge = shadowOf(web).getJavascriptInterface(m.group(1));
            if (bridge == null) {
                continue;
            }
            try {
                if (m.group(3) == null) {
                    bridge.getClass().getMethod(m.group(2)).invoke(bridge);
                } else {
                    bridge.getClass().getMethod(m.group(2), String.class).invoke(bridge, m.group(3).replace("\\'", "'"));
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        if (chrome != null) {
            chrome.onProgressChanged(web, 100);
        }
        if (client != null) {
            client.onPageFinished(web, url);
        }
    }

    /**
     * The page at the address; only this machine's server answers (the device has no other
     * network). The payment service's pages (pay.example, a billing service) come from its
     * stand-in there, under pay/ (the page's own router reads the path after "#/").
     */
    private String fetch(String url) {
        if (url.startsWith(PAY_SERVICE)) {
            url = backend.baseUrl() + "pay/" + url.substring(PAY_SERVICE.length()).replaceFirst("^#/", "");
        }
        if (!url.startsWith(backend.baseUrl())) {
            return null;
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(3000);
            c.setReadTimeout(3000);
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** The pages the top screen's web view loaded, oldest first (their addresses). */
    public List<String> pageLoads() {
        List<String> out = new ArrayList<>();
        for (String[] page : pages.getOrDefault(webView(), new ArrayList<>())) {
            out.add(page[0]);
        }
        return out;
    }

    /** The web view on the top screen, or null. */
    public WebView webView() {
        List<WebView> found = top() == null ? new ArrayList<>() : webViewsIn(top().getWindow().getDecorView());
        return found.isEmpty() ? null : found.get(0);
    }

    /** The text of the page the top screen's web view shows (null before a page came). */
    public String page() {
        List<String[]> loaded = pages.get(webView());
        String html = loaded == null || loaded.isEmpty() ? null : loaded.get(loaded.size() - 1)[1];
        return html == null ? null : html.replaceAll("(?s)<title>.*?</title>|<script>.*?</script>", "")
                .replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
    }

    /** Prints the top screen's texts and saves its screenshot. */
    public void show() {
        Activity top = top();
        if (top == null) {
            return;
        }
        String name = top.getClass().getSimpleName();
        System.out.println("== " + name + ": " + String.join(" | ", texts()));
        if (webView() != null) {
            System.out.println("   page: " + page());
        }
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

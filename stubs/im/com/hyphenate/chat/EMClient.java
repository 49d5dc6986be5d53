// Stand-in for the Hyphenate IM SDK (served only with native libraries and its maker's cloud): the client.
// It signs in, sends and receives through the backend stand-in instead of the vendor's cloud: an HTTP POST to the
// app's server setting (ApiConfig.apiUrl, read at call time) with the method name in the form field "Method".
// While signed in, a poller (every 500 ms) fetches new messages and hands them to the message listeners.
package com.hyphenate.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class EMClient {
    static final String TAG = "EMClient";
    /** The backend's MessageID for an IM session it no longer has. */
    private static final int SESSION_ENDED = -10442;
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final EMClient INSTANCE = new EMClient();

    /** Network work (sign-in, sending, rooms) runs here, one call at a time, like the SDK's own worker. */
    final ExecutorService io = Executors.newSingleThreadExecutor(r -> daemon(r, "em-io"));
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "em-poll"));
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMChatRoomManager chatroomManager = new EMChatRoomManager(this);
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    /**
     * Last sequence number fetched per server and account, so a later sign-in of the same account gets only new
     * messages (and a new server, as a test host starts one per test, all of its own).
     */
    private final Map<String, Long> lastSeq = new ConcurrentHashMap<>();
    private volatile String currentUser;
    /** This device's sign-in at the backend; a poll with an older one is refused once the account signs in elsewhere. */
    private volatile String imSession;
    private volatile boolean connected;
    /** Bumped at each sign-in and sign-out, so a poll of an earlier session cannot touch the current one. */
    private volatile int session;
    /** Bumped when another application takes the client (see {@link #init}). */
    private volatile int process;
    private ScheduledFuture<?> pollTask;
    private Context appContext;
    private EMOptions options;
    boolean debug;

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /**
     * A new application is a new process (a test host starts one per test): the previous one's sign-in, its
     * conversations and the work it had under way end with it.
     */
    public void init(Context context, EMOptions options) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (appContext != null && app != appContext) {
            process++;
            stopSession();
            chatManager.clear();
        }
        this.appContext = app;
        this.options = options;
    }

    /** Runs network work on the SDK's worker, unless the application that asked for it has ended by then. */
    void work(Runnable task) {
        final int asked = process;
        io.execute(() -> {
            if (asked == process) task.run();
        });
    }

    /** Runs a callback on the main thread, unless the application it was meant for has ended by then. */
    void post(Runnable callback) {
        final int asked = process;
        MAIN.post(() -> {
            if (asked == process) callback.run();
        });
    }

    public Context getContext() {
        return appContext;
    }

    public EMOptions getOptions() {
        return options;
    }

    public void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatroomManager;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Checks the account and password with the backend; the callback runs on the SDK's worker thread. */
    public void login(final String userName, final String password, final EMCallBack callback) {
        work(() -> {
            if (currentUser != null) {
                if (callback != null) callback.onError(EMError.USER_ALREADY_LOGIN, "User is already login");
                return;
            }
            final int asked = session;
            try {
                JSONObject data = data("ImLogin", "UserName", userName, "Password", password);
                synchronized (this) {
                    // signed out (or the application ended) while the sign-in was under way: it is dropped
                    if (asked != session) return;
                    currentUser = data.optString("UserName", userName);
                    imSession = data.optString("Session", null);
                    startPolling(currentUser);
                }
                setConnected(true);
                if (callback != null) callback.onSuccess();
            } catch (HyphenateException e) {
                int code = e.getErrorCode() == EMError.GENERAL_ERROR ? EMError.USER_AUTHENTICATION_FAILED : e.getErrorCode();
                if (callback != null) callback.onError(code, e.getMessage());
            }
        });
    }

    /** Ends the session at once (the backend is told in the background); true when a session was open. */
    public boolean logout(boolean unbindToken) {
        final String user = currentUser;
        stopSession();
        if (user == null) return false;
        work(() -> {
            try {
                call("ImLogout", "UserName", user);
            } catch (Exception e) {
                log("logout: " + e);
            }
        });
        return true;
    }

    private synchronized void stopSession() {
        session++;
        if (pollTask != null) pollTask.cancel(false);
        pollTask = null;
        currentUser = null;
        connected = false;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    private synchronized void startPolling(final String user) {
        if (pollTask != null) pollTask.cancel(false);
        final int id = ++session;
        pollTask = scheduler.scheduleWithFixedDelay(() -> pollOnce(user, id), 0, 500, TimeUnit.MILLISECONDS);
    }

    private void pollOnce(String user, int id) {
        if (id != session) return;
        String key;
        try {
            key = serverUrl() + user;
        } catch (IOException e) {
            return;
        }
        Long after = lastSeq.get(key);
        try {
            JSONObject reply = call("ImPoll", "UserName", user, "After", String.valueOf(after == null ? 0 : after), "Session", imSession);
            if (reply.optInt("MessageID") == SESSION_ENDED && id == session) {
                // The backend no longer knows this session (signed out, or signed in elsewhere): end it here too.
                stopSession();
                for (EMConnectionListener l : connectionListeners) l.onDisconnected(EMError.USER_LOGIN_ANOTHER_DEVICE);
                return;
            }
            setConnected(true);
            JSONObject data = reply.optJSONObject("Data");
            if (!reply.optBoolean("ReturnStatus") || data == null || id != session) return;
            if (after != null && data.optLong("Seq", after) < after) {
                // the backend started afresh: read its messages from the start
                lastSeq.put(key, 0L);
                return;
            }
            lastSeq.put(key, data.optLong("Seq", after == null ? 0 : after));
            if (data.optJSONArray("Messages") != null) chatManager.deliver(user, data.optJSONArray("Messages"));
        } catch (IOException e) {
            setConnected(false);
        } catch (JSONException e) {
            log("poll: " + e);
        }
    }

    private void setConnected(boolean now) {
        if (connected == now || (now && currentUser == null)) return;
        connected = now;
        for (EMConnectionListener l : connectionListeners) {
            if (now) l.onConnected();
            else l.onDisconnected(EMError.SERVER_NOT_REACHABLE);
        }
    }

    void log(String msg) {
        if (debug) Log.d(TAG, msg);
    }

    /** Calls a backend method and returns its Data object; a refusal or a transport fault becomes a HyphenateException. */
    static JSONObject data(String method, String... keyValues) throws HyphenateException {
        try {
            JSONObject reply = call(method, keyValues);
            if (!reply.optBoolean("ReturnStatus")) {
                throw new HyphenateException(EMError.GENERAL_ERROR, reply.optString("MessageCN", method + " refused"));
            }
            JSONObject data = reply.optJSONObject("Data");
            return data == null ? new JSONObject() : data;
        } catch (IOException | JSONException e) {
            throw new HyphenateException(EMError.SERVER_NOT_REACHABLE, String.valueOf(e.getMessage()));
        }
    }

    /** One form-encoded POST to the backend stand-in; returns the reply envelope. */
    static JSONObject call(String method, String... keyValues) throws IOException, JSONException {
        StringBuilder body = new StringBuilder("Method=").append(URLEncoder.encode(method, "UTF-8"));
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            body.append('&').append(URLEncoder.encode(keyValues[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1] == null ? "" : keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl()).openConnection();
        try {
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            int code = conn.getResponseCode();
            try (InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                if (in == null) throw new IOException("HTTP " + code);
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
                return new JSONObject(buf.toString("UTF-8"));
            }
        } finally {
            conn.disconnect();
        }
    }

    /** The app's server setting, read each time so a changed setting takes effect at once. */
    static String serverUrl() throws IOException {
        try {
            Object url = Class.forName("com.evriza.mcall2.net.api.ApiConfig").getField("apiUrl").get(null);
            return String.valueOf(url);
        } catch (ReflectiveOperationException e) {
            throw new IOException("no server setting: " + e);
        }
    }
}

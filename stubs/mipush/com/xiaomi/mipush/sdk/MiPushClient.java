// Stand-in for the Xiaomi push SDK (not served): registration, account, alias and topics go to the backend
// stand-in (PushSetAccount, PushSubscribe; HTTP POST to the app's server setting ApiConfig.apiUrl with the method
// in the form field "Method"), and each command result goes to the app's push receiver (the manifest receiver for
// com.xiaomi.mipush.RECEIVE_MESSAGE). Once an account or registration id is set, a poller (PushPoll, every second)
// hands the pushed pass-through messages to the receiver's onReceivePassThroughMessage. All on the main thread.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_SET_ACCOUNT = "set-account";
    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
    static final String ACTION_RECEIVE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    private static final String TAG = "MiPushClient";
    /** Result code of a command the backend refused or could not be reached for. */
    private static final long ERROR_SERVICE_UNAVAILABLE = 70000001L;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService IO = Executors.newSingleThreadExecutor(r -> daemon(r, "mipush-io"));
    private static final ScheduledExecutorService POLLER = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "mipush-poll"));
    private static final Map<String, Long> lastSeq = new ConcurrentHashMap<>();
    private static volatile Context appContext;
    private static volatile String regId;
    private static volatile String account;
    private static ScheduledFuture<?> pollTask;

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    /** The receiver is the calling application's (a test host starts a new one per test). */
    private static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Gives this install a registration id (kept for the process) and reports it as the "register" result. */
    public static void registerPush(Context context, String appID, String appKey) {
        init(context);
        if (regId == null) regId = UUID.randomUUID().toString().replace("-", "");
        report(COMMAND_REGISTER, 0, null, regId);
        startPolling();
    }

    public static String getRegId(Context context) {
        return regId;
    }

    public static void setUserAccount(Context context, final String userAccount, final String category) {
        init(context);
        IO.execute(() -> {
            boolean ok = call("PushSetAccount", "Account", userAccount) != null;
            if (ok) {
                account = userAccount;
                startPolling();
            }
            report(COMMAND_SET_ACCOUNT, ok ? 0 : ERROR_SERVICE_UNAVAILABLE, category, userAccount);
        });
    }

    /** The alias is set on the signed-in account (or, before one is set, on the registration id). */
    public static void setAlias(Context context, final String alias, final String category) {
        init(context);
        IO.execute(() -> {
            String target = target();
            boolean ok = target != null && call("PushSetAccount", "Account", target, "Alias", alias) != null;
            report(COMMAND_SET_ALIAS, ok ? 0 : ERROR_SERVICE_UNAVAILABLE, category, alias);
        });
    }

    public static void subscribe(Context context, final String topic, final String category) {
        init(context);
        IO.execute(() -> {
            String target = target();
            boolean ok = target != null && call("PushSubscribe", "Account", target, "Topic", topic) != null;
            report(COMMAND_SUBSCRIBE_TOPIC, ok ? 0 : ERROR_SERVICE_UNAVAILABLE, category, topic);
        });
    }

    private static String target() {
        return account != null ? account : regId;
    }

    private static synchronized void startPolling() {
        if (pollTask == null) pollTask = POLLER.scheduleWithFixedDelay(MiPushClient::pollOnce, 0, 1, TimeUnit.SECONDS);
    }

    private static void pollOnce() {
        String target = target();
        if (target == null) return;
        String seqKey = serverUrl() + target; // a new server (a test host starts one per test) has its own sequence
        Long after = lastSeq.get(seqKey);
        JSONObject data = call("PushPoll", "Account", target, "After", String.valueOf(after == null ? 0 : after));
        if (data == null) return;
        lastSeq.put(seqKey, data.optLong("Seq", after == null ? 0 : after));
        JSONArray messages = data.optJSONArray("Messages");
        for (int i = 0; messages != null && i < messages.length(); i++) {
            JSONObject json = messages.optJSONObject(i);
            if (json == null) continue;
            MiPushMessage m = new MiPushMessage();
            m.setMessageId(target + "-" + (after == null ? 0 : after) + "-" + i);
            m.setTitle(json.optString("Title"));
            m.setContent(json.optString("Content"));
            m.setDescription(json.optString("Description"));
            m.setTopic(json.optString("Topic"));
            m.setAlias(json.optString("Alias"));
            m.setUserAccount(account);
            m.setPassThrough(1);
            Map<String, String> extra = new HashMap<>();
            JSONObject ex = json.optJSONObject("Extra");
            for (Iterator<String> keys = ex == null ? null : ex.keys(); keys != null && keys.hasNext(); ) {
                String key = keys.next();
                extra.put(key, ex.optString(key));
            }
            m.setExtra(extra);
            deliver(PushMessageReceiver.KIND_PASS_THROUGH, m);
        }
    }

    private static void report(String command, long resultCode, String category, String... args) {
        MiPushCommandMessage m = new MiPushCommandMessage();
        m.setCommand(command);
        m.setResultCode(resultCode);
        m.setCategory(category);
        m.setCommandArguments(new ArrayList<>(Arrays.asList(args)));
        deliver(null, m);
    }

    /** Hands the payload to a fresh instance of the app's push receiver on the main thread. */
    private static void deliver(final String kind, final Serializable payload) {
        MAIN.post(() -> {
            Context context = appContext;
            Class<?> receiver = context == null ? null : receiverClass(context);
            if (receiver == null) return;
            Intent intent = new Intent(ACTION_RECEIVE).setPackage(context.getPackageName())
                    .putExtra(PushMessageReceiver.EXTRA_KIND, kind).putExtra(PushMessageReceiver.EXTRA_PAYLOAD, payload);
            try {
                ((BroadcastReceiver) receiver.newInstance()).onReceive(context, intent);
            } catch (ReflectiveOperationException e) {
                Log.w(TAG, "cannot create " + receiver + ": " + e);
            }
        });
    }

    private static Class<?> receiverClass(Context context) {
        Intent query = new Intent(ACTION_RECEIVE).setPackage(context.getPackageName());
        List<String> names = new ArrayList<>();
        for (ResolveInfo r : context.getPackageManager().queryBroadcastReceivers(query, 0)) names.add(r.activityInfo.name);
        names.add("com.evriza.mcall2.mipush.XiaoMiMessageReceiver");
        for (String name : names) {
            try {
                Class<?> c = Class.forName(name);
                if (PushMessageReceiver.class.isAssignableFrom(c)) return c;
            } catch (ClassNotFoundException ignored) {
                // try the next one
            }
        }
        return null;
    }

    /** The app's server setting, read each time. */
    private static String serverUrl() {
        try {
            return String.valueOf(Class.forName("com.evriza.mcall2.net.api.ApiConfig").getField("apiUrl").get(null));
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }

    /** One form-encoded POST to the backend stand-in; its Data object, or null when refused or unreachable. */
    private static JSONObject call(String method, String... keyValues) {
        try {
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
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    byte[] chunk = new byte[4096];
                    for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
                }
                JSONObject reply = new JSONObject(buf.toString("UTF-8"));
                if (!reply.optBoolean("ReturnStatus")) return null;
                return reply.optJSONObject("Data") != null ? reply.optJSONObject("Data") : new JSONObject();
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            Log.w(TAG, method + ": " + e);
            return null;
        }
    }
}

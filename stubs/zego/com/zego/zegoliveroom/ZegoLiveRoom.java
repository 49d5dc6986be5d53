// Stand-in for the Zego live-room SDK (not served; the real one needs native libraries and the vendor's servers).
// A device and renderer stand-in: it keeps the SDK context, user, room login, publishing, playing, mic, speaker,
// aux and paused state the app sets, and calls the app's callbacks in order on the main thread. There is no real
// media, so sound levels are 0. Room messages and the streams published go to the room's other members through
// the backend stand-in (the app's server setting ApiConfig.apiUrl, methods ZegoRoomSend, ZegoStreamUpdate and
// ZegoRoomPoll): a login finds the streams the others publish, and a poller fetches what changes every 300 ms.
package com.zego.zegoliveroom;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.callback.IZegoRoomMessageCallback;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import com.zego.zegoliveroom.callback.IZegoIMCallback;
import com.zego.zegoliveroom.constants.ZegoConstants;
import com.zego.zegoliveroom.entity.ZegoRoomMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ZegoLiveRoom {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static SDKContext sdkContext;
    /** Bumped when another application sets the SDK context (see {@link #setSDKContext}). */
    private static volatile int process;
    private static String userID;
    private static String userName;

    private long appID;
    private boolean inited;
    private volatile String roomID;
    private String publishingStream;
    private final Set<String> playingStreams = new LinkedHashSet<>();
    private boolean micEnabled = true;
    private boolean speakerEnabled = true;
    private boolean builtInSpeakerOn = true;
    private boolean auxEnabled;
    private boolean paused;
    private IZegoRoomCallback roomCallback;
    private IZegoLivePublisherCallback publisherCallback;
    private IZegoLivePlayerCallback playerCallback;
    private IZegoIMCallback imCallback;
    private final ScheduledExecutorService net = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "zego-net");
        t.setDaemon(true);
        return t;
    });
    private ScheduledFuture<?> poll;
    /** Bumped at each login and logout, so a login's work that runs after a logout starts no poll. */
    private volatile int logins;
    private volatile long lastMessage;

    public interface SDKContext {
        String getSoFullPath();

        String getLogPath();

        Application getAppContext();
    }

    /**
     * A context of another application is a new process (a test host starts one per test): the work the previous
     * one had under way is dropped.
     */
    public static boolean setSDKContext(SDKContext context) {
        if (sdkContext != null && context != null && sdkContext.getAppContext() != context.getAppContext()) process++;
        sdkContext = context;
        return context != null;
    }

    /** Runs a callback on the main thread, unless the application it was meant for has ended by then. */
    private static void post(Runnable callback) {
        post(process, callback);
    }

    /** The same for work the application numbered asked started (see {@link #process}). */
    private static void post(final int asked, Runnable callback) {
        MAIN.post(() -> {
            if (asked == process) callback.run();
        });
    }

    /** The identity used in every room; it must be set (non-empty) before a login. */
    public static boolean setUser(String id, String name) {
        if (id == null || id.isEmpty()) return false;
        userID = id;
        userName = name;
        return true;
    }

    /** Needs the SDK context set first, as the real SDK does. */
    public boolean initSDK(long appID, byte[] appSign) {
        if (sdkContext == null) return false;
        this.appID = appID;
        inited = true;
        return true;
    }

    public boolean unInitSDK() {
        logoutRoom();
        inited = false;
        return true;
    }

    public void setZegoRoomCallback(IZegoRoomCallback callback) {
        roomCallback = callback;
    }

    public void setZegoLivePublisherCallback(IZegoLivePublisherCallback callback) {
        publisherCallback = callback;
    }

    public void setZegoLivePlayerCallback(IZegoLivePlayerCallback callback) {
        playerCallback = callback;
    }

    public void setZegoIMCallback(IZegoIMCallback callback) {
        imCallback = callback;
    }

    public boolean loginRoom(String roomID, int role, IZegoLoginCompletionCallback callback) {
        return loginRoom(roomID, roomID, role, callback);
    }

    /** Joins the room (one at a time); the callback then gets 0 and the room's streams (none: no peers). */
    public boolean loginRoom(final String roomID, String roomName, int role, final IZegoLoginCompletionCallback callback) {
        if (!inited || userID == null || roomID == null || roomID.isEmpty() || this.roomID != null) return false;
        this.roomID = roomID;
        final String room = roomID;
        final int asked = process, login = ++logins;
        // The login finds the streams the others publish in the room; from then on the poller
        // hands on their messages and stream changes.
        net.execute(() -> {
            ZegoStreamInfo[] streams = new ZegoStreamInfo[0];
            try {
                JSONObject data = call("ZegoRoomPoll", "RoomID", room, "UserID", userID, "After", "0");
                lastMessage = data.optLong("Seq");
                streams = streams(data.optJSONArray("Streams"));
            } catch (Exception e) {
                lastMessage = 0;
            }
            final ZegoStreamInfo[] found = streams;
            post(asked, () -> {
                if (callback != null && login == logins) callback.onLoginCompletion(0, found);
            });
            synchronized (this) {
                if (login == logins) poll = net.scheduleWithFixedDelay(() -> pollMessages(room, asked), 300, 300, TimeUnit.MILLISECONDS);
            }
        });
        return true;
    }

    private static ZegoStreamInfo[] streams(JSONArray list) {
        ZegoStreamInfo[] streams = new ZegoStreamInfo[list == null ? 0 : list.length()];
        for (int i = 0; i < streams.length; i++) {
            JSONObject m = list.optJSONObject(i);
            ZegoStreamInfo info = streams[i] = new ZegoStreamInfo();
            info.userID = m.optString("UserID");
            info.userName = m.optString("UserName");
            info.streamID = m.optString("StreamID");
            info.extraInfo = m.optString("ExtraInfo");
        }
        return streams;
    }

    /** New messages and stream changes of the room from the other members, handed on in order. */
    private void pollMessages(final String room, final int asked) {
        try {
            JSONObject data = call("ZegoRoomPoll", "RoomID", room, "UserID", userID, "After", String.valueOf(lastMessage));
            JSONArray list = data.optJSONArray("Messages");
            lastMessage = data.optLong("Seq", lastMessage);
            for (int i = 0; list != null && i < list.length(); i++) {
                final JSONObject m = list.getJSONObject(i);
                if ("stream".equals(m.optString("Kind"))) {
                    final ZegoStreamInfo[] changed = streams(new JSONArray().put(m));
                    final int type = m.optBoolean("Added") ? ZegoConstants.StreamUpdateType.Added : ZegoConstants.StreamUpdateType.Deleted;
                    post(asked, () -> {
                        if (room.equals(roomID) && roomCallback != null) roomCallback.onStreamUpdated(type, changed, room);
                    });
                } else {
                    final ZegoRoomMessage msg = new ZegoRoomMessage();
                    msg.fromUserID = m.optString("UserID");
                    msg.fromUserName = m.optString("UserName");
                    msg.messageID = m.optLong("Seq");
                    msg.content = m.optString("Content");
                    msg.type = m.optInt("Type");
                    msg.category = m.optInt("Category");
                    post(asked, () -> {
                        if (room.equals(roomID) && imCallback != null) imCallback.onRecvRoomMessage(room, new ZegoRoomMessage[]{msg});
                    });
                }
            }
        } catch (Exception e) {
            // the backend is away for a moment: the next poll tries again
        }
    }

    /** Tells the room's other members that a stream starts or stops. */
    private void announce(final String room, final String stream, final String extraInfo, final boolean added) {
        final String from = userID, name = userName;
        net.execute(() -> {
            try {
                call("ZegoStreamUpdate", "RoomID", room, "UserID", from, "UserName", name, "StreamID", stream,
                        "ExtraInfo", extraInfo, "Added", added ? "1" : "0");
            } catch (Exception e) {
                // the others miss this change, as when a device loses the network
            }
        });
    }

    /** One form-encoded POST to the backend stand-in at the app's server setting; returns the envelope's Data. */
    private static JSONObject call(String method, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder("Method=").append(method);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            body.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1] == null ? "" : keyValues[i + 1], "UTF-8"));
        }
        String url = String.valueOf(Class.forName("com.evriza.mcall2.net.api.ApiConfig").getField("apiUrl").get(null));
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(3000);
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
            if (!reply.optBoolean("ReturnStatus")) throw new IllegalStateException(reply.optString("MessageCN"));
            return reply.optJSONObject("Data") == null ? new JSONObject() : reply.optJSONObject("Data");
        } finally {
            conn.disconnect();
        }
    }

    /** Leaves the room, stopping what was published or played in it. */
    public boolean logoutRoom() {
        if (roomID == null) return false;
        stopPublishing();
        for (String stream : playingStreams.toArray(new String[0])) stopPlayingStream(stream);
        synchronized (this) {
            if (poll != null) poll.cancel(false);
            logins++;
        }
        roomID = null;
        return true;
    }

    public String getRoomID() {
        return roomID;
    }

    public boolean startPublishing(String streamID, String title, int flag) {
        return startPublishing(streamID, title, flag, "");
    }

    /** Needs a room; the publisher callback then gets state 0 for the stream. */
    public boolean startPublishing(final String streamID, String title, int flag, String extraInfo) {
        if (roomID == null || publishingStream != null || streamID == null) return false;
        publishingStream = streamID;
        announce(roomID, streamID, extraInfo, true);
        post(() -> {
            if (publisherCallback != null && streamID.equals(publishingStream)) {
                HashMap<String, Object> info = new HashMap<>();
                info.put("streamID", streamID);
                publisherCallback.onPublishStateUpdate(0, streamID, info);
            }
        });
        return true;
    }

    public boolean stopPublishing() {
        boolean was = publishingStream != null;
        if (was && roomID != null) announce(roomID, publishingStream, "", false);
        publishingStream = null;
        return was;
    }

    public boolean isPublishing() {
        return publishingStream != null;
    }

    /** Needs a room; the player callback then gets state 0 for the stream. The view is not drawn into. */
    public boolean startPlayingStream(final String streamID, View view) {
        if (roomID == null || streamID == null || !playingStreams.add(streamID)) return false;
        post(() -> {
            if (playerCallback != null && playingStreams.contains(streamID)) playerCallback.onPlayStateUpdate(0, streamID);
        });
        return true;
    }

    public boolean stopPlayingStream(String streamID) {
        return playingStreams.remove(streamID);
    }

    public boolean isPlaying(String streamID) {
        return playingStreams.contains(streamID);
    }

    /** Sends the message to the room's other members; the callback gets 0 once the backend has it. */
    public boolean sendRoomMessage(final int type, final int category, final String content, final IZegoRoomMessageCallback callback) {
        if (roomID == null) return false;
        final String room = roomID;
        final String from = userID, name = userName;
        final int asked = process;
        net.execute(() -> {
            long id;
            int error = 0;
            try {
                id = call("ZegoRoomSend", "RoomID", room, "UserID", from, "UserName", name, "Content", content,
                        "Type", String.valueOf(type), "Category", String.valueOf(category)).optLong("Seq");
            } catch (Exception e) {
                id = 0;
                error = -1;
            }
            final long messageID = id;
            final int errorCode = error;
            post(asked, () -> {
                if (callback != null) callback.onSendRoomMessage(errorCode, room, messageID);
            });
        });
        return true;
    }

    public boolean enableMic(boolean enable) {
        micEnabled = enable;
        return true;
    }

    public boolean isMicEnabled() {
        return micEnabled;
    }

    public boolean enableSpeaker(boolean enable) {
        speakerEnabled = enable;
        return true;
    }

    public boolean isSpeakerEnabled() {
        return speakerEnabled;
    }

    public boolean setBuiltInSpeakerOn(boolean on) {
        builtInSpeakerOn = on;
        return true;
    }

    public boolean isBuiltInSpeakerOn() {
        return builtInSpeakerOn;
    }

    public boolean enableAux(boolean enable) {
        auxEnabled = enable;
        return true;
    }

    public boolean isAuxEnabled() {
        return auxEnabled;
    }

    /** No microphone is captured here, so the level is 0. */
    public float getCaptureSoundLevel() {
        return 0f;
    }

    /** No stream carries sound here, so the level is 0. */
    public float getSoundLevelOfStream(String streamID) {
        return 0f;
    }

    public void pauseModule(int moduleType) {
        paused = true;
    }

    public void resumeModule(int moduleType) {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }
}

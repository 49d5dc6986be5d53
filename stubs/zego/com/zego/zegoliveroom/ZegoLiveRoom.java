// Stand-in for the Zego live-room SDK (not served; the real one needs native libraries and the vendor's servers).
// A device and renderer stand-in: it keeps the SDK context, user, room login, publishing, playing, mic, speaker,
// aux and paused state the app sets, and calls the app's callbacks in order on the main thread. There is no real
// media and no other member in a room, so sound levels are 0 and a login finds no streams.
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

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

public class ZegoLiveRoom {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static SDKContext sdkContext;
    private static String userID;
    private static String userName;

    private long appID;
    private boolean inited;
    private String roomID;
    private String publishingStream;
    private final Set<String> playingStreams = new LinkedHashSet<>();
    private boolean micEnabled = true;
    private boolean speakerEnabled = true;
    private boolean builtInSpeakerOn = true;
    private boolean auxEnabled;
    private boolean paused;
    private long messageSeq;
    private IZegoRoomCallback roomCallback;
    private IZegoLivePublisherCallback publisherCallback;
    private IZegoLivePlayerCallback playerCallback;

    public interface SDKContext {
        String getSoFullPath();

        String getLogPath();

        Application getAppContext();
    }

    public static boolean setSDKContext(SDKContext context) {
        sdkContext = context;
        return context != null;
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

    public boolean loginRoom(String roomID, int role, IZegoLoginCompletionCallback callback) {
        return loginRoom(roomID, roomID, role, callback);
    }

    /** Joins the room (one at a time); the callback then gets 0 and the room's streams (none: no peers). */
    public boolean loginRoom(final String roomID, String roomName, int role, final IZegoLoginCompletionCallback callback) {
        if (!inited || userID == null || roomID == null || roomID.isEmpty() || this.roomID != null) return false;
        this.roomID = roomID;
        MAIN.post(() -> {
            if (callback != null) callback.onLoginCompletion(0, new ZegoStreamInfo[0]);
        });
        return true;
    }

    /** Leaves the room, stopping what was published or played in it. */
    public boolean logoutRoom() {
        if (roomID == null) return false;
        stopPublishing();
        for (String stream : playingStreams.toArray(new String[0])) stopPlayingStream(stream);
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
        MAIN.post(() -> {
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
        publishingStream = null;
        return was;
    }

    public boolean isPublishing() {
        return publishingStream != null;
    }

    /** Needs a room; the player callback then gets state 0 for the stream. The view is not drawn into. */
    public boolean startPlayingStream(final String streamID, View view) {
        if (roomID == null || streamID == null || !playingStreams.add(streamID)) return false;
        MAIN.post(() -> {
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

    public boolean sendRoomMessage(int type, int category, final String content, final IZegoRoomMessageCallback callback) {
        if (roomID == null) return false;
        final String room = roomID;
        final long id = ++messageSeq;
        MAIN.post(() -> {
            if (callback != null) callback.onSendRoomMessage(0, room, id);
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

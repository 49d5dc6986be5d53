/*
 * Runs the single voice-call session on the shared ZegoLiveRoom. loginRoom registers roomCallback,
 * logs in, and in the login reply enables the mic, publishes ownStreamId and plays every other
 * stream already in the room. roomCallback then starts and stops peer streams as they come and go.
 * logoutRoom stops publishing and all playback, leaves the room and resets phone audio. The inRoom
 * flag keeps replies that arrive after a logout from acting, playingStreams records what must be
 * stopped, and every result reaches the screens through post on the main thread.
 */
package com.evriza.mcall2.call;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.ZegoEvent;
import com.evriza.mcall2.live.LiveLoginManager;
import com.orhanobut.logger.Logger;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.constants.ZegoConstants;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The 1:1 voice call room. Both sides log in to the room named by the call order, publish
 * "userId_roomId" and play each other. Room changes are posted as {@link ZegoEvent}: 10 joined,
 * 11 the peer's stream came, 12 it left (peer hung up), 18 login failed, 19 connection lost,
 * 20 kicked out, 21 publishing failed.
 */
public class CallManager {
    /**
     * Lazily created by the synchronized getInstance, so every screen shares one call state.
     */
    private static CallManager instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only streams whose startPlayingStream returned true, so logoutRoom stops exactly these; the
     * set also keeps a stream from being started twice.
     */
    private final Set<String> playingStreams = new LinkedHashSet<>();
    private boolean calling;
    /** A login was sent and not yet undone (the SDK holds one room at a time). */
    private boolean inRoom;
    /**
     * Becomes true only in a successful login reply and gates the mic toggles; logoutRoom clears
     * it.
     */
    private boolean loginZego;
    /**
     * Lets the stream lists skip the own stream; for example, user 42 in room "abc" publishes
     * "42_abc".
     */
    private String ownStreamId = "";

    public static synchronized CallManager getInstance() {
        if (instance == null) {
            instance = new CallManager();
        }
        return instance;
    }

    /** true while a call is talking (from the call screen's start until the room is left). */
    public boolean isCalling() {
        return calling;
    }

    public void setCalling(boolean calling) {
        this.calling = calling;
    }

    public boolean isLoginZego() {
        return loginZego;
    }

    /** Joins the call room {@code roomId}; the caller creates it, the callee joins. */
    public void loginRoom(Context context, String roomId, boolean isCaller) {
        // Stops the previous call's publishing and playback and drops its callback before the new
        // login starts.
        if (inRoom) logoutRoom();
        ZegoLiveRoom room = LiveLoginManager.getInstance().getZegoLiveRoom();
        ownStreamId = User.getInstance().getStringUserId() + "_" + roomId;
        // Set before the login is sent, so room events for this login reach roomCallback.
        room.setZegoRoomCallback(roomCallback);
        // Set before the async login, so the check in the reply sees it; a logoutRoom that runs
        // before the reply clears it, and the reply is then ignored.
        inRoom = true;
        boolean sent = room.loginRoom(roomId, isCaller ? ZegoConstants.RoomRole.Anchor : ZegoConstants.RoomRole.Audience, (errorCode, streamList) -> {
            if (!inRoom) return;
            if (errorCode != 0) {
                Logger.d("zego call login failed " + errorCode);
                // Undoes inRoom and the callback before the failure event is posted.
                logoutRoom();
                post(new ZegoEvent(18, "进入通话房间失败"));
                return;
            }
            loginZego = true;
            // Each call starts on the earpiece in communication mode.
            setSpeakerphone(false);
            room.enableMic(true);
            // A publish failure posts 21 but does not stop the flow: 10 is still posted and peers
            // are still played.
            if (!room.startPublishing(ownStreamId, "", ZegoConstants.PublishFlag.JoinPublish)) {
                post(new ZegoEvent(21, "通话推流失败"));
            }
            post(new ZegoEvent(10));
            // Streams that were already in the room at login; the flag makes event 11 fire at most
            // once, however many peer streams the list holds.
            boolean peer = false;
            if (streamList != null) {
                for (ZegoStreamInfo info : streamList) {
                    if (!ownStreamId.equals(info.streamID)) {
                        play(room, info.streamID);
                        peer = true;
                    }
                }
            }
            if (peer) post(new ZegoEvent(11));
        });
        // Without this, inRoom would stay true and the next loginRoom would log out a room that
        // was never joined.
        if (!sent) {
            inRoom = false;
            post(new ZegoEvent(18, "进入通话房间失败"));
        }
    }

    /** Leaves the call room and ends the call state. */
    public void logoutRoom() {
        // These two are cleared even when no login is outstanding, so ending a call always resets
        // them.
        calling = false;
        loginZego = false;
        // A repeated logout returns here and does not call the SDK again.
        if (!inRoom) return;
        inRoom = false;
        ZegoLiveRoom room = LiveLoginManager.getInstance().getZegoLiveRoom();
        room.stopPublishing();
        for (String id : playingStreams) {
            room.stopPlayingStream(id);
        }
        playingStreams.clear();
        room.logoutRoom();
        // After this, stream updates from the old room no longer post call events.
        room.setZegoRoomCallback(null);
        // Undoes the communication mode and speaker that setSpeakerphone turned on.
        AudioManager am = audioManager();
        am.setSpeakerphoneOn(false);
        am.setMode(AudioManager.MODE_NORMAL);
    }

    /** Hands-free: the peer is heard on the loudspeaker. */
    public void openSpeakerMode() {
        setSpeakerphone(true);
    }

    /** Back to the earpiece. */
    public void closeSpeakerMode() {
        setSpeakerphone(false);
    }

    /** Mutes the own microphone. */
    public void openQueitMode() {
        // Ignored until the login reply arrives; that reply turns the mic on in any case.
        if (loginZego) LiveLoginManager.getInstance().getZegoLiveRoom().enableMic(false);
    }

    public void closeQuietMode() {
        if (loginZego) LiveLoginManager.getInstance().getZegoLiveRoom().enableMic(true);
    }

    private void setSpeakerphone(boolean on) {
        AudioManager am = audioManager();
        // The mode is set on every toggle, so using the speaker before login also switches audio
        // to communication mode.
        am.setMode(AudioManager.MODE_IN_COMMUNICATION);
        am.setSpeakerphoneOn(on);
    }

    private AudioManager audioManager() {
        return (AudioManager) MCallApplication.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    private void play(ZegoLiveRoom room, String streamId) {
        // A stream is recorded only when the start succeeds, and one already playing is skipped,
        // for example when both the login list and an update report it.
        if (!playingStreams.contains(streamId) && room.startPlayingStream(streamId, null)) {
            playingStreams.add(streamId);
        }
    }

    private void post(Object event) {
        // Subscribers always receive events on the main thread, whatever thread the SDK calls back
        // on.
        mainHandler.post(() -> org.greenrobot.eventbus.EventBus.getDefault().post(event));
    }

    private final IZegoRoomCallback roomCallback = new IZegoRoomCallback() {
        @Override
        public void onKickOut(int reason, String roomID) {
            // Only posts the event; leaving the room is up to whoever handles it.
            post(new ZegoEvent(20, "被踢出通话房间"));
        }

        @Override
        public void onDisconnect(int errorCode, String roomID) {
            post(new ZegoEvent(19, "通话连接断开"));
        }

        @Override
        public void onStreamUpdated(int type, ZegoStreamInfo[] streams, String roomID) {
            if (streams == null) return;
            ZegoLiveRoom room = LiveLoginManager.getInstance().getZegoLiveRoom();
            for (ZegoStreamInfo info : streams) {
                // The own published stream also shows up in updates and is never played.
                if (ownStreamId.equals(info.streamID)) continue;
                if (type == ZegoConstants.StreamUpdateType.Added) {
                    play(room, info.streamID);
                    // Posted for every added peer stream, even when play skipped it as a
                    // duplicate.
                    post(new ZegoEvent(11));
                } else if (type == ZegoConstants.StreamUpdateType.Deleted) {
                    // Stops only streams this manager started; event 12 is posted for every
                    // deleted peer stream all the same.
                    if (playingStreams.remove(info.streamID)) room.stopPlayingStream(info.streamID);
                    post(new ZegoEvent(12, "对方已挂断"));
                }
            }
        }
    };
}

package com.evriza.mcall2.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evriza.mcall2.entity.bean.ApplyListBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.LiveLineEvent;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.entity.event.ZegoEvent;
import com.evriza.mcall2.zego.LoginCallback;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoIMCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.constants.ZegoConstants;
import com.zego.zegoliveroom.entity.ZegoRoomMessage;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The live room's audio: owns the one {@link ZegoLiveRoom} of the app (CallManager uses it too),
 * logs in to a live room, publishes the own stream ("userId_liveId", with the user as
 * {@link ZegoUserModel} JSON in the stream's extra info) and plays the other members' streams.
 * Stream changes are posted as MessageEvent "zego_add" / "zego_deleted" (code = extra info), the
 * loss of the room as ZegoEvent 26 (login failure: 18). Seat events go to the other members as
 * room messages ({@code {"type":eventType,"data":ApplyListBean JSON}}); those of the others are
 * posted here as {@link LiveLineEvent}s.
 */
public class LiveLoginManager {
    /** Room messages carry seat events as text chat messages. */
    private static final int MESSAGE_TYPE_TEXT = 1;
    private static final int MESSAGE_CATEGORY_CHAT = 1;
    private static final byte[] SIGN_KEY = "ZEGO_SIGN_KEY_PLACEHOLDER".getBytes();

    private static LiveLoginManager instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<String> playingStreams = new LinkedHashSet<>();
    private ZegoLiveRoom zegoLiveRoom;
    private long appID;
    private boolean sdkReady;
    /** A login was sent and not yet undone (the SDK holds one room at a time). */
    private boolean inRoom;
    private boolean loginLive;
    private boolean author;
    private boolean publishing;
    private String ownStreamId = "";
    private String title = "";

    public static synchronized LiveLoginManager getInstance() {
        if (instance == null) {
            instance = new LiveLoginManager();
        }
        return instance;
    }

    /** The app's SDK instance, initialised with the current app id. */
    public synchronized ZegoLiveRoom getZegoLiveRoom() {
        if (zegoLiveRoom == null) {
            zegoLiveRoom = new ZegoLiveRoom();
        }
        if (!sdkReady) {
            sdkReady = zegoLiveRoom.initSDK(appID, SIGN_KEY);
        }
        return zegoLiveRoom;
    }

    /** The live's SDK app id; a new id re-initialises the SDK on next use. */
    public synchronized void setAppID(int appID) {
        if (appID == this.appID) return;
        this.appID = appID;
        if (sdkReady && !loginLive) {
            zegoLiveRoom.unInitSDK();
            sdkReady = false;
        }
    }

    public boolean isLoginLiveZego() {
        return loginLive;
    }

    /**
     * Logs in to the live room {@code roomId} as author (loginType 1) or audience (2). On success
     * the members' streams are played, a started live ({@code currentLiveId} > 0) is published by
     * its author, and {@code callback} gets the room's streams.
     */
    public void loginLiveRoom(Context context, String roomId, String title, int loginType, String streamId, String liveId,
                              String currentLiveId, LoginCallback callback) {
        if (inRoom) logoutLiveRoom();
        ZegoLiveRoom room = getZegoLiveRoom();
        author = loginType == 1;
        this.title = title == null ? "" : title;
        ownStreamId = streamId == null ? "" : streamId;
        room.setZegoRoomCallback(roomCallback);
        room.setZegoIMCallback(imCallback);
        inRoom = true;
        boolean sent = room.loginRoom(roomId, author ? ZegoConstants.RoomRole.Anchor : ZegoConstants.RoomRole.Audience, (errorCode, streamList) -> {
            if (!inRoom) return;
            if (errorCode != 0) {
                Logger.d("zego live login failed " + errorCode);
                logoutLiveRoom();
                post(new ZegoEvent(18, "进入直播间失败"));
                return;
            }
            loginLive = true;
            ZegoStreamInfo[] streams = streamList == null ? new ZegoStreamInfo[0] : streamList;
            for (ZegoStreamInfo info : streams) {
                if (!ownStreamId.equals(info.streamID)) playStream(info.streamID);
            }
            if (author && parseInt(currentLiveId) > 0) {
                publish(selfModel());
            }
            if (callback != null) {
                mainHandler.post(() -> callback.onLoginSuccess(streams));
            }
        });
        if (!sent) {
            inRoom = false;
            post(new ZegoEvent(18, "进入直播间失败"));
        }
    }

    /** The own stream id starts publishing (the author opens the live); any other is played. */
    public void starPlayLive(String streamId) {
        if (!loginLive || TextUtils.isEmpty(streamId)) return;
        if (streamId.equals(ownStreamId)) {
            publish(selfModel());
        } else {
            playStream(streamId);
        }
    }

    /** An audience member taken on the mic publishes "userId_liveId" with the seat in the extra info. */
    public void startAudiencePublish(Context context, ApplyListBean bean, String liveId) {
        if (!loginLive || bean == null) return;
        ownStreamId = bean.getUserID() + "_" + liveId;
        publish(new ZegoUserModel(bean.getUserID(), bean.getNickName(), bean.getDataUrl(), bean.getIndex()));
    }

    public void stopPublish() {
        if (publishing && zegoLiveRoom != null) {
            zegoLiveRoom.stopPublishing();
        }
        publishing = false;
    }

    /** On the mic (true) the microphone is opened, off the mic it is closed. */
    public void switchUserLinkStatus(boolean linking) {
        if (zegoLiveRoom != null) zegoLiveRoom.enableMic(linking || author);
    }

    public void openMic(boolean open) {
        if (zegoLiveRoom != null) zegoLiveRoom.enableMic(open);
    }

    /** Stops every stream being played. */
    public void stopPlayMixLive() {
        if (zegoLiveRoom != null) {
            for (String id : new ArrayList<>(playingStreams)) {
                zegoLiveRoom.stopPlayingStream(id);
            }
        }
        playingStreams.clear();
    }

    /** Pauses the room's audio, e.g. during a phone call. */
    public void pauseModule() {
        if (loginLive) zegoLiveRoom.pauseModule(ZegoConstants.ModuleType.AUDIO);
    }

    public void resumeModule() {
        if (loginLive) zegoLiveRoom.resumeModule(ZegoConstants.ModuleType.AUDIO);
    }

    public void logoutLiveRoom() {
        stopPublish();
        stopPlayMixLive();
        if (zegoLiveRoom != null && inRoom) {
            zegoLiveRoom.logoutRoom();
        }
        inRoom = false;
        if (zegoLiveRoom != null) {
            zegoLiveRoom.setZegoRoomCallback(null);
            zegoLiveRoom.setZegoIMCallback(null);
        }
        loginLive = false;
    }

    /** Sends a seat event (type + ApplyListBean JSON) to the other members of the room. */
    public void sendRoomMsg(int eventType, String json) {
        if (!loginLive) return;
        try {
            String content = new JSONObject().put("type", eventType).put("data", json).toString();
            zegoLiveRoom.sendRoomMessage(MESSAGE_TYPE_TEXT, MESSAGE_CATEGORY_CHAT, content,
                    (errorCode, roomId, messageId) -> Logger.d("room message " + eventType + " sent: " + errorCode));
        } catch (Exception e) {
            Logger.d("room message failed " + e.getMessage());
        }
    }

    /** The own microphone level (0 when not in a room). */
    public float getCaptureSoundLevel() {
        return loginLive ? zegoLiveRoom.getCaptureSoundLevel() : 0f;
    }

    /** The level of a played stream. */
    public float getSoundLevelOfStream(String streamId) {
        return loginLive ? zegoLiveRoom.getSoundLevelOfStream(streamId) : 0f;
    }

    /** The level of a mic user's stream as the author plays it. */
    public float getSoundLevelOfStream4Author(String streamId) {
        return getSoundLevelOfStream(streamId);
    }

    private void publish(ZegoUserModel self) {
        if (publishing || TextUtils.isEmpty(ownStreamId)) return;
        zegoLiveRoom.enableMic(true);
        publishing = zegoLiveRoom.startPublishing(ownStreamId, title, ZegoConstants.PublishFlag.JoinPublish, new Gson().toJson(self));
        if (!publishing) Logger.d("zego publish failed " + ownStreamId);
    }

    private void playStream(String streamId) {
        if (TextUtils.isEmpty(streamId) || playingStreams.contains(streamId)) return;
        if (zegoLiveRoom.startPlayingStream(streamId, null)) {
            playingStreams.add(streamId);
        }
    }

    /** The author's own stream; it sits on no mic seat. */
    private ZegoUserModel selfModel() {
        User user = User.getInstance();
        return new ZegoUserModel(user.getStringUserId(), user.getNickName(), user.getHeadImg(), 0);
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private void post(Object event) {
        mainHandler.post(() -> EventBus.getDefault().post(event));
    }

    /** Seat events from the other members of the room. */
    private final IZegoIMCallback imCallback = (roomID, messages) -> {
        for (ZegoRoomMessage message : messages) {
            try {
                JSONObject content = new JSONObject(message.content);
                ApplyListBean bean = new Gson().fromJson(content.optString("data"), ApplyListBean.class);
                if (bean != null) EventBus.getDefault().post(new LiveLineEvent(content.optInt("type"), bean));
            } catch (Exception e) {
                Logger.d("room message not understood: " + message.content);
            }
        }
    };

    private final IZegoRoomCallback roomCallback = new IZegoRoomCallback() {
        @Override
        public void onKickOut(int reason, String roomID) {
            loginLive = false;
            post(new ZegoEvent(26, "被踢出直播间"));
        }

        @Override
        public void onDisconnect(int errorCode, String roomID) {
            loginLive = false;
            post(new ZegoEvent(26, "直播间连接断开"));
        }

        @Override
        public void onStreamUpdated(int type, ZegoStreamInfo[] streams, String roomID) {
            if (streams == null) return;
            for (ZegoStreamInfo info : streams) {
                if (ownStreamId.equals(info.streamID)) continue;
                if (type == ZegoConstants.StreamUpdateType.Added) {
                    playStream(info.streamID);
                    post(new MessageEvent("zego_add", info.extraInfo));
                } else if (type == ZegoConstants.StreamUpdateType.Deleted) {
                    if (playingStreams.remove(info.streamID)) zegoLiveRoom.stopPlayingStream(info.streamID);
                    post(new MessageEvent("zego_deleted", info.extraInfo));
                }
            }
        }
    };
}

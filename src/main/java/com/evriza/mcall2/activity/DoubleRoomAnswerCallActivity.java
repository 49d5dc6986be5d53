/*
 * Shows the waiting screen for a two-person voice room invitation, in caller or callee form
 * depending on whether the current account is the room's sender. The room data arrives as a
 * serializable intent extra. onCreate reads it, lays out the view, sends the invite as a command
 * message when the user is the caller, and then sets up the proximity sensor. While the screen is
 * open, a proximity wake lock turns the screen off when the phone is held close and is released
 * when it moves away. onDestroy unregisters the listener and drops the lock, and the back key is
 * swallowed.
 */
package com.evriza.mcall2.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.entity.NetWorkUserInfo;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.view.DoubleRoomHeadView;
import com.evriza.mh.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.orhanobut.logger.Logger;

import org.json.JSONObject;

public class DoubleRoomAnswerCallActivity extends MCallFragmentActivity {
    @BindView(R.id.txt_title)
    TextView tvTitle;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.doubleRoomHeadView)
    DoubleRoomHeadView headView;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_notAnswerCall)
    TextView tvNotAnswerCall;
    @BindView(R.id.ll_answerCall)
    LinearLayout llAnswerCall;
    /**
     * Null when the extra is missing. isCaller then stays false, and initView and
     * sendInviteIfCaller skip their room-specific work.
     */
    private NetWorkUserInfo roomInfo;
    /**
     * True when the current account equals the room's from number.
     */
    private boolean isCaller;

    private SensorManager sensorManager;

    private SensorEventListener sensorEventListener;

    /**
     * 电源管理
     */
    private PowerManager powerManager = null;
    /**
     * 唤醒锁
     */
    private PowerManager.WakeLock wakeLock = null;
    /**
     * 是否贴近手机
     */
    private boolean isCloseToPhone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_double_room_answer_call);
        ButterKnife.bind(this);
        loadRoomInfo();
        initView();
        // loadRoomInfo must run first, because initView and sendInviteIfCaller both read roomInfo
        // and isCaller.
        sendInviteIfCaller();
        initProximitySensor();
    }

    /**
     * 加载房间信息
     */
    private void loadRoomInfo() {
        roomInfo = (NetWorkUserInfo) getIntent().getSerializableExtra("doubleRoomInfo");
        if (roomInfo != null) {
            isCaller = MCallHelper.getCurrentAccount().equals(roomInfo.getFromNum());
        }

    }

    /**
     * 界面初始化
     */
    private void initView() {
        rlTitle.setBackgroundResource(R.color.translucent);
        tvTitle.setText("双人房间");
        tvTitle.setTextColor(ContextCompat.getColor(this, R.color.white));
        // The caller sees cancel and a waiting message, with the answer button hidden. The callee
        // sees reject, the answer button and the sender's nickname.
        if (roomInfo != null) {
            headView.initData(roomInfo, isCaller);
            if (isCaller) {
                tvNotAnswerCall.setText(R.string.cancel);
                llAnswerCall.setVisibility(View.GONE);
                tvContent.setText("正在等待对方接受邀请...");
            } else {
                tvNotAnswerCall.setText("拒绝");
                llAnswerCall.setVisibility(View.VISIBLE);
                tvContent.setText(roomInfo.getFromNick() + "邀请你语音通话...");
            }
        }

    }

    /**
     * 如果是主叫，要发送邀请通知
     */
    private void sendInviteIfCaller() {
        if (roomInfo == null) {
            return;
        }
        if (isCaller) {
            //发送CMD消息
            sendCmdMessage();
        }
    }

    /**
     * 初始化传感器管理者
     */
    private void initProximitySensor() {
        //音量键控制媒体音量
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        //点亮屏幕并保持常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams
                .FLAG_KEEP_SCREEN_ON);
        // 获取系统服务
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // 获取PowerManager.WakeLock对象
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Proximity wake lock held while the phone is near the face and released when it moves away.
        wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, this.getClass().getName());
        //注册传感器
        sensorEventListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // Events without a values array are ignored.
                if (null == event.values) {
                    return;
                }
                if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                    // values[0] 值为0代表贴近手机，否则代表远离手机
                    if (event.values[0] == 0.0) {
                        // 贴近手机
                        Logger.d("贴近手机");
                        // The lock is acquired only while it is not held, so repeated near
                        // readings do not stack acquisitions.
                        if (wakeLock.isHeld()) {
                            return;
                        } else {
                            isCloseToPhone = true;
                            wakeLock.acquire();
                        }

                    } else {
                        // 远离手机
                        Logger.d("远离手机");
                        isCloseToPhone = false;
                        Logger.d("远离手机 after");
                        // With reference counting turned off, this single release drops the lock
                        // however many times it was acquired.
                        wakeLock.setReferenceCounted(false);
                        wakeLock.release(); // 释放
                        Logger.d("远离手机 finally");
                    }
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
        // Rate 3 is SensorManager.SENSOR_DELAY_NORMAL. The listener stays registered until
        // onDestroy.
        sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor
                .TYPE_PROXIMITY), 3);
    }

    /**
     * 发送CMD
     */
    private void sendCmdMessage() {
        // If createChatRoom returns an empty ID, the room info keeps its earlier chat room ID and
        // the invite is still sent.
        String chatRoomID = EaseUserUtils.createChatRoom();
        if (!TextUtils.isEmpty(chatRoomID)) {
            Logger.d("chatRoomCode =" + chatRoomID);
            roomInfo.setChatRoomId(chatRoomID);
        }
        // The invite is a command message with action doubleRoom, the type attributes 100 and 1,
        // and the whole room info as JSON under HXMessageModel.
        EMMessage emMessage = EMMessage.createSendMessage(EMMessage.Type.CMD);
        emMessage.setChatType(EMMessage.ChatType.Chat);
        emMessage.setAttribute("mainMessageType", String.valueOf(100));
        emMessage.setAttribute("subMessageType", String.valueOf(1));
        JSONObject jsonObject = EaseUserUtils.model2JSONObject(roomInfo);
        emMessage.setAttribute("HXMessageModel", jsonObject);
        EMCmdMessageBody cmdBody = new EMCmdMessageBody("doubleRoom");
        String toNum = roomInfo.getToNum();
        // When AppUtils.isOnLineNetwork() is false, the recipient gets a t prefix.
        if (!AppUtils.isOnLineNetwork()) {
            toNum = "t" + roomInfo.getToNum();
        }
        emMessage.setTo(toNum);
        emMessage.addBody(cmdBody);
        EMClient.getInstance().chatManager().sendMessage(emMessage);
    }

    @OnClick({R.id.ll_answerCall, R.id.ll_notAnswerCall})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_answerCall:

                break;
            case R.id.ll_notAnswerCall:
                // After finish, onDestroy frees the sensor listener and the wake lock.
                onRejectCall();
                finish();
                break;
        }
    }

    private void onRejectCall() {

    }

    @Override
    protected void onDestroy() {
        // The null checks cover the case where initProximitySensor never assigned these fields.
        if (sensorManager != null && sensorEventListener != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
        // isHeld is checked first because the sensor listener may already have released the lock.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false without calling super stops the default back handling, so the back
            // key cannot close this screen.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 启动双人房间接听视图
     * @param context 上下文对象
     * @param info    双人房间数据
     */
    public static void openDoubleRoomAnswerCallActivity(Context context, NetWorkUserInfo info) {
        // The room info travels as a Serializable extra under doubleRoomInfo and is read back by
        // loadRoomInfo. FLAG_ACTIVITY_NEW_TASK lets a Context that is not an activity start the
        // screen.
        Intent intent = new Intent(context, DoubleRoomAnswerCallActivity.class);
        intent.putExtra("doubleRoomInfo", info);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

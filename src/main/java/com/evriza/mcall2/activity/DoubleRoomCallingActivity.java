/*
 * Shows an ongoing two-person room call. onCreate binds the views, registers with EventBus and
 * reads the room info and elapsed duration from the launch intent. It then styles the title bar,
 * fills the head view, adds the chat fragment and starts the call timer, and finally ties the
 * proximity sensor to a screen-off wake lock. The close button and the back key open a bottom menu
 * whose choice is read only when it is dismissed; the more button opens feedback or report
 * screens. A FloatingPermissionEvent hands the room and elapsed time to FloatingWindowManager and
 * finishes, and onDestroy undoes the sensor, timer and EventBus setup.
 */
package com.evriza.mcall2.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.NetWorkUserInfo;
import com.evriza.mcall2.entity.event.FloatingPermissionEvent;
import com.evriza.mcall2.fragment.BottomMenuDialogFragment;
import com.evriza.mcall2.fragment.ChatRoomSendGiftFragment;
import com.evriza.mcall2.fragment.DoubleRoomChatFragment;
import com.evriza.mcall2.util.FloatingWindowManager;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.view.CountTimeTextView;
import com.evriza.mcall2.view.DoubleRoomHeadView;
import com.evriza.mh.R;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 双人房通话中
 */

public class DoubleRoomCallingActivity extends MCallFragmentActivity {
    @BindView(R.id.rl_title) RelativeLayout rlTitle;
    @BindView(R.id.img_left) ImageView ivClose;
    @BindView(R.id.txt_title) TextView tvTitle;
    @BindView(R.id.img_right) ImageView ivMore;
    @BindView(R.id.doubleRoomHeadView) DoubleRoomHeadView headView;
    @BindView(R.id.countTimeView) CountTimeTextView countTimeTextView;
    /**
     * Set to this in onCreate and used as the Intent context in handleMoreMenuResult, so it is
     * null before onCreate runs.
     */
    private Context activityContext;
    private NetWorkUserInfo roomInfo;
    private ChatRoomSendGiftFragment giftFragment;
    /**
     * True only when the current account equals the room's from number; stays false when no room
     * info was passed. It is handed to the head view.
     */
    private boolean isCaller;


    /**
     * Read from the "callDuration" extra with 0 as default. openDoubleRoomCallingActivity does not
     * put this extra, so a call opened through it starts the timer at 0.
     */
    private long callDuration;

    /**
     * When the room extra is absent, roomInfo stays null; initViews then skips all room-dependent
     * setup and onClick ignores every click.
     */
    private void readIntentData() {
        roomInfo = (NetWorkUserInfo) getIntent().getSerializableExtra("doubleRoomInfo");
        if (roomInfo != null) {
            isCaller = MCallHelper.getCurrentAccount().equals(roomInfo.getFromNum());
        }
        callDuration = getIntent().getLongExtra("callDuration", 0);
    }

    /**
     * Reads the menu's result code after dismissal. Code 10 opens feedback and 20 opens a report
     * prefilled with the room's to-number, to-nick and fromType 1; any other code returns before
     * startActivity.
     */
    private void handleMoreMenuResult(BottomMenuDialogFragment menuFragment, DialogInterface dialog) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (menuFragment.getResultCode() == 10) { // 意见反馈
            intent.setClass(activityContext, OpinionFeedBackActivity.class);
        } else if (menuFragment.getResultCode() == 20) { // 举报对方
            intent.setClass(activityContext, ReportActivity.class);
            intent.putExtra(RequestKeys.KEY_USER_NUM,roomInfo.getToNum());
            intent.putExtra("name",roomInfo.getToNick());
            intent.putExtra("fromType",1);
        } else {
            return;
        }
        startActivity(intent);
    }

    /**
     * The title bar styling always runs; the head view, chat fragment and timer are set up only
     * when room info exists.
     */
    private void initViews() {
        rlTitle.setBackgroundResource(R.color.translucent);
        tvTitle.setText("双人房间");
        tvTitle.setTextColor(ContextCompat.getColor(this, R.color.white));
        ivClose.setImageResource(R.drawable.live_exit);
        ivClose.setVisibility(View.VISIBLE);
        ivMore.setImageResource(R.drawable.white_more);
        ivMore.setVisibility(View.VISIBLE);
        headView.setAvatarLineResource(R.drawable.double_room_end_line);
        if (roomInfo != null) {
            headView.initData(roomInfo, isCaller);
            addChatFragment();
            countTimeTextView.setPrefixTxt("通话时长");
            // The timer counts on from callDuration; its running total is what onEventMainThread
            // later passes on.
            countTimeTextView.starCountTime(callDuration);
        }
    }

    /**
     * Code 10 only clears isNearEar and keeps the call screen open; code 20 finishes, which runs
     * the cleanup in onDestroy. Any other code does nothing.
     */
    private void handleCloseMenuResult(BottomMenuDialogFragment menuFragment, DialogInterface dialog) {
        if (menuFragment.getResultCode() == 10) {//收起房间
            isNearEar = false;
        } else if (menuFragment.getResultCode() == 20) {//结束语聊
            finish();
        }
    }

    /**
     * Reuses this activity's own launch extras, keeps the fragment's own arguments and adds
     * chat_room_id, so the fragment sees every launch extra, its room info and the room code. replace keeps one chat fragment in the container.
     */
    private void addChatFragment() {
        DoubleRoomChatFragment chatFragment = DoubleRoomChatFragment.newInstance(roomInfo, true);
        // Extras are non-null here, because this runs only when roomInfo was read from them.
        Bundle bundle = getIntent().getExtras();
        bundle.putAll(chatFragment.getArguments());
        bundle.putString("chat_room_id", roomInfo.getRoomCode());
        chatFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.chat_room_container, chatFragment).commit();
    }


    /**
     * 注册距离传感器
     */
    private SensorManager sensorManager;
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;
    private boolean isNearEar = false;

    /**
     * Volume keys drive the music stream and the window keeps the screen on. The proximity wake
     * lock is created here but only acquired by the listener. The rate 3 is the value of
     * SensorManager.SENSOR_DELAY_NORMAL.
     */
    private void setupProximitySensor() {
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, getClass().getName());
        sensorManager.registerListener(proximityListener, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), 3);
    }

    /**
     * A reading of 0 counts as near. The isHeld check keeps a second near reading from acquiring
     * the lock twice. Any non-zero reading counts as far: with reference counting off, one release
     * drops the lock however often it was acquired.
     */
    SensorEventListener proximityListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] its = event.values;
            if (its != null && event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                if (its[0] == 0.0) {//贴近手机
                    Logger.d("贴近手机");
                    if (wakeLock.isHeld()) {
                        return;
                    } else {
                        isNearEar = true;
                        wakeLock.acquire();
                    }
                } else {//远离手机
                    Logger.d("远离手机");
                    isNearEar = false;
                    wakeLock.setReferenceCounted(false);
                    wakeLock.release();
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * The gift fragment is built once with argument 2 and reused on later clicks, shown under tag
     * "2".
     */
    private void showGiftDialog() {
        if (giftFragment == null) {
            giftFragment = ChatRoomSendGiftFragment.newInstance(2);
        }
        giftFragment.show(getSupportFragmentManager(), "2");
    }


    /**
     * Labels, result types and colors are parallel lists, so index 0 is "收起房间"/10/gray and index 1
     * is "结束语聊"/20/pink. The dismiss listener hands the same fragment to handleCloseMenuResult.
     */
    private void showCloseMenu() {
        ArrayList<String> texts = new ArrayList<>();
        texts.add("收起房间");
        texts.add("结束语聊");
        ArrayList<Integer> types = new ArrayList<>();
        types.add(10);
        types.add(20);
        ArrayList<Integer> textColors = new ArrayList<>();
        textColors.add(R.color.gray_deep);
        textColors.add(R.color.pink_protocol);
        final BottomMenuDialogFragment closeFragment = BottomMenuDialogFragment.newInstance(texts, types, textColors);
        closeFragment.setOnDismissListener(dialog -> handleCloseMenuResult(closeFragment, dialog));
        closeFragment.show(getFragmentManager(), "BottomMenuDialogFragment");
    }

    /**
     * Same pattern as the close menu but without colors; the types 10 and 20 match the codes
     * checked in handleMoreMenuResult.
     */
    private void showMoreMenu() {
        ArrayList<String> texts = new ArrayList<>();
        texts.add("意见反馈");
        texts.add("举报对方");
        ArrayList<Integer> types = new ArrayList<>();
        types.add(10);
        types.add(20);
        final BottomMenuDialogFragment menuFragment = BottomMenuDialogFragment.newInstance(texts, types);
        menuFragment.setOnDismissListener(dialog -> handleMoreMenuResult(menuFragment, dialog));
        menuFragment.show(getFragmentManager(), "BottomMenuDialogFragment");
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity Context start this screen. Only the room info is
     * passed, so callDuration defaults to 0.
     */
    public static void openDoubleRoomCallingActivity(Context activity, NetWorkUserInfo roomInfo) {
        Intent intent = new Intent(activity, DoubleRoomCallingActivity.class);
        intent.putExtra("doubleRoomInfo", roomInfo);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @OnClick({2131296757, 2131296800, 2131297101, 2131297011, 2131297033, 2131296958})
    public void onClick(View view) {
        // Every click is ignored when no room info was passed, including the close button.
        if (roomInfo == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.img_right://更多
                showMoreMenu();
                break;
            case R.id.img_left://关闭
                showCloseMenu();
                break;
            case R.id.iv_gift://礼物
                showGiftDialog();
                break;
            case R.id.iv_picture://图片
                // The image selector is limited to one image with chat type 3 and is started with
                // request code 16.
                Intent intent = new Intent(this, ImageSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 1);
                intent.putExtra("im_chatType", 3);
                startActivityForResult(intent, 16);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        setContentView(R.layout.activity_double_room_calling);
        ButterKnife.bind(this);
        // Registered before the intent data is read and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        readIntentData();
        initViews();
        setupProximitySensor();
        //关闭浮窗与通知栏
        FloatingWindowManager.getInstance().closeFloatingAndNotification();
    }

    @Override
    protected void onDestroy() {
        // A non-null sensorManager means setupProximitySensor ran, so the wake lock exists too.
        if (sensorManager != null) {
            wakeLock.setReferenceCounted(false);
            wakeLock.release();
            sensorManager.unregisterListener(proximityListener);
        }
        countTimeTextView.stopCountTime("");
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FloatingPermissionEvent event) {
        Logger.d("FloatingPermissionEvent");
        // The room and the timer's total go into FloatingWindowManager's static fields before
        // finish(), so they remain after this activity is destroyed.
        FloatingWindowManager.roomInfo = roomInfo;
        FloatingWindowManager.callDuration = countTimeTextView.getTotalDuration();
        boolean floatingPermission = event.isFloatingPermission;
        FloatingWindowManager.getInstance().showNotification();
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 拦截返回操作
            showCloseMenu();
            // Returning without calling super keeps the default back handling from closing the
            // call; the close menu decides instead.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}

/*
 * Runs the screen shown while a network voice call is in progress. A one-second Timer posts ticks
 * to a main-thread Handler, which counts call seconds up for a paid call or counts remaining free
 * seconds down, and a background service is started to refresh the call order. Call-ending signals
 * arrive as EventBus events: peer hang-up, low balance, connection failure, a ringing phone, a
 * server order end or the hang-up menu item. All of them go to endCall, which reports status,
 * leaves the call room, stops the service and opens the end screen. Menu events drive recharge,
 * gifts, background change, speaker, mute and whisper, while the proximity sensor toggles a
 * screen-off wake lock and the collapse button can hand the call to a floating window.
 */
package com.evriza.mcall2.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.MainFragmentAdapter;
import com.evriza.mcall2.chat.MessageSender;
import com.evriza.mcall2.chat.ChatMessageManager;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.dialog.GiftDialog;
import com.evriza.mcall2.dialog.NoMoneyCallDialog;
import com.evriza.mcall2.dialog.MessageDialog;
import com.evriza.mcall2.dialog.PhoneCallDialog;
import com.evriza.mcall2.entity.CallingBgInfo;
import com.evriza.mcall2.entity.NetWorkUserInfo;
import com.evriza.mcall2.entity.bean.GiftListBean;
import com.evriza.mcall2.entity.bean.HXUserBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.AttentionEvent;
import com.evriza.mcall2.entity.event.FloatingPermissionEvent;
import com.evriza.mcall2.entity.event.LiveLineEvent;
import com.evriza.mcall2.entity.event.MatchingNextOneEvent;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.entity.event.NetWorkMenuClickEvent;
import com.evriza.mcall2.entity.event.PhoneStateEvent;
import com.evriza.mcall2.entity.event.RefreshNetCallEvent;
import com.evriza.mcall2.entity.event.ZegoEvent;
import com.evriza.mcall2.fragment.BaseFragment;
import com.evriza.mcall2.fragment.CallingMenuFragment;
import com.evriza.mcall2.call.CallManager;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.network.ResultSubscriber;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.floatWindow.FloatWindowManager;
import com.evriza.mcall2.floatWindow.model.FloatCallInfo;
import com.evriza.mcall2.popupWindow.LiveEarsTalkPopupWindow;
import com.evriza.mcall2.popupWindow.CallingBgPopWindow;
import com.evriza.mcall2.service.RefreshNetCallStateService;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.TimeFormatUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.SpUtils;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mcall2.view.helper.ViewPagerHelper;
import com.evriza.mh.R;
import com.orhanobut.logger.Logger;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.HXUserInfo;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.dync.giftlibrary.widget.GiftFrameLayout;
import org.dync.giftlibrary.widget.GiftControl;
import org.dync.giftlibrary.widget.GiftModel;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 网络通话主叫接听页面
 */

public class NetWorkCallingActivity extends MCallFragmentActivity implements SensorEventListener {
    @BindView(R.id.txt_freetime_des)
    TextView mTxtFreetimeDes;

    @BindView(R.id.rl_guideView)
    RelativeLayout rl_guideView;

    @BindView(R.id.txt_to_attention)
    TextView txt_attention;

    @BindView(R.id.gift_layout1)
    GiftFrameLayout gift_layout1;

    @BindView(R.id.gift_layout2)
    GiftFrameLayout gift_layout2;

    @BindView(R.id.tv_toName)
    TextView tv_toName;

    @BindView(R.id.img_toHead)
    ImageView img_toHead;

    @BindView(R.id.txt_callTime)
    TextView txt_callTime;

    @BindView(R.id.rl_incomingcall)
    RelativeLayout rl_toHead;

    @BindView(R.id.img_form_head)
    ImageView img_fromHead;

    @BindView(R.id.tv_form_name)
    TextView tv_formName;

    @BindView(R.id.rl_callingparty)
    RelativeLayout rl_fromHead;

    @BindView(R.id.mViewPager)
    ViewPager menuViewPager;

    @BindView(R.id.img_bg)
    ImageView img_bg;


    /**
     * Created lazily by startTimer and nulled by stopTimer. Its task runs on the timer's own
     * thread, so it only posts timerTickMsg and leaves all counting to the handler on the main
     * thread.
     */
    private Timer timer;
    /**
     * Whole call minutes taken from RefreshNetCallEvent; forwarded to the end screen as
     * calling_time, and stays 0 if no such event arrives.
     */
    private int callMinute = 0;
    /**
     * Counts up once per tick on a paid call; on a free call it holds the remaining free seconds
     * and counts down. stopTimer resets it to 0.
     */
    private long countTime; // 通话时长 秒
    /**
     * Grows by one per tick only while isFreeCall; copied to FloatCallInfo when the call moves to
     * the floating window.
     */
    private long freeCallTime;//已经免费通话时长
    /**
     * Epoch seconds of the last follow tap; toggleAttention subtracts it from the success time to
     * log the elapsed seconds.
     */
    private long attentionClickTime;

    /**
     * Set while the proximity sensor holds the screen-off wake lock, cleared when the phone moves
     * away, on the home key or on collapse; here it is otherwise only logged.
     */
    private boolean isLockScreen;//是否锁屏
    private SensorManager sensorManager;
    private Context context;
    /**
     * Empty means the bundled background drawable; otherwise it is the URL last loaded into
     * img_bg, which is handed on to the floating window.
     */
    private String bgUrl = "";
    private NetWorkUserInfo userInfo;
    private User user;

    private MainFragmentAdapter menuAdapter;

    /**
     * Set before the pager is moved to page 1 after a background change, so onPageSelected does
     * not queue a second guide message.
     */
    private boolean isGuideShown = false;
    /**
     * Decided once in initCallView from the peer info; it switches the tick between counting down
     * remaining free time and counting up.
     */
    private boolean isFreeCall = false;
    private boolean isFromLocal;//是否是本地拨号通话
    /**
     * Flipped by LiveLineEvent 2000 and 2001; while true, menu item 1009 only shows a toast.
     */
    private boolean isOpenEarsTalk;//对方是否开启了耳语

    //没话费提供弹窗确认
    private NoMoneyCallDialog noMoneyDialog;
    /**
     * Rebuilt on each text warning for users whose getVipType() is not 1. While this,
     * singleButtonDialog or noMoneyDialog is showing, showNoMoneyDialog refuses to open another.
     */
    private MessageDialog vipDialog;
    private MessageDialog singleButtonDialog;

    LiveEarsTalkPopupWindow earsTalkPopup;

    private PowerManager powerManager = null;
    /**
     * Proximity screen-off lock, acquired when the sensor reads near and released when it reads
     * far. Reference counting is turned off before each release so a single release drops it.
     */
    private PowerManager.WakeLock wakeLock = null;
    private GiftControl giftController;

    private final int sendGiftItemId = 1002;
    /**
     * Handler message codes; they must stay distinct because handleMessage dispatches on msg.what
     * alone.
     */
    private final int timerTickMsg = 101;
    private final int refreshStatusMsg = 102;
    private final int noMoneyMsg = 103;
    private final int bgChangeMsg = 104;
    private final int guideMsg = 105;
    private final int giftMsg = 106;

    /**
     * Bound to the main looper because the activity is constructed on the main thread, so every
     * case below runs on the UI thread, including the tick posted from the Timer thread. onDestroy
     * clears its queue so delayed messages do not run after the screen is gone.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case timerTickMsg://1 秒执行
                    // Example: a free call of 3 minutes starts at 180, and after 5 ticks countTime
                    // is 175 and freeCallTime has grown by 5. A paid call starting at 0 reads 5
                    // after 5 ticks.
                    if (isFreeCall) {
                        --countTime;
                        ++freeCallTime;
                    } else {
                        ++countTime;
                    }
                    updateCallTimeText();
                    break;
                case refreshStatusMsg:
                    // Sent once from startCall when the screen was opened from the waiting screen;
                    // it marks the first status refresh with type 1.
                    reportCallStatus(1, "被叫首次刷新通话状态");
                    break;
                case noMoneyMsg:
                    showNoMoneyDialog("");
                    break;
                case bgChangeMsg:
                    // Set before setCurrentItem(1) below so the resulting onPageSelected skips its
                    // own 500 ms guide message. The guide then comes from the 2000 ms message
                    // instead, after the slowed 1500 ms swipe has finished.
                    isGuideShown = true;
                    //变更背景之后，放慢 menuViewPager 的切换速度
                    ViewPagerHelper.controlViewPagerSpeed(MCallApplication.getInstance().getContext(), menuViewPager, 1500);
                    handler.sendEmptyMessageDelayed(guideMsg, 2000);
                    menuViewPager.setCurrentItem(1);

                    break;
                case guideMsg:
                    // The guide shows only the first time per user, but the speed reset runs every
                    // time, so the pager returns to its normal 200 ms swipe.
                    showGuideIfFirst();
                    //将menuViewPager速度恢复
                    ViewPagerHelper.controlViewPagerSpeed(MCallApplication.getInstance().getContext(), menuViewPager, 200);
                    break;
                case giftMsg:
                    // Reposting the gift received on the waiting screen through EventBus routes it
                    // into this activity's own GiftListBean subscriber, which animates it.
                    GiftListBean giftEvent = (GiftListBean) msg.obj;
                    EventBus.getDefault().post(giftEvent);
                    break;
            }
        }
    };


    /**
     * Reads the launch extras. time and free_call_time seed the counters so counting carries on
     * from the values passed in, and both default to 0. bgUrl stays empty unless a non-empty URL
     * was passed.
     */
    private void initIntentData() {
        userInfo = (NetWorkUserInfo) getIntent().getExtras().getSerializable("callingToUserInfo");
        countTime = getIntent().getLongExtra("time", 0);
        freeCallTime = getIntent().getLongExtra("free_call_time", 0);
        Logger.d("init countTime =" + countTime);
        isFromLocal = getIntent().getBooleanExtra("isFromLocal", false);
        if (getIntent().hasExtra("bgUrl") && !TextUtils.isEmpty(getIntent().getStringExtra("bgUrl"))) {
            bgUrl = getIntent().getStringExtra("bgUrl");
        }
        isOpenEarsTalk = getIntent().getBooleanExtra("isOpenEarsTalk", false);
    }

    /**
     * @param type      1:第一次刷新通话状态，专门给WaittingActivity刚被接听后用的，2:正常调用刷新通话状态
     * @param remarkMsg 上报备注文字
     *                  上报通话状态
     */
    private void reportCallStatus(int type, String remarkMsg) {
        // Does nothing without an order id. The callback acts only for type 2: a successful normal
        // refresh triggers refreshPeerUserInfo, while type 1 and type 3 reports are just logged.
        Map<String, String> params = new HashMap<String, String>();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getOrderid())) {
            params.put("OrderID", userInfo.getOrderid());
            params.put("Type", String.valueOf(type));
            params.put("Remark", remarkMsg);
            params.put(RequestKeys.KEY_USER_ID, User.getInstance().getStringUserId());
            params.put(RequestKeys.KEY_METHOD, "RefreshCallOrder");
            ApiClient.getInstance().refreshCallStatus(params, new ResultObserver() {
                @Override
                public void onNext(ApiResponse response) {
                    super.onNext(response);
                    Logger.d("网络通话主叫接听页面 挂断电话 --- " + response.toString());
                    if (response.isReturnStatus()) {
                        if (type == 2) { //更新通话时刷新对方用户信息
                            refreshPeerUserInfo();
                        }
                    }
                }
            });
        }
    }

    //关闭没话费弹窗
    private void onNoMoneyDialogDismiss(DialogInterface dialogInterface) {
        // Confirm opens recharge and sets NetWorkCallWaittingActivity.isActive again, so the
        // warning can return after recharging. Cancel only logs and leaves isActive false, which
        // keeps showNoMoneyDialog returning early until something sets it true.
        if (noMoneyDialog.isConfirm()) {//确定
            MCallHelper.mobclickAgent(context, "netcall_talking", "余额不足3分钟弹窗充值");
            MyBalanceActivity.openRechargeActivity(NetWorkCallingActivity.this, 13, 3);
            NetWorkCallWaittingActivity.isActive = true;
        } else {//取消
            MCallHelper.mobclickAgent(context, "netcall_talking", "余额不足3分钟弹窗继续拨打");
        }
    }

    /**
     * 没话费弹窗
     */
    private void showNoMoneyDialog(String message) {
        Logger.d("showNoMoneyDialog =" + NetWorkCallWaittingActivity.isActive);
        // This shared static flag gates every warning. It is cleared when the balance dialog opens
        // and set again by the recharge paths.
        if (!NetWorkCallWaittingActivity.isActive)
            return;

        // This and the checks below return early, so at most one of the three warning dialogs is
        // on screen and none appears while the recharge page is open.
        if (ActivityStack.getInstance().isExistActivity(MyBalanceActivity.class.getSimpleName()))//充值页面不弹窗
            return;

        if (noMoneyDialog != null && noMoneyDialog.isShowing())
            return;

        if (singleButtonDialog != null && singleButtonDialog.isShowing()) {
            return;
        }

        if (vipDialog != null && vipDialog.isShowing()) {
            return;
        }

        MCallHelper.mobclickAgent(context, "netcall_talking", "余额不足3分钟弹窗");
        // An empty message (from noMoneyMsg at launch) selects the three-minute balance dialog. A
        // non-empty one (a three_min_tip code) selects a text dialog chosen by VIP type.
        if (TextUtils.isEmpty(message)) {
            NetWorkCallWaittingActivity.isActive = false;
            //余额不足三分钟弹窗
            if (noMoneyDialog == null) {
                noMoneyDialog = new NoMoneyCallDialog(NetWorkCallingActivity.this, -1);
                noMoneyDialog.setOnDismissListener(dialogInterface -> onNoMoneyDialogDismiss(dialogInterface));
            }
            if (!noMoneyDialog.isShowing())
                noMoneyDialog.show();
        } else {

            // VIP type 1 gets an acknowledge-only dialog, and other users get a two-button dialog
            // offering VIP. Both are rebuilt on each call.
            if (User.getInstance().getVipType() == 1) {
                singleButtonDialog = new MessageDialog(context);
                singleButtonDialog.setMessage(message);
                singleButtonDialog.setYesOnclickListener("知道了", () -> dismissSingleButtonDialog());
                singleButtonDialog.setSingleBtn(true);
                if (!singleButtonDialog.isShowing()) {
                    singleButtonDialog.show();
                }
            } else {
                vipDialog = new MessageDialog(context);
                vipDialog.setMessage(message);
                vipDialog.setYesOnclickListener("马上开通VIP", () -> rechargeAndDismissVip());
                vipDialog.setNoOnclickListener("知道了", () -> dismissVipDialog());
                if (!vipDialog.isShowing()) {
                    vipDialog.show();
                }
            }
        }
    }


    /**
     * The title bar and menu pager are set up before the user check, so they exist even if the
     * method returns early for a null user. In that case startCall never runs and the gift
     * controller is never created.
     */
    private void initCallView() {
        initTitleBar();
        initMenuPager();

        user = User.getInstance();
        if (user == null)
            return;

        immersionBar
                .statusBarDarkFont(true)
                .init();

        rl_fromHead.setBackgroundResource(R.drawable.head_white_case_bg);
        rl_toHead.setBackgroundResource(R.drawable.head_white_case_bg);

        ImageLoader.getInstance().loadCircleImage(this, img_fromHead, user.getHeadImg());
        tv_formName.setText(user.getNickName());
        tv_formName.setTextColor(ContextCompat.getColor(this, R.color.white));

        // Without peer info the call is not started and the follow button keeps its layout
        // visibility.
        if (userInfo != null) {
            Logger.d("头像 ---- " + userInfo.getToImg());
            ImageLoader.getInstance().loadCircleImage(this, img_toHead, userInfo.getToImg());
            tv_toName.setText(userInfo.getToNick());
            tv_toName.setTextColor(ContextCompat.getColor(this, R.color.white));

            if (userInfo.isFromAttentionTo())
                txt_attention.setVisibility(View.GONE);
            else
                txt_attention.setVisibility(View.VISIBLE);

            // 开始通话
            startCall();

            // Computed after startCall has scheduled the timer. The first tick is only a queued
            // handler message handled after this method returns, and by then isFreeCall and
            // countTime are set. A call is free only when minutes remain and the peer info marks
            // the user free.
            isFreeCall = userInfo.getFreetime() > 0 && userInfo.isUserFree();
        }

        // Free time is given in minutes: a getFreetime() of 3 gives countTime 180, which then
        // counts down. This replaces any value seeded from the time extra.
        if (isFreeCall)
            countTime = userInfo.getFreetime() * 60;

        Logger.d("当前通话时长 --- " + countTime);
        Logger.d("当前通话时长 --- " + isFreeCall);

        // Same test that initIntentData used, so bgUrl already holds this URL; otherwise the
        // layout's default background stays.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("bgUrl"))) {
            ImageLoader.getInstance().loadImage(context, img_bg, bgUrl, R.drawable.network_bg);
        }

        //等待页面获赠礼物,礼物动画播放
        if (getIntent().hasExtra("giftEvent")) {
            // Delayed 500 ms so the gift is handled after giftController is created at the end of
            // this method.
            Message giftMsg = handler.obtainMessage();
            giftMsg.what = this.giftMsg;
            giftMsg.obj = getIntent().getSerializableExtra("giftEvent");
            handler.sendMessageDelayed(giftMsg, 500);
        }
        // 没话费弹窗提示
        if (getIntent().getBooleanExtra("noMoneyThreeMinutes", false)) {
            // Opens the balance dialog shortly after launch when the launcher passed the
            // three-minute low-balance flag.
            handler.sendEmptyMessageDelayed(noMoneyMsg, 500);
        }

        txt_callTime.setVisibility(View.VISIBLE);
        // Shows the seeded value at once; a value of 0 is left to the first tick.
        if (countTime != 0) {
            updateCallTimeText();
        }
        // Both gift layouts are handed to one controller, which the GiftListBean and send_gift
        // handlers feed.
        giftController = new GiftControl(gift_layout1, gift_layout2);
    }


    /**
     * 跳转拨打结束页面
     */
    private void endCall(int type, String remarkMsg){
        //上报挂断状态
        reportCallStatus(type, remarkMsg);
        //退出通话房间
        CallManager.getInstance().logoutRoom();
        // endCall is the single exit for a finished call. It reports the given type and remark,
        // leaves the call room, stops the refresh service, then opens the end screen with the peer
        // info and callMinute before finishing this activity.
        stopRefreshService();
        Intent intent = new Intent(context, NetWorkCallingEndActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("callingToUserInfo", userInfo);
        intent.putExtra("calling_time", callMinute);
        startActivity(intent);
        finish();
    }

    /**
     * 初始化标题
     */
    private void initTitleBar() {
        // Reuses the base activity's title views: the title is hidden and the right text becomes
        // the collapse control handled in onClick.
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setVisibility(View.GONE);
        txtRight = (TextView) findViewById(R.id.txt_right);
        txtRight.setText("收起");
        txtRight.setTextColor(ContextCompat.getColor(this, R.color.white));
        txtRight.setVisibility(View.VISIBLE);
    }

    private void initMenuPager() {
        List<BaseFragment> fragments = new ArrayList<>();
        // Two pages of the same menu fragment that differ only by the flag; reaching page 1 is
        // what triggers the guide.
        fragments.add(CallingMenuFragment.newInstance(true));
        fragments.add(CallingMenuFragment.newInstance(false));
        menuAdapter = new MainFragmentAdapter(getSupportFragmentManager());
        menuViewPager.setAdapter(menuAdapter);
        menuAdapter.notifyData(fragments);
        // With only two pages, a limit of 1 keeps both pages in memory.
        menuViewPager.setOffscreenPageLimit(1);
        // 200 ms is the normal swipe duration; a background change slows it to 1500 ms, and
        // guideMsg restores it.
        ViewPagerHelper.controlViewPagerSpeed(MCallApplication.getInstance().getContext(), menuViewPager, 200);
        menuViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Swiping to page 1 by hand shows the guide after 500 ms, unless a background
                // change already queued it.
                if (i == 1) {
                    if (!isGuideShown)
                        handler.sendEmptyMessageDelayed(guideMsg, 500);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        menuViewPager.setCurrentItem(0);
    }

    /**
     * 开始通话
     */
    private void startCall() {
        // The refresh message is sent only when the screen was opened from the waiting screen,
        // while the timer, calling flag and refresh service always start.
        startTimer();
        CallManager.getInstance().setCalling(true);
        if (getIntent().getBooleanExtra("isFromWaitting", false)) {
            handler.sendEmptyMessage(refreshStatusMsg);
        }
        startRefreshService();
    }

    private void startTimer() {
        // Reuses an existing timer. With a delay of 0, the first tick is queued right away, then
        // one follows every 1000 ms.
        if (timer == null)
            timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(timerTickMsg);
            }
        }, 0, 1000);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            // Also clears the counter, so anything that needs countTime must copy it first, as the
            // floating-window handler does before finish.
            countTime = 0;
        }
    }

    /**
     * 显示引导
     */
    private void showGuideIfFirst() {
        // The flag is stored per user id and defaults to true, so the guide shows once per
        // account; the flag is cleared before the guide is shown.
        if (SpUtils.getBoolean(context, user.getUserId() + "_netcallLayout", true)) {
            SpUtils.putBoolean(context, user.getUserId() + "_netcallLayout", false);
            rl_guideView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Picks which seconds value to show, then splits it for display. On a paid call that is not
     * local, totalSeconds starts at 0, the first test fails and it becomes countTime. On a free
     * call, the last branch always shows countTime, the remaining free seconds, with the free-time
     * label visible.
     */
    private void updateCallTimeText() {
        long totalSeconds = 0;
        if (userInfo != null) {
            Logger.d(userInfo.toString());
            if (isFreeCall || isFromLocal) {
                totalSeconds = countTime;
            }
        }

        if ((totalSeconds - countTime) > 0) {//免费时长
            mTxtFreetimeDes.setVisibility(View.VISIBLE);
            totalSeconds -= countTime;
        } else {
            mTxtFreetimeDes.setVisibility(View.GONE);
            totalSeconds = countTime-totalSeconds;
        }

        if (isFreeCall) {
            mTxtFreetimeDes.setVisibility(View.VISIBLE);
            totalSeconds = countTime;
        }

        // Example: 3725 seconds gives hour 1, a remainder of 125, minute 2 and second 5. Each part
        // goes through formatCountTime before being joined with colons.
        long hour = totalSeconds / 3600;
        long minute = (totalSeconds % 3600) / 60;
        long second = (totalSeconds % 3600) % 60;

        String hourStr = TimeFormatUtils.formatCountTime(hour);
        String minuteStr = TimeFormatUtils.formatCountTime(minute);
        String secondStr = TimeFormatUtils.formatCountTime(second);
        txt_callTime.setText(hourStr + ":" + minuteStr + ":" + secondStr);
    }

    /**
     * 更新完通话结束信息的时候调用，刷新对方的信息并通知对方
     */
    private void refreshPeerUserInfo() {
        Map<String, String> parames = new HashMap<>();
        parames.put(RequestKeys.KEY_USER_ID, User.getInstance().getStringUserId());
        // Asks the server for the peer's current profile by number and updates the local nick and
        // avatar. It then sends the peer a command message carrying userInfo both as an object and
        // as a map.
        parames.put(RequestKeys.KEY_TO_NUM, userInfo.getToNum());
        parames.put(RequestKeys.KEY_METHOD, "GetUserInfo");
        ApiClient.getInstance().getHxUserInfo(parames, new ResultObserver() {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                Logger.d("获取环信用户信息 --- " + response.toString());
                if (response.isReturnStatus()) {
                    // A successful response is cast to HXUserBean; its getHxAccount() is the chat
                    // address the command message goes to.
                    HXUserBean.OnlyOneDataBean userBean = ((HXUserBean) response.getData()).getOnlyOneData();
                    userInfo.setToNick(userBean.getNickName());
                    userInfo.setToImg(userBean.getDataUrl());

                    MessageSender.getInstance().sendCMDMessage(userBean.getHxAccount(), EMMessage.ChatType.Chat,
                            200, 2004, userInfo, EaseUserUtils.model2Map(userInfo));
                }
            }
        });
    }

    /**
     * 启动主叫方，接听页面，刷新service
     */
    private void startRefreshService() {
        // Started only if no instance is running, detected by the service's class name, so
        // re-entering the screen does not start a second one.
        if (!AppUtils.isServiceRunning(context, "com.evriza.mcall2.service.RefreshNetCallStateService")) {
            Intent service = new Intent(context, RefreshNetCallStateService.class);
            service.putExtra("orderId", userInfo.getOrderid());
            service.putExtra("callingToUserInfo", userInfo);
            context.startService(service);
        }
    }

    /**
     * 停止刷新
     */
    private void stopRefreshService() {
        // Stops the service by action rather than by class; setPackage limits the intent to
        // resolve only within this app.
        Intent _i = new Intent();
        _i.setPackage(this.getPackageName());
        _i.setAction("com.evriza.www.RefreshNetCallService");
        this.stopService(_i);
    }

    /**
     * EventBus registration and ButterKnife binding come before initCallView, because the delayed
     * gift message it queues comes back through this activity's subscriber into bound views. The
     * proximity listener is registered last, after the wake lock it drives exists.
     */
    @Override
    @SuppressLint("InvalidWakeLockTag")
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Logger.d("onCreate");
        context = this;

        MCallHelper.mobclickAgent(context, "netcall_talking");

        setContentView(R.layout.network_calling_activity);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        initIntentData();
        initCallView();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Keeps the screen on for the whole call; the proximity lock below turns it off only while
        // the sensor reads near.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        registerHomeKeyReceiver();
        EventBus.getDefault().post(new MatchingNextOneEvent(false));
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The lock is only created here; it is acquired later, when the sensor reports near.
        wakeLock = this.powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "MyPower");
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
    }


    /**
     * EventBus is unregistered first so no further events arrive during teardown. The timer is
     * stopped and all queued handler messages are dropped, so no tick or delayed gift, guide or
     * dialog message runs after destruction.
     */
    @Override
    protected void onDestroy() {
        Logger.d("onDestroy");
        EventBus.getDefault().unregister(this);
        stopTimer();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (homeKeyReceiver != null) {
            unregisterReceiver(homeKeyReceiver);
        }
        if (sensorManager != null) {
            // Counting is turned off so a single release drops the lock however often it was
            // acquired.
            wakeLock.setReferenceCounted(false);
            wakeLock.release();
            sensorManager.unregisterListener(this);
        }

        if (earsTalkPopup != null) {
            earsTalkPopup.dismiss();
        }
        if (noMoneyDialog != null && noMoneyDialog.isShowing())
            noMoneyDialog.dismiss();
        if (menuAdapter != null) {
            menuAdapter.releaseData();
        }

        super.onDestroy();
    }


    //背景更改事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CallingBgInfo event) {
        // isdefault 1 restores the bundled background and clears bgUrl. Otherwise a non-empty
        // image URL is loaded, and a second later bgChangeMsg swipes the menu to page 1 and
        // schedules the guide. Events with neither are ignored.
        if (event.getIsdefault() == 1) {
            img_bg.setImageResource(R.drawable.network_bg);
            bgUrl = "";
        } else if (!TextUtils.isEmpty(event.getImg())) {
            Logger.d("event.getImg() =" + event.getImg());
            handler.sendEmptyMessageDelayed(bgChangeMsg, 1000);
            bgUrl = event.getImg();
            ImageLoader.getInstance().loadImage(context, img_bg, bgUrl, R.drawable.network_bg);
        }
    }

    //礼物赠送
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GiftListBean event) {
        // Only gifts of send type 4 are animated here. The sender nick is getFromNick() when the
        // sender number matches our user id, otherwise getToNick().
        if (event.sendGiftType == 4) {
            Logger.d("收到了礼物 ---- " + event.getSendNum());
            event.sendUserNick = event.sendNum.equals(user.getUserId()) ? userInfo.getFromNick() : userInfo.getToNick();
            GiftModel giftInfo = new GiftModel(String.valueOf(event.getAutoID()), event.getGoodsName(), 1, event.getSmallUrl(), event.sendNum, event.sendUserNick, "", System.currentTimeMillis());
            giftController.loadGift(giftInfo, false);
        }
    }

    @Subscribe
    public void onEventMainThread(AttentionEvent attentionEvent) {
        // Keeps userInfo's follow flag in step with follow changes made elsewhere; the follow
        // button shows only while not following.
        if (attentionEvent.isAttention) {
            userInfo.setFromAttentionTo(true);
            txt_attention.setVisibility(View.GONE);
        } else {
            userInfo.setFromAttentionTo(false);
            txt_attention.setVisibility(View.VISIBLE);
        }
    }

    //悬浮球权限
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FloatingPermissionEvent event) {
        Logger.d("FloatingPermissionEvent");
        // Once overlay permission is granted, the call state is copied into FloatCallInfo and the
        // floating view takes over. finish is called without endCall, so the room and refresh
        // service stay up. The copy must happen before finish because onDestroy's stopTimer zeroes
        // countTime.
        if (event.isFloatingPermission) {
            FloatCallInfo.getInstance().setUserInfo(userInfo);
            if (isFreeCall)
                FloatCallInfo.getInstance().setFreeCallTime(freeCallTime);
            FloatCallInfo.getInstance().setTime(countTime);
            FloatCallInfo.getInstance().setMainCall(true);
            FloatCallInfo.getInstance().setBgUrl(bgUrl);
            FloatWindowManager.showNetCallFloatView();
            finish();
        }
    }

    @Subscribe
    public void onEventMainThread(LiveLineEvent event) {
        // 2000 and 2001 set the peer's whisper state on and off; other types are ignored.
        switch (event.eventType) {
            case 2000:
                isOpenEarsTalk = true;
                break;
            case 2001:
                isOpenEarsTalk = false;
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        // call_hang_up and no_money_hang_up end the call with report types 3 and 2. three_min_tip
        // passes the event code as the dialog text, so an empty code shows the balance dialog
        // instead. send_gift animates the attached gift, labelled with the peer's number and nick.
        switch (event.getMessage()) {
            case "call_hang_up":
                ToastUtils.showToast("对方已挂断");
                ChatMessageManager.getInstance().playEndCallRing(this);
                endCall(3, "网络通话,被叫自己挂断");
                break;
            case "three_min_tip":
                showNoMoneyDialog(event.getCode());
                break;
            case "no_money_hang_up":
                ToastUtils.showToast("余额不足，电话已挂断");
                endCall(2, "余额不足，电话已挂断");
                break;
            case "send_gift":
                GiftListBean gift = (GiftListBean) event.getObject();
                GiftModel sendGiftInfo = new GiftModel(String.valueOf(gift.getAutoID()), gift.getGoodsName(), 1, gift.getSmallUrl(), userInfo.getToNum(), userInfo.getToNick(), "", System.currentTimeMillis());
                giftController.loadGift(sendGiftInfo, false);
                break;
        }
    }

    //通话菜单点击
    @Subscribe
    public void onEventMainThread(NetWorkMenuClickEvent event) {
        // Menu codes 1001 to 1009 map to recharge, gift, background, speaker, earpiece, hang-up,
        // mute, unmute and whisper; nothing runs without peer info.
        if (userInfo == null)
            return;
        switch (event.clickEvent) {
            case 1001:
                MCallHelper.mobclickAgent(context, "netcall_talking", "充值");
                MyBalanceActivity.openRechargeActivity(this, 13, 3);
                break;
            case 1002:
                MCallHelper.mobclickAgent(context, "netcall_talking", "送礼物");
                new GiftDialog(this, 18, 3, userInfo.getOrderid())
                        .showDialog(MCallHelper.getSingleChatUserInfo(userInfo.getToNum(), userInfo.getToImg(), userInfo.getToNick(),
                                Integer.valueOf(userInfo.getToAge()), userInfo.getToSex()), 102);
                break;
            case 1003:
                MCallHelper.mobclickAgent(context, "netcall_talking", "换背景");
                new CallingBgPopWindow(this).showPopWindow(menuViewPager, userInfo.getToNum(), userInfo.getOrderid());
                break;
            case 1004:
                MCallHelper.mobclickAgent(context, "netcall_talking", "免提");
                ToastUtils.showToast("切换至免提模式");
                CallManager.getInstance().openSpeakerMode();
                break;
            case 1005:
                MCallHelper.mobclickAgent(context, "netcall_talking", "听筒");
                ToastUtils.showToast("切换至听筒模式");
                CallManager.getInstance().closeSpeakerMode();
                break;
            case 1006:
                MCallHelper.mobclickAgent(context, "netcall_talking", "挂断");
                // Hang-up ends the call first. When the call was placed from the chat page tag, a
                // call-finished text message is then sent to the peer's chat id.
                endCall(2, "主叫自己挂断");
                if ("聊天页面".equals(PhoneCallDialog.getTag())) {
                    HXUserInfo hxUserInfo = MCallHelper.getSingleChatUserInfo(userInfo.getToNum(), userInfo.getToImg(), userInfo.getToNick(),
                            Integer.valueOf(userInfo.getToAge()), userInfo.getToSex());
                    MessageSender.getInstance().sendTxtMessage(MCallHelper.getUserHXChatId(userInfo.getToMeterNo()), EMMessage.ChatType.Chat,
                            "通话完成", 400, 13, hxUserInfo, null, null);
                }
                break;
            case 1007:
                MCallHelper.mobclickAgent(context, "netcall_talking", "静音");
                ToastUtils.showToast("切换至静音模式");
                CallManager.getInstance().openQueitMode();
                break;
            case 1008:
                MCallHelper.mobclickAgent(context, "netcall_talking", "关闭静音");
                ToastUtils.showToast("关闭静音模式");
                CallManager.getInstance().closeQuietMode();
                break;
            case 1009:
                // While the peer has whisper on, only a toast is shown and the popup is not
                // opened.
                if (isOpenEarsTalk) {
                    ToastUtils.showToast("对方已开启耳语");
                    return;
                }
                showLiveEarsPopup();
                break;
        }
    }

    //来电响铃时挂断网络通话
    @Subscribe
    public void onEventMainThread(PhoneStateEvent event) {
        // Any other phone state leaves the network call running.
        if (event.callState == 1) {
            endCall(2, "电话响铃系统挂断");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshNetCallEvent event) {
        Logger.d("type =" + event.type);
        // Negative minutes are ignored so the last known count is kept; type 1001 ends the call as
        // a normal completion.
        if (event.callMinute >= 0) {
            callMinute = event.callMinute;
        }
        Logger.d("RefreshNetCallEvent callMinute =" + callMinute);
        if (event.type == 1001) {
            endCall(2, "正常结束话单");
        }
    }

    /**
     * Sticky, so the last ZegoEvent posted before registration is delivered as soon as onCreate
     * registers. Type 12 is handled as the peer hanging up (report type 3), and 19, 20 and 21 as
     * connection failures (report type 2), each using the event's message as the remark.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ZegoEvent event) {
        Logger.d("ZegoEvent =" + event.event_type);
        switch (event.event_type) {
            case 12:
                ToastUtils.showToast("对方已挂断");
                ChatMessageManager.getInstance().playEndCallRing(this);
                endCall(3, event.getMessage());
                break;
            case 19:
            case 20:
            case 21:
                ToastUtils.showToast("通话连接失败");
                endCall(2, event.getMessage());
                break;
        }
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Returns without calling super for back, so the activity's default back handling never
        // runs. The call screen is left only through hang-up, collapse or the end events.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onLowMemory() {
        Logger.d("onLowMemory");
        super.onLowMemory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.d("onPause");
        Logger.d("isLockScreen =" + isLockScreen);
        Logger.d("isLoginZego=" + CallManager.getInstance().isLoginZego());
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // A reading of 0 counts as near and any non-zero value as far. Near acquires the
        // screen-off lock only if it is not already held; far releases it with counting turned
        // off.
        if (event.values != null && event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            if (event.values[0] != 0.0D) {
                Logger.d("远离手机");
                isLockScreen = false;
                Logger.d("远离手机 after");
                wakeLock.setReferenceCounted(false);
                wakeLock.release();
                Logger.d("远离手机 finally");
            } else {
                Logger.d("贴近手机");
                if (!this.wakeLock.isHeld()) {
                    isLockScreen = true;
                    this.wakeLock.acquire();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.d("onStop");
    }

    /**
     * Extra name and value of the close-system-dialogs broadcast that mark a home key press.
     */
    private  final String SYSTEM_REASON = "reason";
    private  final String SYSTEM_HOME_KEY = "homekey";

    //注册home键监听广播
    private void registerHomeKeyReceiver() {
        // Registered in onCreate and unregistered in onDestroy. The receiver field is initialised
        // with the activity instance, so it exists before this runs.
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver, filter);
    }

    //home键监听广播
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only a home key press clears isLockScreen; other reasons for closing system dialogs
            // are ignored.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                Logger.d("reason : " + reason);
                if (reason != null && reason.equals(SYSTEM_HOME_KEY)) {
                    //表示按了home键,程序到了后台
                    Logger.d("按HOME键使应用进入了后台");
                    isLockScreen = false;
                }
            }
        }
    };

    //关闭vip提供弹窗
    private void dismissVipDialog(){
        vipDialog.dismiss();
    }

    //开通vip
    private void rechargeAndDismissVip(){
        // Same recharge path as confirming the balance dialog: it opens recharge and sets the
        // warning flag again before closing.
        MCallHelper.mobclickAgent(context, "netcall_talking", "余额不足3分钟弹窗充值");
        MyBalanceActivity.openRechargeActivity(context, 13, 3);
        NetWorkCallWaittingActivity.isActive = true;
        vipDialog.dismiss();
    }

    //关闭vip余额不足提示框
    private void dismissSingleButtonDialog(){
        singleButtonDialog.dismiss();
    }

    private void onEarsPopupDismiss(){
        // Dropping the reference makes showLiveEarsPopup build a fresh popup on the next tap.
        earsTalkPopup = null;
    }

    /**
     * Sends the opposite of the current follow state: a state of 0 (not following) sends 1, and a
     * state of 1 sends 0. On success the local flag flips, the button is hidden and a PV record
     * logs the seconds since the tap. The loading dialog is hidden both on error and after a
     * handled response.
     */
    private void toggleAttention(){
        int is_attention_state = userInfo.isFromAttentionTo() ? 1 : 0; // 已经关注 ，点击取消
        showLoadingDialog(false);
        HXUserInfo hxUserInfo = MCallHelper.getSingleChatUserInfo(userInfo.getToNum(), userInfo.getToImg(), userInfo.getToNick(), Integer.valueOf(userInfo.getToAge()), userInfo.getToSex());
        MCallHelper.handleAttentionList(userInfo.getToNum(), new ResultSubscriber(userInfo.getToMeterNo(), hxUserInfo, 1 - is_attention_state) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse apiResponse) {
                super.onNext(apiResponse);
                // Drops the response if the screen is already closing.
                if (isFinishing())
                    return;
                if (apiResponse.isReturnStatus()) {
                    //取消关注图标不弹起，关注图标弹起
                    userInfo.setFromAttentionTo(is_attention_state == 0);
                    txt_attention.setVisibility(View.GONE);

                    /* 埋点关注 */
                    long now = System.currentTimeMillis() / 1000;
                    StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), userInfo.getFromNum(), 0, 0, 19, now - attentionClickTime, 10, 3, "通话主叫方等待页面关注", "");
                }
                hideLoadingDialog();
            }
        });
    }

    /**
     * Reuses the existing popup while it is set; the dismiss listener clears it so the next tap
     * creates a new one.
     */
    private void showLiveEarsPopup(){
        if (earsTalkPopup == null)
            earsTalkPopup = new LiveEarsTalkPopupWindow(context);

        earsTalkPopup.showPop(menuViewPager, 102);
        earsTalkPopup.setOnDismissListener(() -> onEarsPopupDismiss());
    }


    /**
     * Guide overlay taps hide it. Collapse opens a floating window only while CallManager reports
     * the call-room login. Follow taps record the tap time before toggling.
     */
    @OnClick({R.id.txt_to_attention, R.id.img_form_head, R.id.rl_guideView, R.id.txt_right, R.id.txt_hintTips})
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.rl_guideView){
            rl_guideView.setVisibility(View.GONE);
        }else if(id == R.id.txt_right){
            MCallHelper.mobclickAgent(context, "netcall_talking", "收起");
            isLockScreen = false;
            if (CallManager.getInstance().isLoginZego() && !isLockScreen) {
                FloatWindowManager.createFloat(this, 300);
            }
        }else if(id == R.id.txt_to_attention){
            if (userInfo == null)
                return;
            MCallHelper.mobclickAgent(context, "netcall_talking", "关注");
            attentionClickTime = System.currentTimeMillis() / 1000;
            toggleAttention();
        }
    }
}

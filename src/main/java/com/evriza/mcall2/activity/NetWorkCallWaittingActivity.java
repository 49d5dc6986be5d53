/*
 * Runs the caller's side of a network voice call while it waits for the callee to answer. On
 * creation it reads the callee and billing extras from the intent. It then either shows a
 * low-balance dialog or asks the server to begin the call, which returns an order id that is also
 * used as the call room code. After room login, a one-second timer drives the staged prompts and a
 * final timeout hang-up, while bus events for accept, busy and room status move the screen on.
 * Every exit that reaches notifyCallStatus reports the order to the server and then sends the
 * callee a command message.
 */
package com.evriza.mcall2.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.call.CallManager;
import com.evriza.mcall2.chat.MessageSender;
import com.evriza.mcall2.dialog.BaseDialog;
import com.evriza.mcall2.dialog.NoMoneyCallDialog;
import com.evriza.mcall2.dialog.MessageDialog;
import com.evriza.mcall2.entity.MatchInfo;
import com.evriza.mcall2.entity.NetWorkUserInfo;
import com.evriza.mcall2.entity.bean.CallBean;
import com.evriza.mcall2.entity.bean.HXUserBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.AttentionEvent;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.entity.event.ZegoEvent;
import com.evriza.mcall2.media.MusicPlayer2;
import com.evriza.mcall2.network.ResultSubscriber;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.service.RefreshNetCallStateService;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;
import com.orhanobut.logger.Logger;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.HXUserInfo;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NetWorkCallWaittingActivity extends MCallFragmentActivity {
    /**
     * Set to true once the screen is created; it is public and static so other classes can check
     * whether a waiting screen was opened.
     */
    public static boolean isActive;
    /**
     * 来源于哪个页面的音视频通话
     * 1.聊天页面
     * 2.其它页面
     */
    private String fromPage = "";
    private Context context;
    @BindView(R.id.txt_to_attention)
    TextView txt_attention;
    /**
     * 自己的头像
     */
    @BindView(R.id.img_form_head)
    ImageView img_fromHead;
    /**
     * 被叫人的头像
     */
    @BindView(R.id.img_toHead)
    ImageView img_toHead;
    /**
     * 自己的昵称
     */
    @BindView(R.id.tv_form_name)
    TextView tv_formName;
    /**
     * 被叫人的昵称
     */
    @BindView(R.id.tv_toName)
    TextView tv_toName;
    @BindView(R.id.txt_topic)
    TextView txt_topic;
    @BindView(R.id.txt_callingInfo) TextView txt_callingInfo;
    /**
     * 等待接通状态，计时器
     */
    private Timer timer;
    /**
     * Seconds counted by the timer since it was started; handleMessage increments it before onTick
     * reads it, so the first tick sees 1, and stopTimer resets it to 0.
     */
    private int elapsedSeconds = 0;
    /**
     * Comes from the "useTicket" extra; it is sent to the server as UseFree (1 or 0), lets the
     * call start with no free call count, and is passed on to the callback page.
     */
    private boolean useTicket = false;
    /**
     * 被叫方用户信息
     */
    private NetWorkUserInfo userInfo;
    /**
     * 条幅标题信息
     */
    private String dialogMessage;
    /**
     * Chooses the layout of the banner dialog in initData: true gives a single "知道了" button, false
     * adds a button that opens the VIP page.
     */
    private boolean needVip;
    /**
     * 等待音乐是否在播放
     */
    private boolean waitingMusicPlaying = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        MCallHelper.mobclickAgent(context, "netcall_waitting");
        // Registered before initData so events produced once the call starts are not missed;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.network_call_wait_activity);
        ButterKnife.bind(this);
        hideTitleView();
        initData();
        //点亮屏幕
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                // 保持屏幕常亮状态
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Screen-on and keep-screen-on flags are added so the device stays awake while the caller
        // waits without touching the screen.
        isActive = true;
    }

    /**
     * 隐藏默认标题
     */
    private void hideTitleView() {
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setVisibility(View.GONE);
    }

    /**
     * Listener for player status, set in playCallingMusic; when status 11 arrives it switches to
     * the looping waiting track, and the flag stops repeated status 11 reports from restarting it.
     */
    private void handleCallEvent(int event) {
        Logger.d("event =" + event);
        if (event == 11) {
            if (!waitingMusicPlaying) {
                playWaitingMusic();
            }
        }
    }

    /**
     * 发送通话信息
     */
    private void sendCallCmd(int type, boolean isFrom) {
        // Looks up the callee's chat account through a GetUserInfo request, refreshes userInfo's
        // nick and image from the reply, then sends a command message carrying userInfo. Nothing
        // is sent if the lookup fails.
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        params.put(RequestKeys.TO_USER_NUM, userInfo.getToNum());
        params.put(RequestKeys.METHOD, "GetUserInfo");
        ApiClient.getInstance()
                .getHxUserInfo(params, new ResultObserver() {

                    @Override
                    public void onNext(ApiResponse result) {
                        super.onNext(result);
                        Logger.d("获取环信用户信息 --- " + result.toString());
                        if (result.isReturnStatus()) {
                            HXUserBean.OnlyOneDataBean hxUserInfo = ((HXUserBean) result.getData()).getOnlyOneData();
                            userInfo.setToNick(hxUserInfo.getNickName());
                            userInfo.setToImg(hxUserInfo.getDataUrl());
                            Logger.d("获取环信用户信息 --- " + type + " ---- " + isFrom);
                            // Type 1 sends code 2001 (used when the room is ready); any other type
                            // sends 2005 when isFrom is true (timeout hang-up) or 2004 otherwise,
                            // e.g. the hang-up button, busy reply or switch to callback.
                            if (type == 1) {
                                MessageSender.getInstance().sendCMDMessage(hxUserInfo.getHxAccount(), EMMessage.ChatType.Chat, 200,
                                        2001, userInfo, EaseUserUtils.model2Map(userInfo));
                            } else {
                                if (isFrom) {
                                    MessageSender.getInstance().sendCMDMessage(hxUserInfo.getHxAccount(), EMMessage.ChatType.Chat, 200,
                                            2005, userInfo, EaseUserUtils.model2Map(userInfo));
                                } else {
                                    MessageSender.getInstance().sendCMDMessage(hxUserInfo.getHxAccount(), EMMessage.ChatType.Chat, 200,
                                            2004, userInfo, EaseUserUtils.model2Map(userInfo));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 隐藏主叫方各种条幅
     *
     * @param dialog
     */
    private static void dismissSingleBtnDialog(MessageDialog dialog) {
        dialog.dismiss();
    }

    /**
     * 隐藏主叫方各种条幅
     *
     * @param dialog
     */
    private static void dismissCancelDialog(MessageDialog dialog) {
        dialog.dismiss();
    }

    /**
     * Runs once from onCreate, after ButterKnife.bind, because it writes to the bound views. If
     * the "callingToUserInfo" extra is missing or null, userInfo stays null, no call is started
     * and onClick ignores every tap.
     */
    private void initData() {
        immersionBar.statusBarDarkFont(true).init();
        ImageLoader.getInstance().loadCircleImage(this, img_fromHead, User.getInstance().getHeadImg());
        tv_formName.setText(User.getInstance().getNickName());
        if (getIntent().hasExtra("fromPage")) {
            fromPage = getIntent().getStringExtra("fromPage");
        }
        if (getIntent().hasExtra(RequestKeys.DIALOG_MESSAGE)) {
            dialogMessage = getIntent().getStringExtra(RequestKeys.DIALOG_MESSAGE);
        }
        if (getIntent().hasExtra(RequestKeys.NEED_VIP)) {
            needVip = getIntent().getBooleanExtra(RequestKeys.NEED_VIP, false);
        }
        // The banner dialog is independent of the call: it is shown whenever a non-empty dialog
        // message was passed, before the balance check below.
        if (!TextUtils.isEmpty(dialogMessage)) {
            MessageDialog dialog;
            if (!needVip) {
                dialog = new MessageDialog(context);
                dialog.setMessage(dialogMessage);
                dialog.setYesOnclickListener("马上开通VIP", () -> openVipPage(dialog));
                dialog.setNoOnclickListener("知道了", () -> dismissCancelDialog(dialog));
            } else {
                dialog = new MessageDialog(context);
                dialog.setMessage(dialogMessage);
                dialog.setYesOnclickListener("知道了", () -> dismissSingleBtnDialog(dialog));
                dialog.setSingleBtn(true);
            }
            dialog.show();
        }
        useTicket = getIntent().getBooleanExtra("useTicket", false);
        if (getIntent().hasExtra("callingToUserInfo")) {
            userInfo = (NetWorkUserInfo) getIntent().getExtras().getSerializable("callingToUserInfo");
            // Returning here leaves the screen showing only the caller's own data; the later steps
            // all assume userInfo is set.
            if (userInfo == null) return;
            Logger.d("头像 ---- " + userInfo.getToImg());
            ImageLoader.getInstance().loadCircleImage(this, img_toHead, userInfo.getToImg());
            tv_toName.setText(userInfo.getToNick());
            if(userInfo.isFromAttentionTo()){
                txt_attention.setVisibility(View.GONE);
            } else {
                txt_attention.setVisibility(View.VISIBLE);
            }
            int netCallTimes = getIntent().getIntExtra("netCallTimes", 0);
            // Example: netCallTimes 0 and useTicket false shows the balance dialog, whose
            // dismissal always finishes the screen; netCallTimes 0 with useTicket true, or
            // netCallTimes 3, goes straight to beginCall2.
            if (netCallTimes <= 0 && !useTicket) {//表示该次网络通话不免费
                NoMoneyCallDialog dialog = new NoMoneyCallDialog(NetWorkCallWaittingActivity.this, REQUEST_BALANCE);
                dialog.setOnDismissListener(new DialogDismissListener());
                dialog.showDialog("您当前声币余额不足，请充值后再拨打！");
                MCallHelper.mobclickAgent(context, "netcall_waitting", "余额不足弹窗");
            } else {
                beginCall2();
            }
        }
    }

    /**
     * Shared exit path: it posts a "通话取消" chat message only when opened from the chat page, stops
     * the music, reports the order with the given type, leaves the room and finishes. The server
     * report is asynchronous and completes after the screen has closed.
     */
    private void hangUp(int type,boolean isFrom) {
        if ("聊天页面".equals(fromPage)) {
            HXUserInfo from = MCallHelper.getSingleChatUserInfo(userInfo.getToNum(), userInfo.getToImg(), userInfo.getToNick(), Integer.valueOf(userInfo.getToAge()), userInfo.getToSex());
            MessageSender.getInstance().sendTxtMessage(MCallHelper.getUserHXChatId(userInfo.getToMeterNo()), EMMessage.ChatType.Chat, "通话取消", 400, 15, from, null, null);
        }
        MusicPlayer2.getInstance().stopPlay();
        notifyCallStatus(type,isFrom);
        CallManager.getInstance().logoutRoom();
        finish();
    }

    /**
     * 发起网络通话请求
     */
    private void beginCall2() {
        // Asks the server to open the call order. On success it stores the order id and enters the
        // room. On failure it shows the server's message and closes the screen. A network error
        // only hides the loading dialog and leaves the screen open.
        showLoadingDialog(true);
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        params.put(RequestKeys.TO_USER_NUM, userInfo.getToNum());
        params.put(RequestKeys.METHOD, "BeginCall");
        // LineType is always "2" here; UseFree mirrors useTicket.
        params.put("UseFree", String.valueOf(useTicket ? 1 : 0));
        params.put("LineType", "2");
        ApiClient.getInstance()
                .beginCall(params, new ResultObserver() {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideLoadingDialog();
                    }

                    @Override
                    public void onNext(ApiResponse result) {
                        super.onNext(result);
                        Logger.d("发起通话 ---- " + result.toString());
                        // A reply that arrives after finish() is dropped so that no room login or
                        // timer starts on a closing screen.
                        if (isFinishing()) {
                            return;
                        }
                        hideLoadingDialog();
                        if (result.isReturnStatus()) {
                            CallBean.OnlyOneDataBean dataBean = ((CallBean) result.getData()).getOnlyOneData();
                            userInfo.setOrderid(dataBean.getOrderID());
                            startCallRoom();
                        } else {
                            ToastUtils.showToast(result.getMessageCN());
                            finish();
                        }
                    }
                });
    }

    /**
     * 主叫方在确认或取消网络电话会话时调用接口
     */
    private void notifyCallStatus(int type,boolean isFrom) {
        // Without an order id (BeginCall never succeeded), nothing is reported and no command
        // message is sent.
        if(TextUtils.isEmpty(userInfo.getOrderid())) return;
        Map<String, String> params = new HashMap<>();
        params.put("OrderID",userInfo.getOrderid());
        // Callers pass 2 for a hang-up or timeout and 3 when the callee replies busy. After a
        // successful report, sendCallCmd is always called with type 2, so the command code depends
        // only on isFrom.
        params.put("Type", String.valueOf(type));
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        params.put(RequestKeys.METHOD, "RefreshCallOrder");
        ApiClient.getInstance()
                .refreshCallStatus(params, new ResultObserver() {
                    @Override
                    public void onNext(ApiResponse result) {
                        super.onNext(result);
                        Logger.d("网络通话主叫等待页面 挂断电话 --- " + result.toString());
                        if (result.isReturnStatus()) {
                            sendCallCmd(2,isFrom);
                        }
                    }
                });
    }

    /**
     * 开通会员
     *
     * @param dialog
     */
    private void openVipPage(MessageDialog dialog) {
        Intent intent = new Intent(context, VipOpenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        dialog.dismiss();
    }

    /**
     * 进房间
     */
    private void startCallRoom() {
        // The refresh service is stopped before entering the room, then the calling tone and the
        // timer start. The order id becomes the room code, so the server order and the room share
        // one id.
        AppUtils.stopService(RefreshNetCallStateService.class, RefreshNetCallStateService.class.getName());
        playCallingMusic();
        startTimer();
        userInfo.setRoomCode(userInfo.getOrderid());
        CallManager.getInstance().loginRoom(this, userInfo.getRoomCode(), true);
    }

    /**
     * 打开通话页
     */
    private void openCallingPage() {
        // Hands userInfo, now holding the order id and room code, to the in-call page, then
        // finishes; onDestroy then stops the timer and the music.
        Intent intent = new Intent(context, NetWorkCallingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isFromWaitting", true);
        intent.putExtra("callingToUserInfo", userInfo);
        Logger.d("starNetCallTalking userInfo =" + new Gson().toJson(userInfo));
        startActivity(intent);
        finish();
    }

    /**
     * 开始计时的线程
     */
    private void startTimer() {
        // The Timer is reused if it already exists. The task fires immediately and then every 1000
        // ms, posting to the handler so that onTick runs on the thread that owns the handler.
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(MSG_TICK);
            }
        }, 0, 1000);
    }

    /**
     * 消除计时器和重置开始时间
     */
    private void stopTimer() {
        // The count is reset only when a timer existed; with no timer, elapsedSeconds is left as
        // it is.
        if (timer != null) {
            timer.cancel();
            timer = null;
            elapsedSeconds = 0;
        }
    }

    /**
     * 每秒钟获取通话时长
     */
    private void onTick() {
        // Checks exact second values, so each prompt fires once per run of the timer. Example:
        // tick 5 shows the topic line if a "topic" extra exists; tick 30 shows the
        // switch-to-callback dialog; tick 60 shows "对方未接听", plays the ending tone and schedules
        // the hang-up 5000 ms later, at about 65 s.
        String topic = "";
        if (getIntent().hasExtra("topic")) {
            topic = getIntent().getStringExtra("topic");
        }
        if (elapsedSeconds == 5 && userInfo != null && !TextUtils.isEmpty(topic)) {
            txt_topic.setText(topic + "都是TA擅长的话题哦！");
        } else if (elapsedSeconds == 30) {
            MCallHelper.mobclickAgent(context, "netcall_waitting", "切换电话通话弹窗");
            showSwitchCallDialog();
        } else if (elapsedSeconds == 60) {
            ToastUtils.showToast("对方未接听");
            playEndingMusic();
            // The delayed message reaches hangUp(2, true), which leads to command code 2005, the
            // code that separates a timeout from a manual hang-up.
            handler.sendEmptyMessageDelayed(MSG_FINISH_DELAY,5000L);
        }
    }

    /**
     * Message codes for the handler; the REQUEST_ constants are dialog request ids that
     * DialogDismissListener switches on.
     */
    private static final int MSG_TICK = 101;
    private static final int MSG_FINISH_DELAY = 102;
    private static final int REQUEST_SWITCH_CALL = 1001;
    private static final int REQUEST_BALANCE = 1002;
    private static final int REQUEST_BALANCE_3MIN = 1003;
    private static final int REQUEST_VIP = 1004;
    private NoMoneyCallDialog switchCallDialog;

    /**
     * 显示切换电话通话弹窗
     */
    private void showSwitchCallDialog() {
        // Created once and reused, so repeated prompts share one dialog and one dismiss listener;
        // onDestroy dismisses it.
        if (switchCallDialog == null) {
            switchCallDialog = new NoMoneyCallDialog(this, REQUEST_SWITCH_CALL);
            switchCallDialog.setOnDismissListener(new DialogDismissListener());
        }
        switchCallDialog.showDialog("长时间未应答,电话通话采用电话回拨形式，\n对方更容易接听到哦", "切换电话通话", "不急，我再等等");
    }

    /**
     * Created on the thread that constructs the activity, so timer ticks and the delayed finish
     * are handled there. onDestroy removes pending messages and clears the field.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TICK://计时时长
                    elapsedSeconds++;
                    onTick();
                    break;
                case MSG_FINISH_DELAY:
                    hangUp(2,true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles every dismissal of a dialog created with a request id. Each dialog it is attached to
     * must be a BaseDialog, and for the handled ids a NoMoneyCallDialog, or the casts throw.
     */
    class DialogDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (dialog == null) return;
            BaseDialog baseDialog = (BaseDialog) dialog;
            Logger.d("当前id ---- " + baseDialog.getRequestId());
            int requestId = baseDialog.getRequestId();
            String eventKey = "";
            boolean isConfirm;
            switch (requestId) {
                // Confirming opens the callback page first and then hangs up this call with code
                // 2004. Choosing to keep waiting only records the analytics event below, and the
                // timer continues toward the 60-second timeout.
                case REQUEST_SWITCH_CALL://切换电话通话
                    isConfirm = ((NoMoneyCallDialog) dialog).isConfirm();
                    if (isConfirm) {//确认
                        MCallHelper.mobclickAgent(context, "netcall_waitting", "切换电话通话");
                        openDetailCall();
                        hangUp(2,false);
                    } else {//取消
                        eventKey = "点击我再等等";
                    }
                    break;
                case REQUEST_BALANCE://余额不足
                    isConfirm = ((NoMoneyCallDialog) dialog).isConfirm();
                    if (isConfirm) {//引导充值
                        MCallHelper.mobclickAgent(context, "netcall_waitting", "余额不足充值");
                        Intent intent = new Intent(context, MyBalanceActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {//取消
                        MCallHelper.mobclickAgent(context, "netcall_waitting", "我知道了");
                    }
                    // The screen closes whichever button was pressed, because no call was started.
                    finish();
                    break;
                case REQUEST_BALANCE_3MIN://余额不足3分钟
                    isConfirm = ((NoMoneyCallDialog) dialog).isConfirm();
                    if (isConfirm) {//引导充值
                        MCallHelper.mobclickAgent(context, "netcall_waitting", "余额不足3分钟充值");
                        Intent intent = new Intent(context, MyBalanceActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {//继续拨打
                        // Choosing to keep dialing starts a new BeginCall request on this same
                        // screen.
                        beginCall2();
                        eventKey = "继续拨打";
                    }
                    break;
                case REQUEST_VIP://跳转到开通会员页
                    isConfirm = ((NoMoneyCallDialog) dialog).isConfirm();
                    if (isConfirm) {//开会员
                        Intent intent = new Intent(context, VipOpenActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        hangUp(2,false);
                    }
                    break;
                default:
                    break;
            }
            // Branches that log their own event leave eventKey empty, so only the cancel choices
            // are recorded here.
            if (!eventKey.equals("")) {
                MCallHelper.mobclickAgent(context, "netcall_waitting", eventKey);
            }
        }
    }

    /**
     * 打开电话回拨
     */
    private void openDetailCall() {
        // Copies the callee's details into the parcel that the callback page reads under
        // "to_user"; sex is converted to a string and the ticket flag and "callTimes" extra are
        // forwarded.
        MatchInfo toUser = new MatchInfo();
        toUser.setNum(userInfo.getToNum());
        toUser.setNick(userInfo.getToNick());
        toUser.setImg(userInfo.getToImg());
        toUser.setAge(userInfo.getToAge());
        toUser.setSex(userInfo.getToSex() + "");
        Bundle bundle = new Bundle();
        bundle.putParcelable("to_user", toUser);
        Intent intent = new Intent();
        intent.setClass(this, DetailCallActivity.class);
        intent.putExtra("isUseTicket", useTicket);
        intent.putExtra("callTimes", getIntent().getIntExtra("callTimes", 0));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * 点击关注时的时间（秒）
     */
    private long attentionClickTime;

    /**
     * 关注/取消关注
     */
    private void toggleAttention() {
        // isAdd is 1 when already following. The request is sent with isAdd ^ 1, so 0 unfollows
        // and 1 follows. Example: not following gives isAdd 0, sends 1, and on success sets the
        // follow flag to true.
        final int isAdd = userInfo.isFromAttentionTo() ? 1 : 0;
        showLoadingDialog(false);
        HXUserInfo from = MCallHelper.getSingleChatUserInfo(userInfo.getToNum(),userInfo.getToImg(),userInfo.getToNick(),Integer.valueOf(userInfo.getToAge()),userInfo.getToSex());
        MCallHelper.handleAttentionList(userInfo.getToNum(), new ResultSubscriber(userInfo.getToMeterNo(), from, isAdd ^ 1) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse result) {
                super.onNext(result);
                if (isFinishing()) {
                    return;
                }
                hideLoadingDialog();
                if (result.isReturnStatus()) {
                    // On success the button is hidden in both directions. The duration is the
                    // whole seconds from the tap, recorded in onClick, to the reply.
                    userInfo.setFromAttentionTo(isAdd == 0);
                    txt_attention.setVisibility(View.GONE);
                    long attentionFinishTime = System.currentTimeMillis()/1000;
                    long duration = attentionFinishTime - attentionClickTime;
                    StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), userInfo.getFromNum(), 0, 0, 
                            19, duration, 10, 3,"通话主叫方等待页面关注","");
                }
            }
        });
    }

    /**
     * 播放排队等待页面的本地音乐
     */
    private void playWaitingMusic() {
        // Opens the bundled waiting track. If the asset cannot be opened, it returns without
        // playing, and the flag stays false so a later status 11 will try again.
        AssetFileDescriptor assetFileDescriptor = null;
        try {
            assetFileDescriptor = getAssets().openFd("net_waiting.mp3");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (assetFileDescriptor == null) {
            return;
        }
        // The looping track is not started on a finishing screen, but the descriptor is still
        // closed below.
        if (!isFinishing()) {
            waitingMusicPlaying = true;
            MusicPlayer2.getInstance().starPlay(this, assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            MusicPlayer2.getInstance().setLooping(true);
        }
        closeAssetFd(assetFileDescriptor);
    }

    /**
     * 播放呼叫中音乐
     */
    private void playCallingMusic() {
        // Plays the calling tone once, then registers handleCallEvent as the player listener.
        // onDestroy clears that listener so the finished screen receives no more callbacks.
        AssetFileDescriptor assetFileDescriptor = null;
        try {
            assetFileDescriptor = getAssets().openFd("net_call.mp3");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (assetFileDescriptor != null) {
            MusicPlayer2.getInstance().starPlay(this, assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
        }
        closeAssetFd(assetFileDescriptor);
        MusicPlayer2.getInstance().setOnMediaPlayerListener((status) -> handleCallEvent(status));
    }

    /**
     * 播放结束音乐
     */
    private void playEndingMusic() {
        AssetFileDescriptor assetFileDescriptor = null;
        try {
            assetFileDescriptor = getAssets().openFd("net_ending.mp3");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (assetFileDescriptor != null) {
            MusicPlayer2.getInstance().starPlay(this, assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
        }
        closeAssetFd(assetFileDescriptor);
    }

    /**
     * 关闭资源文件描述符
     */
    private static void closeAssetFd(AssetFileDescriptor afd) {
        if (afd == null) return;
        try {
            afd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles only three targets. Every tap is ignored while userInfo is null, which is the case
     * when initData got no callee. A tap on the callee's head does nothing.
     */
    @OnClick({2131296736, 2131296833, 2131298693, 2131296746, 2131298667})
    public void onClick(View view) {
        if (userInfo == null) return;
        switch (view.getId()) {
            // The tap time is stored before the request so that toggleAttention can compute how
            // long the follow took.
            case R.id.txt_to_attention://关注
                attentionClickTime = System.currentTimeMillis()/1000;
                toggleAttention();
                break;
            case R.id.img_toHead:
                break;
            case R.id.img_hangUp://挂断按钮
                MCallHelper.mobclickAgent(context, "netcall_waitting", "挂断");
                hangUp(2,false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled first so that no further ticks are posted while the handler is
        // being cleared.
        stopTimer();
        MusicPlayer2.getInstance().stopPlay();
        if (handler != null) {
            handler.removeMessages(MSG_TICK);
            handler.removeMessages(MSG_FINISH_DELAY);
            handler = null;
        }
        if (switchCallDialog != null) {
            switchCallDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
        MusicPlayer2.getInstance().setOnMediaPlayerListener(null);
        super.onDestroy();
    }

    /**
     * With no thread mode, it runs on the posting thread, so the view updates assume the event is
     * posted from the main thread. It also assumes userInfo is set.
     */
    @Subscribe
    public void onEventMainThread(AttentionEvent event) {
        if(event.isAttention){
            userInfo.setFromAttentionTo(true);
            txt_attention.setVisibility(View.GONE);
        } else {
            userInfo.setFromAttentionTo(false);
            txt_attention.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        // "cancel_accept" leaves the room, pauses the tone, reports type 3 and closes the screen;
        // "accept_call" moves to the in-call page. Any other message is ignored.
        switch (event.getMessage()) {
            case "cancel_accept":
                ToastUtils.showToast("对方忙");
                CallManager.getInstance().logoutRoom();
                MusicPlayer2.getInstance().pausePlay();
                notifyCallStatus(3,false);
                finish();
                break;
            case "accept_call":
                openCallingPage();
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(ZegoEvent event) {
        Logger.d("ZegoEvent =" + event.event_type);
        switch (event.event_type) {
            // Event 10 turns off quiet mode, posts a "呼叫中" chat message when opened from the chat
            // page, and sends command 2001 to the callee. Event 18 shows a failure toast and
            // closes the screen without reporting the order.
            case 10:
                CallManager.getInstance().closeQuietMode();
                if ("聊天页面".equals(fromPage)) {
                    Logger.d("头像 ---- " + userInfo.getToImg());
                    HXUserInfo from = MCallHelper.getSingleChatUserInfo(userInfo.getToNum(),userInfo.getToImg(),userInfo.getToNick(),Integer.valueOf(userInfo.getToAge()),userInfo.getToSex());
                    MessageSender.getInstance().sendTxtMessage(MCallHelper.getUserHXChatId(userInfo.getToMeterNo()), EMMessage.ChatType.Chat, "呼叫中", 400, 11, from, null, null);
                }
                sendCallCmd(1, false);
                break;
            case 18:
                ToastUtils.showToast("通话失败，重新尝试");
                finish();
                break;
            case 11:
                Logger.d("add new Roomer");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed because super is not called, so the caller can leave only through
        // hang-up, a dialog or a call event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;//只显示,不能点击返回
        }
        return super.onKeyDown(keyCode, event);
    }
}

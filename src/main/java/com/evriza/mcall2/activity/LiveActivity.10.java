package com.evriza.mcall2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.c.a.f_2;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.LiveContributionAdapter;
import com.evriza.mcall2.entity.BigValueAnimationBean;
import com.evriza.mcall2.entity.bean.ApplyListBean;
import com.evriza.mcall2.entity.bean.GiftListBean;
import com.evriza.mcall2.entity.bean.LiveDetailBean;
import com.evriza.mcall2.entity.bean.LiveRankingBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.ApplyLineEvent;
import com.evriza.mcall2.entity.event.ChatRoomAllMicEvent;
import com.evriza.mcall2.entity.event.ChatRoomGiftEvent;
import com.evriza.mcall2.entity.event.ClickChatRoomAvatarEvent;
import com.evriza.mcall2.entity.event.EaseEvent;
import com.evriza.mcall2.entity.event.FloatingPermissionEvent;
import com.evriza.mcall2.entity.event.HeadsetEvent;
import com.evriza.mcall2.entity.event.LiveAttentionEvent;
import com.evriza.mcall2.floatWindow.manager.FloatDataManager;
import com.evriza.mcall2.floatWindow.FloatService;
import com.evriza.mcall2.fragment.ChatRoomSendGiftFragment;
import com.evriza.mcall2.fragment.LiveRoomChatFragment;
import com.evriza.mcall2.net.api.ApiConfig;
import com.evriza.mcall2.popupWindow.LiveEarsTalkPopupWindow;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.PermissionUtils;
import com.evriza.mcall2.util.ScreenUtil;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.view.CountTimeTextView;
import com.evriza.mcall2.view.SoftKeyboardHelper;
import com.evriza.mh.R;
import com.g.a.a_2;
import com.gyf.barlibrary.ImmersionBar;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUserEnterLiveInfo;
import com.hyphenate.easeui.domain.HXRoomUserInfo;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveActivity extends MCallFragmentActivity {

    //================================= 视图控件 ======================================================
    @BindView(R.id.tv_liveTime)
    CountTimeTextView tvLiveTime;
    @BindView(R.id.tv_onlineNum)//房间在线人数
            TextView tvOnlineNum;
    @BindView(R.id.img_authorAttention)//关注主播
            TextView imgAuthorAttention;

    @BindView(R.id.iv_earTalk)//悄悄话按钮
            ImageView ivEarTalk;

    //==================================对象变量=========================================================
    /**
     * context
     */
    private Context context;
    private LiveDetailBean.OnlyOneDataBean liveDetail;

    LiveDetailBean.OnlyOneDataBean.LiveRoomRank liveRoomRank;
    //富豪榜适配器
    LiveContributionAdapter adapter;

    LiveEarsTalkPopupWindow earsTalkPopup;


    List<EaseUserEnterLiveInfo> enterLiveInfos;//进入房间观众信息
    List<LiveRankingBean> rankingList = new ArrayList<LiveRankingBean>();//房间礼物贡献排行榜

    //==================================辅助变量=========================================================
    private long lastActionTime;
    private List<ImageView> avatarViews2 = new ArrayList<>();
    private List<GiftListBean> giftList = new ArrayList<>();


    private boolean hasInitialized = false;

    private boolean isAuthor = false; // 默认非主播


    /**
     * 聊天fragment
     */
    private LiveRoomChatFragment chatFragment;
    /**
     * 礼物dialog
     */
    ChatRoomSendGiftFragment sendGiftFragment;

    private final int firstSeatIndex;

    private final int messageCode;

    private final int firstLineMaxSeats;
    private final int fourthSeatIndex;

    private final int maxSeatCount;

    private List<LiveDetailBean.OnlyOneDataBean.HeadBean> headBeanList;

    private List<ApplyListBean> applyList;

    // 软键盘工具
    private SoftKeyboardHelper keyboardHelper;
    SoftKeyboardHelper.SoftKeyboardStateListener keyboardStateListener;

    private Handler handler;

    // 监听广播
    private BroadcastReceiver homeKeyReceiver;
    private AudioManager audioManager;
    AudioManager.OnAudioFocusChangeListener audioFocusListener;

    /**
     * When true, incoming normal gifts are queued without starting another playback.
     */
    private boolean animationRunning;

    private List<BigValueAnimationBean> bigValueAnimationList;

    /**
     * Reset to 0 when the new-message tip is clicked.
     */
    int pendingCount;

    /**
     * 发弹幕、留言、礼物、设置、关注
     *
     * @param view
     */
    @OnClick({2131296713, 2131296814, 2131296692, 2131296759, 2131296741, 2131296734, 2131298120, 2131296807,
            2131298353, 2131296829, 2131298402, 2131296826, 2131296515, 2131296691, 2131296690, 2131298142, 2131297290,
            2131297225, 2131298281, 2131296942, 2131296681, 2131297627, 2131297737, 2131297762, 2131297630})
    public void onClick(View view) {
        // Ids in @OnClick that match no case below are bound but ignored.
        switch (view.getId()) {
            case R.id.edit_msgContent:
                // Signed-out users are sent to the visitor login. Here break and return end the
                // click the same way.
                if (User.getInstance().isSignOut()) {
                    MCallHelper.toVisitorLoginActivity("直播房间连线");
                    break;
                }
                // The mute-on-public-screen rule applies only to viewers, and only after
                // liveDetail has loaded.
                if (!isAuthor && liveDetail != null && liveDetail.getIsForbidMsg() == 1) {
                    ToastUtils.showToast("您已被主播禁止公屏发言！");
                    return;
                }
                setupInputMenu();
                break;
            case R.id.img_authorAvatar:
                // 点击主播头像显示用户名片
                if (User.getInstance().isSignOut()) {
                    MCallHelper.toVisitorLoginActivity("直播房间举报");
                    break;
                }

                if (!isAuthor) {
                    // liveDetail must be loaded before this click, since it is read without a null
                    // check.
                    showUserCardPopup(String.valueOf(liveDetail.getUserID()), liveDetail.getNickName(), liveDetail.getDataUrl(), false, true);
                }
                break;
            case R.id.img_authorAttention:
                if (User.getInstance().isSignOut()) {
                    MCallHelper.toVisitorLoginActivity("直播房间举报");
                    break;
                }
                // 点击关注主播
                if (!isAuthor) {
                    // Same precondition: liveDetail must be non-null.
                    followAuthor(0, liveDetail.getUserID() + "", true);
                }
                break;

            case R.id.img_arrow:
            case R.id.tv_giftTitle:
                if (User.getInstance().isSignOut()) {
                    MCallHelper.toVisitorLoginActivity("直播房间礼物排行榜");
                    break;
                }

                // 直播间礼物排行榜页面
                openContributeActivity();
                break;
            case R.id.img_gift:
                // 弹出礼物列表
                if (User.getInstance().isSignOut()) {
                    MCallHelper.toVisitorLoginActivity("直播房间连线");
                    break;
                }
                // The gift dialog targets the author. It needs liveDetail loaded and a signed-in
                // user id.
                showGiftDialog(String.valueOf(liveDetail.getUserID()), liveDetail.getNickName(), liveDetail.getDataUrl(), 0, User.getInstance().getStringUserId(), true);
                MCallHelper.mobclickAgent(context, "live_room", "直播间礼物图标点击");
                break;
            case R.id.img_closeLive:
                // 点击关闭按钮
                showCloseLivePopup();
                break;
            case R.id.ll_new_msg_tips:
                // The unread counter is cleared before the chat jumps to the first unread message.
                pendingCount = 0;
                chatFragment.seekToNoReadMsgPosition();
                break;
            case R.id.ll_atView:
                chatFragment.seekToAtMsgPosition();
                break;
            case R.id.img_firstAvatar:
            case R.id.rl_firstLine:
            case R.id.tv_firstName:
                // Seats are numbered from 1. Avatar, row and name of the same seat all map to one
                // number.
                onSeatClick(1);
                break;
            case R.id.tv_thirdName:
            case R.id.rl_thirdLine:
            case R.id.img_thirdAvatar:
                onSeatClick(3);
                break;
            case R.id.tv_fourthName:
            case R.id.rl_fourthLine:
            case R.id.img_fourthAvatar:
                onSeatClick(4);
                break;
            case R.id.tv_secondName:
            case R.id.rl_secondLine:
            case R.id.img_secondAvatar:
                onSeatClick(2);
                break;

            case R.id.img_starLive:
                // 开启直播
                if (!MCallHelper.noPhoneToBindPhoneActivity(LiveActivity.this))
                    return;
                // Starting the live requires record-audio permission. If it is denied, nothing
                // happens.
                PermissionUtils.getRecordAudioPermission((FragmentActivity) context, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onSuccess() {
                        startLive2();
                    }

                    @Override
                    public void onFailed() {
                    }
                }, "为保证听众能正常听到您的声音，正式开\n播前，请先开启麦克风（录音）权限哦");

                break;
            case R.id.img_line:

            case R.id.layout_line:
                if (isAuthor) {
                    // The author cannot manage line requests before a live starts. When liveDetail
                    // is null, this check is skipped.
                    if (liveDetail != null && liveDetail.getCurrentLiveID() <= 0) {
                        ToastUtils.showToast("您尚未开启直播!");
                        return;
                    }
                    showLineUserPopup();
                } else {
                    // Viewers can apply for the mic only after granting record-audio permission.
                    PermissionUtils.getRecordAudioPermission((FragmentActivity) context, new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onSuccess() {
                            onApplyMicClick();
                        }

                        @Override
                        public void onFailed() {
                        }
                    }, "为保证听众能正常听到您的声音，申请连麦前，请先开启麦克风（录音）权限哦");
                }
                break;
            case R.id.img_mic:
                // 麦克风 屏蔽语音
                toggleMicForbid();
                break;
            case R.id.tv_onlineNum:
                // 点击查看直播间在线人员列表
                // 只有主播自己才能看
                if (isAuthor) {
                    Intent intent = new Intent(context, LiveOnlineListActivity.class);
                    intent.putExtra("live_id", liveDetail.getLiveID() + "");
                    intent.putExtra("current_live_id", liveDetail.getCurrentLiveID() + "");
                    startActivity(intent);
                }
                break;
            case R.id.iv_earTalk:
                // The icon is hidden before the popup opens, so it does not show behind it.
                ivEarTalk.setVisibility(View.GONE);
                showEarsTalkPopup();
                break;
        }
    }

    //==================================生命周期函数===========================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered under the class's simple name.
        ActivityStack.getInstance().add(getClass().getSimpleName(), this);
        context = this;
        isPaused = false;
        // Registered early, so it must be matched by the unregister in onDestroy.
        EventBus.getDefault().register(this);
        hideSystemUi();

        setContentView(R.layout.live_activity);
        ImmersionBar.with(this).statusBarDarkFont(false).statusBarColorTransform(R.color.black)
                .init();
        int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        ScreenUtil.assistActivity(this, statusBarHeight);
        // Views annotated with @BindView stay null until this bind, so initLiveView and the
        // tvOnlineNum calls below must come after it.
        ButterKnife.bind(this);
        MCallHelper.mobclickAgent(context, "live_room");


        initLiveData();
        initLiveView();

        registerSystemDialogReceiver();
        // 调整音量
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // 保持屏幕常亮并点亮屏幕
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // 初始化软键盘监听
        initKeyboardHelper();
        initAudioFocus();
        initSeatViews();
        // isAuthor defaults to false, so the arrow drawable appears only if the init steps above
        // set it to true.
        if (isAuthor) {
            Drawable drawableRight = context.getResources().getDrawable(R.drawable.icon_online_right);
            // setCompoundDrawables draws nothing for a drawable without bounds, so its bounds are
            // set to its minimum size first.
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
            tvOnlineNum.setCompoundDrawables(null, null, drawableRight, null);
        } else {
            tvOnlineNum.setCompoundDrawables(null, null, null, null);
        }

    }

    @Override
    protected void onDestroy() {
        tvLiveTime.stopCountTime("");
        // 停止轮询
        stopSoundPolling();

        // 清理 Handler
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // 清理回调
        if (keyboardStateListener != null) {
            // keyboardHelper must be non-null whenever keyboardStateListener is set.
            keyboardHelper.removeSoftKeyboardStateListener(keyboardStateListener);
        }
        if (homeKeyReceiver != null) {
            // unregisterReceiver throws for a receiver that was never registered, hence the null
            // guard.
            unregisterReceiver(homeKeyReceiver);
        }
        if (earsTalkPopup != null) {
            earsTalkPopup.removeProgressChangeListener();
            earsTalkPopup = null;
        }


        if (audioManager != null) {
            // Focus is released with the same listener that requested it; a different listener
            // would leave focus held.
            audioManager.abandonAudioFocus(audioFocusListener);
        }
        // Unregistering stops main-thread events from reaching a destroyed activity and its
        // released views.
        EventBus.getDefault().unregister(this);
        if (sendGiftFragment != null) {
            // Dismissing the gift dialog here keeps it from outliving the activity.
            sendGiftFragment.dismiss();
        }
        // Cleanup runs before super.onDestroy, while views and fragments are still reachable.
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BigValueAnimationBean bean) {
        // 处理礼物动画任务
        a_2.d("add gift name =" + bean.getGiftName());
        a_2.d("add gift name =" + new f_2().toJson(bean));

        // The list is created on first use, so it is null until the first big-value gift arrives.
        if (bigValueAnimationList == null)
            bigValueAnimationList = new ArrayList<>();
        bigValueAnimationList.add(bean);
        // Unlike normal gifts, this is called on every event with no animationRunning check.
        playValueGiftAnimation();// 开始播放动画

    }

    /**
     * 申请连麦
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApplyLineEvent event) {
        int eventType = event.eventType;
        // 50 starts the connect request and 51 resets the line state to 0. Any other type is
        // ignored.
        if (eventType == 50) {
            applyConnect2();
        } else if (eventType == 51) {
            onLineStateChanged(0);
        }
    }

    /**
     * 全麦礼物消息
     *
     * @param event
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatRoomAllMicEvent event) {
        a_2.d("ChatRoomAllMicEvent");
        EMMessage mMessage = event.mMessage;
        String roomInfo = event.roomInfo;
        String giftInfo = event.giftInfo;
        // If either JSON string parses to null, the whole event is dropped.
        GiftListBean giftListBean = new f_2().fromJson(giftInfo, GiftListBean.class);
        HXRoomUserInfo hXRoomUserInfo = new f_2().fromJson(roomInfo, HXRoomUserInfo.class);
        if (giftListBean != null && hXRoomUserInfo != null) {

            a_2.d("ChatRoomAllMicEvent ----- " + giftListBean.isMultiUser());
            a_2.d("ChatRoomAllMicEvent ----- " + giftListBean.getUserList());
            a_2.d("");

            // 只处理本直播间的消息
            if (mMessage != null && !liveDetail.getHXCharID().equals(mMessage.conversationId())) {
                return;
            }

            // A non-empty @ list in the room info makes the sender's user id get stored on the
            // gift through setAtUserNum.
            if (hXRoomUserInfo.getAtUserArray() != null && !hXRoomUserInfo.getAtUserArray().isEmpty()) {
                giftListBean.setAtUserNum(hXRoomUserInfo.getUserID());
            }
            giftList.add(giftListBean);

            // Playback starts only when no animation is running. A gift that arrives during an
            // animation is only appended to giftList.
            if (!animationRunning) {
                playNormalGiftAnimation();
            }
        }
    }

    /**
     * 礼物
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatRoomGiftEvent event) {
        a_2.d("ChatRoomGiftEvent");
        EMMessage mMessage = event.mMessage;
        String roomInfo = event.roomInfo;
        String giftInfo = event.giftInfo;
        GiftListBean giftListBean = new f_2().fromJson(giftInfo, GiftListBean.class);
        HXRoomUserInfo hXRoomUserInfo = new f_2().fromJson(roomInfo, HXRoomUserInfo.class);
        if (giftListBean != null && hXRoomUserInfo != null) {
            if (hXRoomUserInfo.getAtUserArray() != null && !hXRoomUserInfo.getAtUserArray().isEmpty()) {
                giftListBean.setAtUserNum(hXRoomUserInfo.getUserID());
            }
            a_2.d("直播间送礼 ---- " + mMessage.getTo());
            // Only messages with direction SEND are queued. mMessage must be non-null here, since
            // the line above already reads from it.
            if (mMessage.direct() == EMMessage.Direct.SEND) {
                giftList.add(giftListBean);

                if (!animationRunning) {
                    playNormalGiftAnimation();
                }
            }
        }
    }


    /**
     * 点击直播间头像（用户，主播）
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClickChatRoomAvatarEvent event) {
        a_2.d("收到头像点击");
        // getCurrentAccount() must not return null, because equals is called on its result.
        if (MCallHelper.getCurrentAccount().equals(event.easeRoomInfo.getUserID())) {//点击用户为本人,跳转个人资料页
            Intent intent = new Intent(context, MyInformationActivity.class);
            startActivity(intent);
        } else {
            //用户是不是房管
            int roomRole = event.easeRoomInfo.getRoomRole();
            // Role 4 marks a room admin; role 2, tested below, marks this room's author.
            boolean isLiveUserAdmin = roomRole == 4;
            if (isAuthor) {// 主播视角
                // A negative index means the clicked user is not in applyList. In that case a new
                // entry is built from the avatar event and added. An existing entry gets its admin
                // flag refreshed before the popup opens.
                int index = findApplyIndex(getLineIndex(event.easeRoomInfo.getUserID()));
                if (index >= 0) {
                    ApplyListBean user = applyList.get(index);
                    user.setLiveAdmin(isLiveUserAdmin);
                    a_2.d("当前禁麦状态 ---- " + user.getIsLiveUserForbid());
                    boolean isVoiceForbidden = user.getIsLiveUserForbid() == 1;//是否语音禁制
                    showControlLinePopup(user, isVoiceForbidden, true);
                } else {
                    ApplyListBean newUser = new ApplyListBean();
                    newUser.setUserID(event.easeRoomInfo.getUserID());
                    newUser.setNickName(event.easeRoomInfo.getNickName());
                    newUser.setDataUrl(event.easeRoomInfo.getDataUrl());
                    newUser.setLiveAdmin(isLiveUserAdmin);
                    addApplyUser(newUser);
                }
            } else {// 观众视角  直播间头像点击，主播，用户
                if (event.easeRoomInfo.getRoomRole() == 2) {
                    a_2.d("点击的为本房间主播头像");
                    showUserCardPopup(event.easeRoomInfo.getUserID(), event.easeRoomInfo.getNickName(),
                            event.easeRoomInfo.getDataUrl(), isLiveUserAdmin, true);
                } else {
                    a_2.d("收到头像点击  其他");
                    showUserCardPopup(event.easeRoomInfo.getUserID(), event.easeRoomInfo.getNickName(),
                            event.easeRoomInfo.getDataUrl(), isLiveUserAdmin, false);
                }
            }
        }

    }


    /**
     * 监听直播间在线人数变动事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EaseEvent event) {
        a_2.d("EaseEvent =" + event.eventType);
        switch (event.eventType) {
            case 1000:
                initChatFragment();
                break;

            case 1002://房间人数显示
                if (liveDetail != null) {
                    // Before a live starts, everyone sees getCurrentUser(). During a live, only
                    // the author sees getActualCurrentUser().
                    if (liveDetail.getCurrentLiveID() <= 0) {
                        tvOnlineNum.setText("在线" + liveDetail.getCurrentUser() + "人");
                    } else {
                        if (isAuthor) {
                            tvOnlineNum.setText("在线" + liveDetail.getActualCurrentUser() + "人");
                        } else {
                            tvOnlineNum.setText("在线" + liveDetail.getCurrentUser() + "人");
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FloatingPermissionEvent event) {
        a_2.d("FloatingPermissionEvent =" + event.isFloatingPermission);
        a_2.d("FloatingPermissionEvent =进来了1");
        if (event.isFloatingPermission) {
            a_2.d("FloatingPermissionEvent =进来了2");
            a_2.d("FloatingPermissionEvent =" + event.floating_type);
            // Type 200 collapses the room into a floating window. The order matters: first store
            // the elapsed time and the connection list in liveDetail, then hand liveDetail and the
            // head list over, then start the service, and only then finish. If liveDetail is null,
            // nothing happens and the activity stays open.
            if (event.floating_type == 200) {
                // 执行收起直播间的逻辑
                checkAtMessages();
                if (liveDetail != null) {
                    // The timer's total duration is kept in liveDetail, so the collapsed snapshot
                    // carries the elapsed live time.
                    lastActionTime = tvLiveTime.getTotalDuration();
                    liveDetail.setLivingTime(lastActionTime);
                    liveDetail.setConnctionList(applyList);
                    a_2.d("-- connctionList --" + liveDetail.getConnctionList().size());
                    a_2.d("直播间对象 --" + new f_2().toJson(liveDetail));
                    FloatDataManager.getInstance().setmOnlyOneDataBean(liveDetail);
                    ApiConfig.headList = headBeanList;
                    a_2.d("直播间对象 --" + new f_2().toJson(headBeanList));
                    FloatService.starService(appContext, 200);
                    finish();
                }


            }
        } else {
            ToastUtils.showToast("暂不能收起直播间！");
        }

    }

    /**
     * 用户关注 取消关注 主播
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveAttentionEvent event) {
        int type = event.type;
        String num = event.num;
        // 检查该数字是否等于主播的userId，再进行操作
        if (String.valueOf(liveDetail.getUserID()).equals(num)) {
            if (type == 1) {
                // 取消关注
                imgAuthorAttention.setVisibility(View.VISIBLE);
                liveDetail.setIsFans(0);
            } else {
                // 关注
                imgAuthorAttention.setVisibility(View.GONE);
                liveDetail.setIsFans(1);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(HeadsetEvent event) {
        if (!event.isConnected) {
            boolean isAnchor = isAuthor;
        }
    }
}

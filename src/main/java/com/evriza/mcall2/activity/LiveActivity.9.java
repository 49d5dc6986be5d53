package com.evriza.mcall2.activity;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.c.a.Gson;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.LiveContributionAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.ApplyListBean;
import com.evriza.mcall2.entity.bean.GiftListBean;
import com.evriza.mcall2.entity.bean.LiveDetailBean;
import com.evriza.mcall2.entity.bean.LiveRankingBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.fragment.ChatRoomSendGiftFragment;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.popupWindow.LiveEarsTalkPopupWindow;
import com.evriza.mcall2.popupWindow.liveBoard.LiveBoardSettingFragment;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.TimeFormatUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.view.CountDownTextTimer;
import com.evriza.mcall2.view.CountTimeTextView;
import com.evriza.mcall2.view.ExtendWaveView;
import com.evriza.mcall2.view.SoftKeyboardHelper;
import com.evriza.mcall2.view.VoiceShowCommentMenu;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mcall2.zego.LiveLoginManager;
import com.evriza.mcall2.zego.LoginCallback;
import com.evriza.mcall2.zego.ZegoUserModel;
import com.evriza.mh.R;
import com.g.a.a_2;
import com.hyphenate.easeui.utils.AtUserBean;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 直播互动主页面
 */
public class LiveActivity extends MCallFragmentActivity {


    private static final int MSG_FINISH = 1013;//结束界面


    /**
     * Sound levels above this value start the wave animation for a seat or the author.
     */
    private final static float SOUND_THRESH_HOLD = 0.5f;
    @BindView(R.id.gift_rankList)
    RecyclerView giftRankList;
    private List<TextView> nameTextViews = new ArrayList<>();
    private List<RelativeLayout> lineLayouts = new ArrayList<>();
    private List<RoundedImageView> avatarViews = new ArrayList<>();
    private List<ExtendWaveView> waveViews = new ArrayList<>();
    private List<ImageView> avatarViews2 = new ArrayList<>();
    private List<ImageView> emptyLineViews = new ArrayList<>();
    /*主播详情*/
    private LiveDetailBean.OnlyOneDataBean liveDetail;
    // 连麦人列表
    private List<ApplyListBean> applyList;

    LiveDetailBean.OnlyOneDataBean.LiveRoomRank liveRoomRank;
    LiveContributionAdapter contributionAdapter;
    List<LiveRankingBean> rankingList = new ArrayList<>();

    private String authorAvatarUrl;

    ChatRoomSendGiftFragment sendGiftFragment;

    /*是否是主播*/
    private boolean isAuthor = false;
    private boolean isApplying;
    private long enterTime;

    @BindView(R.id.comment_menu)
    VoiceShowCommentMenu inputMenu;

    private final int firstLineMaxSeats;
    private final int guestLimit;
    private final int fourthSeatIndex;
    private final int endLine;
    private long lastActionTime;
    private ScheduledThreadPoolExecutor scheduledExecutor;

    @BindView(R.id.rl_bottomMenu)
    RelativeLayout rlBottomMenu;
    @BindView(R.id.tv_liveTime)
    CountTimeTextView tvLiveTime;
    @BindView(R.id.img_authorForbidSpeak)
    ImageView imgAuthorForbidSpeak;

    SoftKeyboardHelper.Callback keyboardStateListener;
    private List<GiftListBean> giftList = new ArrayList<>();
    private List<AtUserBean> atUsers = new ArrayList<>();
    @BindView(R.id.author_anim)
    ExtendWaveView authorAnim;

    private Handler handler;
    private LiveBoardSettingFragment boardSettingFragment;

    //耳麦监听
    LiveEarsTalkPopupWindow earsTalkPopup;
    private Map<Integer, String> chineseNumbers;
    private boolean isBlockingGift;
    private Context context;
    @BindView(R.id.tv_count_down)
    TextView countDown;

    AudioManager.OnAudioFocusChangeListener audioFocusChangeListener;

    private void refreshMicSeats() {
        // With no detail or no applicants, every seat is reset. The loop relies on the six view
        // lists all having the same length as lineLayouts.
        if (liveDetail == null || applyList == null || applyList.isEmpty()) {
            for (int i = 0; i < lineLayouts.size(); i++) {
                waveViews.get(i).stopImmediately();
                avatarViews2.get(i).setVisibility(View.GONE);
                emptyLineViews.get(i).setVisibility(View.VISIBLE);
                nameTextViews.get(i).setText(chineseNumbers.get(i) + "号麦");
                avatarViews.get(i).setImageResource(R.drawable.live_empty_line);
            }
            return;
        }
        List<Integer> ref = new ArrayList<>();
        StringBuffer sb = new StringBuffer();
        // Only the first four applicants get a seat, and seat indices come from the bean, not from
        // list order.
        for (int i = 0; i < 4; i++) {
            ApplyListBean applyListBean = null;
            if (i < applyList.size()) {
                applyListBean = applyList.get(i);
            }
            if (applyListBean == null) {
                continue;
            }
            // A stored seat number of 1 becomes index 0. Values of 0 or below are clamped to seat
            // 0.
            int index = applyListBean.getIndex() - 1;//麦位下标从1开始，这里转为从0开始
            if (index < 0) {
                index = 0;
            }
            ref.add(index);
            sb.append(index + ",");
            lineLayouts.get(index).setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(context, avatarViews.get(index), applyListBean.getDataUrl());
            nameTextViews.get(index).setText(applyListBean.getNickName());
            emptyLineViews.get(index).setVisibility(View.GONE);
        }
        /*非连麦*/
        for (int i = 0; i < 4; i++) {
            a_2.d("角标 -- 3--" + sb.toString());
            // Seats 0–3 whose index was not collected above go back to the empty "N号麦" look.
            // Indices are single digits, so a substring check on "0,1," is enough.
            if (!sb.toString().contains(String.valueOf(i))) {
                waveViews.get(i).stopImmediately();
                avatarViews2.get(i).setVisibility(View.GONE);
                emptyLineViews.get(i).setVisibility(View.VISIBLE);
                nameTextViews.get(i).setText(chineseNumbers.get(i) + "号麦");
                avatarViews.get(i).setImageResource(R.drawable.live_empty_line);
            }
        }
    }

    /**
     * Runs on every poll tick. The author's level is updated even when nobody is on the mic.
     */
    private void updateMicSoundLevels() {
        if (liveDetail == null) {
            return;
        }
        //获取主播音量
        updateAuthorSoundLevel();
        if (applyList == null || applyList.isEmpty()) {
            return;
        }
        int size = applyList.size();
        // Caps the loop at four seats. For example, 6 applicants gives size 4, and 3 gives 3.
        if (applyList.size() <= 4) {
            size = applyList.size();
        } else {
            size = 4;
        }
        a_2.d("当前连麦人数 ---- " + applyList.size());
        a_2.d("当前连麦人数 ---- " + size);
        for (int i = 0; i < size; i++) {//判断4人连麦
            //当前用户的角标
            int index = applyList.get(i).getIndex() - 1;//麦位下标从1开始，这里转为从0开始
            if (index <= 0) {
                index = 0;
            }
            //判断是禁麦逻辑
            if (applyList.get(i).isForbidStatus() == 1 || applyList.get(i).getIsLiveUserForbid() == 1) {
                a_2.d("禁言index ---- " + index);
                int isForbidIndex = applyList.get(i).getIndex() - 1;
                a_2.d("禁言index ---- " + isForbidIndex);
                avatarViews2.get(isForbidIndex).setVisibility(View.VISIBLE);
                if (User.getInstance().getUserId().equals(applyList.get(i).getUserID())) {
                    //关闭本地麦克风
                    LiveLoginManager.getInstance().openMic(false);
                }
                waveViews.get(isForbidIndex).stopImmediately();
                continue;
            }
            avatarViews2.get(index).setVisibility(View.GONE);
            a_2.d("当前连麦人数 ---- " + i);
            a_2.d("当前连麦人数 ---- " + applyList.get(i));
            a_2.d("当前连麦人数 ---- " + new Gson().toJson(applyList.get(i)));
            if (applyList.get(i) == null || TextUtils.isEmpty(applyList.get(i).getUserID())) {
                return;
            }
            float audienceSoundLevel = 0f;
            // The current user's own level comes from capture. Others are read from the stream
            // "userId_liveId", through the author-specific call when this side is the author.
            if (applyList.get(i).getUserID().equals(User.getInstance().getUserId())) {
                //获取本地采集音量
                audienceSoundLevel = LiveLoginManager.getInstance().getCaptureSoundLevel();
            } else {
                //主播去获取推流音量
                if (isAuthor) {
                    audienceSoundLevel = LiveLoginManager.getInstance().getSoundLevelOfStream4Author(applyList.get(i).getUserID() + "_" + liveDetail.getLiveID());
                } else {
                    audienceSoundLevel = LiveLoginManager.getInstance().getSoundLevelOfStream(applyList.get(i).getUserID() + "_" + liveDetail.getLiveID());
                }
            }
            a_2.d("audienceSoundLevel =" + audienceSoundLevel);
            // The wave only starts or stops when it crosses 0.5, so a running animation is not
            // restarted on every tick.
            if (audienceSoundLevel > SOUND_THRESH_HOLD) {
                if (!waveViews.get(index).isRunning()) {//显示动画
                    waveViews.get(index).start();
                }
            } else {
                if (waveViews.get(index).isRunning()) {
                    waveViews.get(index).stop();
                }
            }
        }
    }

    /**
     * Caller guarantees liveDetail is non-null. currentLiveID <= 0 means not on air, so the author
     * icon and wave are cleared.
     */
    private void updateAuthorSoundLevel() {
        if (liveDetail.getCurrentLiveID() <= 0) {
            imgAuthorForbidSpeak.setVisibility(View.GONE);
            authorAnim.stopImmediately();
            return;
        }
        //判断是否禁麦
        if (liveDetail.isBannedOwn()) {
            //禁麦
            imgAuthorForbidSpeak.setVisibility(View.VISIBLE);
            authorAnim.stopImmediately();
            //禁麦断流
            if (isAuthor) {
                LiveLoginManager.getInstance().openMic(false);
            }
            return;
        }
        imgAuthorForbidSpeak.setVisibility(View.GONE);
        float authorSoundLevel = 0f;
        // The author hears their own captured input. Listeners read the author's stream
        // "userId_liveId".
        if (isAuthor) {
            authorSoundLevel = LiveLoginManager.getInstance().getCaptureSoundLevel();
        } else {
            authorSoundLevel = LiveLoginManager.getInstance().getSoundLevelOfStream(liveDetail.getUserID() + "_" + String.valueOf(liveDetail.getLiveID()));
        }
        a_2.d("authorSoundLevel =" + authorSoundLevel);
        if (authorSoundLevel > SOUND_THRESH_HOLD) {
            if (!authorAnim.isRunning()) {
                authorAnim.start();
            }
        } else {
            if (authorAnim.isRunning()) {
                authorAnim.stop();
            }
        }
    }

    /**
     * Creates the poller only once, so repeated calls never stack a second 100 ms schedule. The
     * pool thread only posts message 1005; the view work runs wherever the handler's looper runs.
     */
    private void startSoundPolling() {
        if (scheduledExecutor == null) {
            scheduledExecutor = new ScheduledThreadPoolExecutor(1);
            scheduledExecutor.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    LiveActivity.this.handler.sendEmptyMessage(1005);
                }
            }, 0, 100, TimeUnit.MILLISECONDS);
        }
    }

    private void stopSoundPolling() {
        if (scheduledExecutor != null) {
            // shutdownNow stops further posts, and the null lets startSoundPolling build a fresh
            // executor later.
            scheduledExecutor.shutdownNow();
            scheduledExecutor = null;
        }
        authorAnim.stopImmediately();
    }

    /**
     * 用户退出直播间
     */
    private void userLeaveRoom() {
        // If liveDetail is null, only the method and user id are sent.
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "UserLeveLiveRoom");
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());

        if (liveDetail != null) {
            params.put(RequestKeys.LIVE_ID, String.valueOf(liveDetail.getLiveID()));
            params.put(RequestKeys.CURRENT_LIVE_ID, String.valueOf(liveDetail.getCurrentLiveID()));
        }
        ApiClient.getInstance().userLeaveLiveRoom(params, new ResultObserver() {
            @Override
            public void onNext(ApiResponse result) {
                super.onNext(result);
                a_2.d("用户退出直播间 ---- " + result.toString());
                a_2.d("用户退出直播间 ---- " + isApplying);
                // The response can arrive after the page is closing, so nothing is touched then.
                // The page only exits when the server confirms.
                if (isFinishing()) {
                    return;
                }
                if (result.isReturnStatus()) {
                    exitLiveRoom();
                    sendHandlerMessage(MSG_FINISH);//退出界面
                }
                hideLoadingDialog();
            }

        });
    }

    /**
     * lastActionTime is in seconds. For example, 3725 gives 1 h, 2 min, 5 s, shown through
     * formatCountTime for each part.
     */
    private void updateLiveTime() {
        //[hours, minutes, seconds]
        long hour = lastActionTime / 3600;
        long minute = (lastActionTime % 3600) / 60;
        long second = (lastActionTime % 3600) % 60;
        String hourStr = TimeFormatUtils.formatCountTime(hour);
        String minuteStr = TimeFormatUtils.formatCountTime(minute);
        String secondStr = TimeFormatUtils.formatCountTime(second);
        tvLiveTime.setText(hourStr + ":" + minuteStr + ":" + secondStr);
    }

    @Override
    public Object getSystemService(String name) {
        // The AudioManager is taken from the application context, so it does not keep a reference
        // to this activity.
        if (Context.AUDIO_SERVICE.equals(name)) {
            return getApplicationContext().getSystemService(name);
        }
        return super.getSystemService(name);
    }

    private void loginZegoRoom() {
        // Login is skipped when audio focus is refused or gifts are blocking.
        if (!requestAudioFocus()) return;
        if (isBlockingGift) return;
        // Login type 1 is the author and 2 is an audience member. The stream id is
        // "account_liveId", matching the "userId_liveId" form used when reading levels.
        int loginType = isAuthor ? 1 : 2;
        String account = "";
        if (!TextUtils.isEmpty(MCallHelper.getCurrentAccount())) {
            account = MCallHelper.getCurrentAccount();
        }
        a_2.d("zego account =" + account);
        LiveLoginManager.getInstance().loginLiveRoom(this, liveDetail.getHXCharID(), liveDetail.getLiveTitle(), loginType, account + "_" + liveDetail.getLiveID(), String.valueOf(liveDetail.getLiveID()), String.valueOf(liveDetail.getCurrentLiveID()), new LoginCallback() {
            @Override
            public void onLoginSuccess(ZegoStreamInfo[] streamList) {
                List<ApplyListBean> applyListBeanList = new ArrayList<>();
                a_2.d("流更新 ----- " + streamList.length);
                // applyList must be non-null here, since it is dereferenced without a check.
                a_2.d("流更新 ----- " + applyList.size());
                for (int i = 0; i < streamList.length; i++) {
                    String extraInfo = streamList[i].extraInfo;
                    a_2.d("流更新 ----- " + extraInfo);
                    ZegoUserModel zegoUserModel = new Gson().fromJson(extraInfo, ZegoUserModel.class);
                    if (zegoUserModel == null) {
                        continue;
                    }
                    // Each stream's extraInfo is JSON for ZegoUserModel. Unparseable entries and
                    // the author's own stream are skipped.
                    if (liveDetail.getUserID().equals(zegoUserModel.getUserID())) {//跳过主播自己的流
                        continue;
                    }
                    ApplyListBean applyListBean = new ApplyListBean();
                    // With no applicant list, the seat index comes from the stream info. Otherwise
                    // index and mute flags are kept from the matching applicant, and only the
                    // profile fields come from the stream.
                    if (applyList.isEmpty()) {//没有连麦人 直接从zego获取列表
                        applyListBean.setDataUrl(zegoUserModel.getDataUrl());
                        applyListBean.setUserID(zegoUserModel.getUserID());
                        applyListBean.setNickName(zegoUserModel.getNickName());
                        applyListBean.setIndex(zegoUserModel.getIndex());
                    } else {//有申请人 替换流更新中的数据
                        for (ApplyListBean applyItem : applyList) {
                            if (!applyItem.getUserID().equals(zegoUserModel.getUserID())) {
                                continue;
                            }
                            applyListBean.setDataUrl(zegoUserModel.getDataUrl());
                            applyListBean.setUserID(zegoUserModel.getUserID());
                            applyListBean.setNickName(zegoUserModel.getNickName());
                            applyListBean.setIndex(applyItem.getIndex());
                            applyListBean.setForbidStatus(applyItem.isForbidStatus());
                            applyListBean.setIsLiveUserForbid(applyItem.getIsLiveUserForbid());
                            applyListBean.setIsFan(applyItem.getIsFan());
                        }
                    }
                    applyListBeanList.add(applyListBean);
                }
                // The existing list object is refilled rather than replaced.
                applyList.clear();
                applyList.addAll(applyListBeanList);
                a_2.d("流更新 ----- " + new Gson().toJson(applyListBeanList));
                a_2.d("流更新 ----- " + new Gson().toJson(applyList));
                //开始拉每一个人的流
                startAudienceStreams();
                updateLiveInfo();//更新主播UI信息
            }
        });
    }

    private void toggleMicForbid() {
        if (liveDetail == null || liveDetail.getCurrentLiveID() <= 0) {
            ToastUtils.showToast("该功能仅限开播后使用");
            return;
        }
        // The author flips their own ban flag. An audience member is looked up by their seat in
        // applyList, and a negative index means they are not on the mic.
        if (isAuthor) {
            boolean isMicForbid = !liveDetail.isBannedOwn();
            setMicState(MCallHelper.getCurrentAccount(), isMicForbid, new ApplyListBean(User.getInstance().getUserId()));
        } else {
            ApplyListBean applyBean = null;
            int index = getLineIndex(getUserIdByAccount(MCallHelper.getCurrentAccount()));
            if (index >= 0) {
                applyBean = applyList.get(index);
            }
            if (applyBean != null) {
                boolean isMicForbid = applyBean.isForbidStatus() == 1;
                if (isMicForbid) {//开禁
                    // A mute set by the author cannot be lifted by the user.
                    if (applyBean.getIsLiveUserForbid() == 1) {
                        ToastUtils.showToast("您已被主播禁言");
                    } else {
                        setMicState(MCallHelper.getCurrentAccount(), false, applyBean);
                    }
                } else {
                    //禁麦
                    setMicState(MCallHelper.getCurrentAccount(), true, applyBean);
                }
            }
        }
    }

    private void onApplyMicClick() {
        // The checks run in order: visitor login, phone binding, live started. Only then does the
        // user either leave the seat they hold or get the apply popup.
        if (User.getInstance().isSignOut()) {
            MCallHelper.toVisitorLoginActivity("直播房间连线");
            return;
        }
        if (!MCallHelper.noPhoneToBindPhoneActivity((Activity) context)) {
            MCallHelper.mobclickAgent(context, "user_info", "绑定手机");
            return;
        }
        if (liveDetail == null || liveDetail.getCurrentLiveID() <= 0) {
            ToastUtils.showToast("主播尚未开启直播");
            return;
        }
        ApplyListBean applyBean = null;
        int index = getLineIndex(getUserIdByAccount(MCallHelper.getCurrentAccount()));
        if (index >= 0) {
            applyBean = applyList.get(index);
        }

        if (applyBean != null) {
            disconnectUserMic(0, applyBean);
        } else {
            showLineUserPopup();
        }
    }

    /**
     * 展示耳返弹窗
     */
    private void showEarsTalkPopup() {
        if (earsTalkPopup == null) {
            earsTalkPopup = new LiveEarsTalkPopupWindow(context);
            ToastUtils.showToast("请提醒听众带上耳机");
        }
        // Re-shown each time. The ear-monitor state is refreshed when the popup closes.
        earsTalkPopup.showPop(giftRankList, 101);
        earsTalkPopup.setOnDismissListener(() -> {
            updateEarTalkState();
        });
    }

    private void startCountDown() {
        // Runs 3100 ms in 1000 ms steps on the countDown view. Invite state is reset when it ends.
        CountDownTextTimer countDownTextTimer = new CountDownTextTimer(3100, 1000, countDown, "");
        countDown.setVisibility(View.VISIBLE);
        countDownTextTimer.start();
        countDownTextTimer.setListener(() -> {
            resetInviteState();
        });
    }

    protected void hideSystemUi() {
        final Window window = getWindow();
        final WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.setAttributes(attrs);
    }

    /**
     * 分发事件捕捉处理
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = false;
        // A press outside both the input menu and the bottom menu hides the keyboard and collapses
        // the menu. The press itself is still dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!isClickTagView(inputMenu, ev)) {
                if (!isClickTagView(rlBottomMenu, ev)) {
                    AppUtils.hideKeyboard(this);
                    resetInputMenu();
                }
            }
            return super.dispatchTouchEvent(ev);
        }

        // Other events go to the window first, then fall back to onTouchEvent if unhandled.
        handled = getWindow().superDispatchTouchEvent(ev);
        if (handled) {
            return true;
        } else {
            return onTouchEvent(ev);
        }
    }

    /**
     * 判断触摸点是否在目标控件之内
     */
    public boolean isClickTagView(View view, MotionEvent ev) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        int x = loc[0];
        int y = loc[1];
        // Edges count as inside. ev coordinates are compared against the view's on-screen
        // position.
        return !(ev.getX() < x || ev.getX() > (x + view.getWidth())
                || ev.getY() < y || ev.getY() > (y + view.getHeight()));
    }

    public boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean ret = false;
        // Returns true only when at least 3000 ms passed since the previous call. Every call
        // resets the reference time.
        if (currentTime - enterTime >= 3000) {
            ret = true;
        }
        enterTime = currentTime;

        return ret;
    }

    @Override
    public void onBackPressed() {
        boolean inputMethodFrontEnd = inputMenu.onBackPressed();
        // A false result from the input menu means it consumed the back press itself. The close
        // popup is shown only when it returns true.
        if (!inputMethodFrontEnd) {
            return;
        }
        showCloseLivePopup();
    }

    @Override
    public void finish() {
        a_2.d("finish()");
        // Removed from ActivityStack before finishing, so the stack no longer lists this page.
        ActivityStack.getInstance().remove(this);
        super.finish();
    }
}

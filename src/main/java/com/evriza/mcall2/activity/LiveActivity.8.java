package com.evriza.mcall2.activity;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.LiveContributionAdapter;
import com.evriza.mcall2.constant.AppConstants;
import com.evriza.mcall2.entity.bean.ApplyListBean;
import com.evriza.mcall2.entity.bean.GiftListBean;
import com.evriza.mcall2.entity.bean.LiveDetailBean;
import com.evriza.mcall2.entity.bean.LiveRankingBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.SendChatRoomMessages;
import com.evriza.mcall2.floatWindow.manager.FloatDataManager;
import com.evriza.mcall2.fragment.LiveRoomChatFragment;
import com.evriza.mcall2.chat.ChatMessageManager;
import com.evriza.mcall2.live.LiveLoginManager;
import com.evriza.mcall2.live.VirtualAccountManager;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.NetworkUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.ScreenUtils;
import com.evriza.mcall2.popupWindow.liveBoard.LiveBoardSettingFragment;
import com.evriza.mcall2.view.ExtendWaveView;
import com.evriza.mcall2.view.NumberAnimTextView;
import com.evriza.mcall2.view.VoiceShowCommentMenu;
import com.evriza.mcall2.view.SoftKeyboardHelper;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.EaseUserEnterLiveInfo;
import com.hyphenate.easeui.utils.AtUserBean;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.orhanobut.logger.Logger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class LiveActivity extends MCallFragmentActivity {

    LiveContributionAdapter adapter;

    private Context context;

    // 礼物排行榜
    @BindView(R.id.gift_rankList)
    RecyclerView giftRankList;
    private List<GiftListBean> giftList = new ArrayList<>();
    List<LiveRankingBean> rankingList = new ArrayList<>();

    // 第一个人
    @BindView(R.id.img_firstAvatar)
    RoundedImageView imgFirstAvatar;
    @BindView(R.id.tv_firstName)
    TextView tvFirstName;
    @BindView(R.id.img_firstForbidSpeak)
    ImageView imgFirstForbidSpeak;
    @BindView(R.id.anim_one)
    ExtendWaveView animOne;

    // 第二个人
    @BindView(R.id.img_secondAvatar)
    RoundedImageView imgSecondAvatar;
    @BindView(R.id.tv_secondName)
    TextView tvSecondName;
    @BindView(R.id.img_secondForbidSpeaking)
    ImageView imgSecondForbidSpeak;
    @BindView(R.id.anim_two)
    ExtendWaveView animTwo;

    // 第三个人
    @BindView(R.id.img_thirdAvatar)
    RoundedImageView imgThirdAvatar;
    @BindView(R.id.tv_thirdName)
    TextView tvThirdName;
    @BindView(R.id.img_thirdForbidSpeak)
    ImageView imgThirdforbidSpeak;
    @BindView(R.id.anim_three)
    ExtendWaveView animThree;

    // 第四个人
    @BindView(R.id.img_fourthAvatar)
    RoundedImageView mImgFourthAvatar;
    @BindView(R.id.tv_fourthName)
    TextView mTvFourthName;
    @BindView(R.id.img_fourthForbidSpeaking)
    ImageView mImgFourthForbidSpeaking;
    @BindView(R.id.anim_four)
    ExtendWaveView animFour;

    @BindView(R.id.one_empty_line)
    ImageView mOneEmptyLine;
    @BindView(R.id.two_empty_line)
    ImageView mTwoEmptyLine;
    @BindView(R.id.three_empty_line)
    ImageView mThreeEmptyLine;
    @BindView(R.id.four_empty_line)
    ImageView mFourEmptyLine;

    // 绿线
    @BindView(R.id.rl_firstLine)
    RelativeLayout firstLineView;
    @BindView(R.id.rl_secondLine)
    RelativeLayout secondLineView;
    @BindView(R.id.rl_thirdLine)
    RelativeLayout thirdLineView;
    @BindView(R.id.rl_fourthLine)
    RelativeLayout mRlFourthLine;
    private List<TextView> nameTextViews = new ArrayList<>();// 名字控件
    private List<RelativeLayout> lineLayouts = new ArrayList<>();// 连麦的线
    private List<RoundedImageView> avatarViews = new ArrayList<>();// 头像控件 RoundedImageView
    private List<ExtendWaveView> waveViews = new ArrayList<>(); //  音波控件 ExtendWaveView
    private List<ImageView> forbidSpeakViews = new ArrayList<>(); // 被禁言图片控件  ImageView
    private List<ImageView> emptyLineViews = new ArrayList<>(); // 边框

    // 礼物相关
    @BindView(R.id.gift_animation_img)
    ImageView giftAnimationImg;
    @BindView(R.id.gift_animation_num)
    NumberAnimTextView giftAnimationNum;
    private Map<Integer, String> chineseNumbers;

    private int canSendImg;
    private String pendingMessage;

    private LiveDetailBean.OnlyOneDataBean liveDetail;

    private String authorAvatarUrl;

    LiveDetailBean.OnlyOneDataBean.LiveRoomRank liveRoomRank;

    List<EaseUserEnterLiveInfo> enterLiveInfos;

    private LiveBoardSettingFragment liveBoardSettingFragment;

    private long lastActionTime;

    private boolean hasInitialized = false;

    private final int firstMessageCode;
    private final int secondMessageCode;
    private final int thirdMessageCode;

    // 当前用户是否是主播
    private boolean isAuthor = false;

    // 点击事件控件
    @BindView(R.id.rl_bottomMenu)
    RelativeLayout rlBottomMenu;
    @BindView(R.id.comment_menu)
    VoiceShowCommentMenu inputMenu;
    @BindView(R.id.iv_earTalk)
    ImageView ivEarTalk;
    @BindView(R.id.rl_main)
    RelativeLayout rl_main;

    private SoftKeyboardHelper keyboardHelper;

    // 礼物动画
    private List<ImageView> giftAnimImages = new ArrayList<>();
    private AudioManager audioManager;
    AudioManager.OnAudioFocusChangeListener audioFocusChangeListener;

    private Handler handler;

    // 主播的头像动画
    @BindView(R.id.author_anim)
    ExtendWaveView authorAnim;
    // 透明版图层
    @BindView(R.id.img_avatarBg)
    ImageView imgAvatarBg;

    private LiveRoomChatFragment chatFragment;

    private boolean isApplying;
    private List<AtUserBean> atUsers = new ArrayList<>();

    SoftKeyboardHelper.Callback keyboardStateListener;


    //初始化界面
    private void initLiveView() {
        // A signed-out user is logged in by device id first. Only a signed-in user gets the chat
        // fragment straight away.
        audioManager = (AudioManager) getSystemService(Activity.AUDIO_SERVICE);
        if (User.getInstance().isSignOut()) {
            loginWithImei();
        } else {
            initChatFragment();
        }

        // One row, scrolling horizontally.
        giftRankList.setLayoutManager(new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.HORIZONTAL));
        giftRankList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Logger.d("onItemChildClick");
                // A visitor with no account goes to the login screen instead of the contribution
                // list. Both click paths behave the same.
                if (TextUtils.isEmpty(MCallHelper.getCurrentAccount())) {
                    MCallHelper.toVisitorLoginActivity("直播房间礼物排行榜");
                    return;
                }
                openContributeActivity();
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Logger.d("onSimpleItemClick");
                if (TextUtils.isEmpty(MCallHelper.getCurrentAccount())) {
                    MCallHelper.toVisitorLoginActivity("直播房间礼物排行榜");
                    return;
                }
                openContributeActivity();
            }
        });

        adapter = new LiveContributionAdapter(this);

        giftRankList.setAdapter(adapter);

        //初始化波纹和nameTextViews等
        initWaveAndNameViews();
        initFireWorks();
        //getIntent()里获取liveDetailBean
        if (getIntent().hasExtra("LiveDetailInfo")) {


            // The elapsed live time read here, defaulting to 0, is what updateLiveInfo hands to
            // the live timer. It must be read before that call.
            lastActionTime = getIntent().getLongExtra("liveTotalTime", 0);
            Logger.d("liveTotalTime ="+lastActionTime);
            if (getIntent().hasExtra("is_apply")) {
                isApplying = getIntent().getBooleanExtra("is_apply", false);
            }
            Logger.d("点击直播列表 ----  "+isApplying);
            updateLiveTime();

            Logger.d(new Gson().toJson(liveDetail));
            if (liveDetail != null) {
                // isAuthor must be set before updateLiveInfo. That method uses it to pick views
                // and which online count to show.
                isAuthor = User.getInstance().getUserId().equals(liveDetail.getUserID());
                EaseConstant.setLiveStandard(liveDetail.getLiveNotice());

                if (isAuthor) {
                    rlBottomMenu.setVisibility(View.VISIBLE);
                    // The ear-talk button is shown only to an author who is logged in to Zego and
                    // on a virtual account.
                    if (LiveLoginManager.getInstance().isLoginLiveZego()) {
                        if (VirtualAccountManager.getInstance().isVirtual()) {
                            ivEarTalk.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    rlBottomMenu.setVisibility(View.VISIBLE);
                }

                updateLiveInfo();

                // The invite dialog appears only while the room is live and the intent carried
                // "live_invite_line".
                if (liveDetail.getCurrentLiveID()>0){
                    if (getIntent().hasExtra("live_invite_line")){
                        showConnectInviteDialog();
                    }

                }


                MCallApplication.getInstance().setLastLiveId(liveDetail.getLiveID()+"");
                canSendImg = liveDetail.getIsCanSendImg();
                pendingMessage = liveDetail.getSendImgTips();
            }
        }
        inputMenu.init(null);
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onBigExpressionClicked(EaseEmojicon emojicon) {

            }

            @Override
            public boolean onPressToSpeakBtnTouch(View view, MotionEvent event) {
                return false;
            }

            @Override
            public void onSendMessage(String content) {
                // Whitespace-only content is rejected as well as empty content.
                if (TextUtils.isEmpty(content.trim())) {
                    ToastUtils.showToast("发送内容不能为空！");
                    return;
                }
                // When this check returns false, nothing is sent and only the analytics event is
                // recorded.
                if (!MCallHelper.noPhoneToBindPhoneActivity((Activity) context)) {
                    MCallHelper.mobclickAgent(context, "user_info", "绑定手机");
                    return;
                }
                Logger.d("发送消息 --- 进来了 ---- " + content);
                // The mention list is cleared after posting, so mentions apply to this one message
                // only.
                EventBus.getDefault().post(new SendChatRoomMessages(content, atUsers));
                atUsers.clear();
                AppUtils.hideKeyboard(LiveActivity.this);
                resetInputMenu();
            }
        });
        inputMenu.getChatPrimaryMenu().getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the field does not trigger processing. Removing any pending 1007 before
                // re-posting makes each keystroke restart the 100 ms wait, so 1007 fires once per
                // pause.
                if (TextUtils.isEmpty(editable)) {
                    return;
                }
                // 输入停顿 100ms 后再处理
                handler.removeMessages(1007);
                handler.sendEmptyMessageDelayed(1007, 100);
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {

            }
        });

        keyboardHelper = new SoftKeyboardHelper(rl_main);
        keyboardHelper.addSoftKeyboardStateListener(keyboardStateListener);

        //随机加载一个背景
        int r = new Random().nextInt(AppConstants.LIVE_BACKGROUNDS.length);

        //区分全面屏和非全面屏的背景图
        if (ScreenUtils.isAllScreenDevice(this.context)){
            Logger.d("是否全面屏 --- "+ ScreenUtils.isAllScreenDevice(this.context));
            ImageLoader.getInstance().loadDimImage(context,imgAvatarBg,AppConstants.ALL_SCREEN_LIVE_BACKGROUNDS[r],
                    R.drawable.live_bg_1,100);

        }else {
            Logger.d("是否全面屏 --- "+ ScreenUtils.isAllScreenDevice(this.context));
            ImageLoader.getInstance().loadDimImage(context,imgAvatarBg,AppConstants.LIVE_BACKGROUNDS[r],
                    R.drawable.live_bg_x1,100);

        }



        //非主播且未关注时，30秒后发送消息

        if (!isAuthor && liveDetail.getIsFans()==0) {
            handler.sendEmptyMessageDelayed(1011,30*1000);
        }

        // Viewers of a room that is live get message 1014 after 3 minutes (180000 ms). The author
        // never does.
        if (liveDetail!=null&&liveDetail.getCurrentLiveID()>0&&!isAuthor){

            handler.sendEmptyMessageDelayed(1014,3*60*1000);
        }
    }

    /**
     * Runs the gift count from 0 up to num behind an "X  " prefix, then calls springGiftNum when
     * the count ends. The duration is factor × num milliseconds, with the factor chosen by band:
     * 100 gifts use 32, so 3200 ms; 520 use 20, so 10400 ms. Below 5 the factor is 0, so the count
     * has no duration. The bands are not monotonic: 9 gives 540 ms but 10 gives only 500 ms.
     */
    private void showGiftAnimation(int num) {
        double factor;
        if (num >= 5 && num < 10) {
            factor = 60;
        } else if (num >= 10 && num < 66) {
            factor = 50;
        } else if (num >= 66 && num < 250) {
            factor = 32;
        } else if (num >= 250 && num < 520) {
            factor = 25;
        } else if (num >= 520) {
            factor = 20;
        } else {
            factor = 0;
        }
        // The factors are whole numbers, so the int cast loses nothing, and the product is widened
        // to long.
        long duration = (int) factor * num;
        giftAnimationNum.setPrefixString("X  ");
        giftAnimationNum.setDuration(duration);
        giftAnimationNum.setAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                springGiftNum();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        giftAnimationNum.setNumberString("0", String.valueOf(num));
    }
    //初始化ChatFragment
    private void initChatFragment() {
        // isFirstEnter defaults to true when the intent lacks it.
        chatFragment = LiveRoomChatFragment.newInstance(liveDetail,
                getIntent().getBooleanExtra("isFirstEnter",true));
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.chat_room_container, chatFragment)
                .commit();
    }

    /**
     * Logs in to chat with the device IMEI as the user id, with "T" in front when no online
     * network is detected. The second argument is only the first six characters, or the whole IMEI
     * if it is shorter. userId is taken before the cut, so it keeps the full IMEI. getImei() must
     * not return null, since length() is called on it.
     */
    private void loginWithImei() {
        String imei = NetworkUtils.getInstance().getImei();
        String userId = imei;
        if (!AppUtils.isOnLineNetwork()) {
            userId = "T" + imei;
        }
        if (imei.length() > 6) {
            imei = imei.substring(0, 6);
        }
        Logger.d(userId);
        ChatMessageManager.getInstance().login(userId, imei);
    }

    /**
     * Nothing changes in voice mode. Otherwise the text input is hidden and the bottom menu is
     * shown, for author and viewer alike.
     */
    private void resetInputMenu() {
        if (!inputMenu.getChatPrimaryMenu().isModeVoice()) {
            if (isAuthor) {
                rlBottomMenu.setVisibility(View.VISIBLE);
            } else {
                rlBottomMenu.setVisibility(View.VISIBLE);
            }
            inputMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Every list is filled in the same seat order. Index i in each one refers to the same mic
     * seat, so the order must not differ between lists.
     */
    private void initWaveAndNameViews() {  // 把麦位相关控件收集到列表中，并初始化音波动画

        //添加布局 到 List 里
        lineLayouts.add(firstLineView);
        lineLayouts.add(secondLineView);
        lineLayouts.add(thirdLineView);
        lineLayouts.add(mRlFourthLine);

        // 名字
        nameTextViews.add(tvFirstName);
        nameTextViews.add(tvSecondName);
        nameTextViews.add(tvThirdName);
        nameTextViews.add(mTvFourthName);

        // 头像
        avatarViews.add(imgFirstAvatar);
        avatarViews.add(imgSecondAvatar);
        avatarViews.add(imgThirdAvatar);
        avatarViews.add(mImgFourthAvatar);

        // 波浪
        waveViews.add(animOne);
        waveViews.add(animTwo);
        waveViews.add(animThree);
        waveViews.add(animFour);

        // 空麦位边框
        emptyLineViews.add(mOneEmptyLine);
        emptyLineViews.add(mTwoEmptyLine);
        emptyLineViews.add(mThreeEmptyLine);
        emptyLineViews.add(mFourEmptyLine);

        forbidSpeakViews.add(imgFirstForbidSpeak);
        forbidSpeakViews.add(imgSecondForbidSpeak);
        forbidSpeakViews.add(imgThirdforbidSpeak);
        forbidSpeakViews.add(mImgFourthForbidSpeaking);

        authorAnim.setDuration(5000);
        authorAnim.setStyle(Paint.Style.FILL);
        authorAnim.setColor(Color.WHITE);

        animOne.setDuration(5000);
        animOne.setStyle(Paint.Style.FILL);
        animOne.setColor(Color.WHITE);

        animTwo.setDuration(5000);
        animTwo.setStyle(Paint.Style.FILL);
        animTwo.setColor(Color.WHITE);

        animThree.setDuration(5000);
        animThree.setStyle(Paint.Style.FILL);
        animThree.setColor(Color.WHITE);

        animFour.setDuration(5000);
        animFour.setStyle(Paint.Style.FILL);
        animFour.setColor(Color.WHITE);

        // Keys are zero-based seat indexes, and values are the ordinals one to four.
        chineseNumbers = new HashMap<>();
        chineseNumbers.put(0, "一");
        chineseNumbers.put(1, "二");
        chineseNumbers.put(2, "三");
        chineseNumbers.put(3, "四");

        giftAnimImages.add(giftAnimationImg);
    }
    private List<View> fireWorkViews;
    @BindView(R.id.fireWork1)
    View fireWork1;

    private void initFireWorks() {
        fireWorkViews.add(fireWork1);
        fireWorkViews.add(fireWork2);
        fireWorkViews.add(fireWork3);
        fireWorkViews.add(fireWork4);
        fireWorkViews.add(fireWork5);
        fireWorkViews.add(fireWork6);
        fireWorkViews.add(fireWork7);
    }





    //更新直播间相关信息
    private void updateLiveInfo() {
        if (liveDetail == null) {
            return;
        }

        if (hasInitialized) {
            return;
        }
        tvRoomName.setText(liveDetail.getLiveTitle());
        Logger.d("CurrentLiveID == " + liveDetail.getCurrentLiveID());
        updateAuthorInfo(imgAuthorAttention, tvAuthorLeave);
        if (liveDetail.getCurrentLiveID() <= 0) { // 主播不在线，这是预告信息
            imgStarLive.setVisibility(isAuthor ? View.VISIBLE : View.GONE);
            Logger.d("是否是主播 --- " + isAuthor);
            mLayoutLine.setVisibility(isAuthor ? View.GONE : View.VISIBLE);
            imgAuthorForbidSpeak.setVisibility(View.GONE);

            // In preview there is no live audio, so sound polling stops and the apply and connect
            // flags in FloatDataManager are cleared.
            stopSoundPolling();

            tvLived.setText("");
            updateTrailerTime();
            this.tvOnlineNum.setText("在线"+ liveDetail.getCurrentUser() + "人");
            isApplying = false;
            FloatDataManager.getInstance().setConnect(false);
            FloatDataManager.getInstance().setApply(false);

        } else if (liveDetail.getCurrentLiveID() > 0) {
            // 正在直播

            imgStarLive.setVisibility(View.GONE);

            mLayoutLine.setVisibility(View.VISIBLE);
            tvLived.setText("已播 ");
            tvLiveTime.setPrefixTxt("");
            tvLiveTime.starCountTime(lastActionTime);

            startSoundPolling();

            // Without a Zego login, message 1004 is posted to the handler.
            if (!LiveLoginManager.getInstance().isLoginLiveZego()){
                handler.sendEmptyMessage(1004);
            }

            // The author sees the actual user count. Viewers see the current user count.
            this.tvOnlineNum.setText("在线" + (isAuthor ? liveDetail.getActualCurrentUser() : liveDetail.getCurrentUser()) + "人");
            boolean curIsLine = false;
            if (liveDetail != null && liveDetail.getCurrentLiveID() > 0) {
                // The line index of the current account is converted to a position in applyList. A
                // negative position means the user holds no seat.
                int index =
                        toApplyPosition(getLineIndex
                                (MCallHelper.getCurrentAccount()));

                ApplyListBean me = index >= 0 ? applyList.get(index) : null;
                curIsLine = me != null;
            }

            FloatDataManager.getInstance().setConnect(curIsLine);
            imgLine.setSelected(curIsLine||FloatDataManager.getInstance().isConnect());

            // isApplying becomes true only when the user's id is in the apply list. A non-empty
            // list without the user leaves the value from the intent unchanged.
            if (liveDetail.getApplyList() == null || liveDetail.getApplyList().isEmpty()) {
                isApplying = false;
            } else {
                for (ApplyListBean anApply : liveDetail.getApplyList()) {
                    if (User.getInstance().getUserId().equals(anApply.getUserID())) {
                        isApplying = true;
                        break;
                    }
                }
            }

        }

        refreshMicSeats();
        rlOnLine.setVisibility(View.VISIBLE);


        // A null rank list keeps the adapter's existing data. An empty one clears it.
        if (liveDetail.getGiftRank() != null) {
            adapter.setNewData(liveDetail.getGiftRank());
        }
        if (liveDetail.getGiftRank() != null && !liveDetail.getGiftRank().isEmpty()) {


        }

        setWaitLineCount(retryCount);

        if (comingView.getVisibility()==View.VISIBLE){
            comingView.setVisibility(View.GONE);
        }

        // The lock icon is shown only when isPass() is true.
        iv_lock.setVisibility(liveDetail.isPass()? View.VISIBLE : View.GONE);

        // 直播间ID 可用号
        mTvUserId.setText(liveDetail.getMetroNo());
    }

    /**
     * 显示预告时间
     */
    private void updateTrailerTime() {
        tvLiveTime.stopCountTime("");
        String trailerBeginTime = liveDetail.getTrailerBeginTime();
        String trailerEndTime = liveDetail.getTrailerEndTime();
        if (!TextUtils.isEmpty(trailerBeginTime) && !TextUtils.isEmpty(trailerEndTime)) {
            tvLiveTime.setText("预告 " + trailerBeginTime + " - " + trailerEndTime);
        } else if (!TextUtils.isEmpty(trailerBeginTime)) {
            tvLiveTime.setText(trailerBeginTime);
            tvLived.setText("预告 ");
        } else if (isAuthor) {
            tvLiveTime.setText("");
            tvLived.setText("");
        }
    }

}

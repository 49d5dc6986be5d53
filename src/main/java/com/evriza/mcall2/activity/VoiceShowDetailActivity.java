/*
 * Shows one voice-show post (a dynamic) with its author, text, audio, pictures and likes in a list
 * header, with its paged comments below, and lets the user like, comment by text or voice, reply
 * and report. onCreate reads the intent extras and builds the views, then loadData requests the
 * detail and page 1 of comments side by side. fetchDynamicDetail fills the header through
 * bindDynamicDetail, and fetchComments replaces or appends comments depending on the shared page
 * and isRefresh fields. Comment mode (commentType, targetUserId, replyCommentId) is set by
 * showCommentInput or a VoiceShowCommentEvent and read by submitComment, and onDestroy posts the
 * final like and comment counts back over EventBus.
 */
package com.evriza.mcall2.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.PictureAdapter;
import com.evriza.mcall2.adapter.VoiceDetailCommentAdapter;
import com.evriza.mcall2.adapter.PraiseListAdapter2;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.call.CallManager;
import com.evriza.mcall2.dialog.BindPhoneDialog;
import com.evriza.mcall2.dialog.SelectStatusDialog;
import com.evriza.mcall2.entity.MediaBean;
import com.evriza.mcall2.entity.bean.DynamicCommentBean;
import com.evriza.mcall2.entity.bean.DynamicDetail;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.DeleteVoiceShowSuccessEvent;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.entity.event.PlayerItemContentEvent;
import com.evriza.mcall2.entity.event.RefreshVoiceDetailEvent;
import com.evriza.mcall2.entity.event.RefreshVoiceNewListEvent;
import com.evriza.mcall2.entity.event.UpdateVoiceShowEvent;
import com.evriza.mcall2.entity.event.VoiceShowCommentEvent;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.player.MusicPlayer;
import com.evriza.mcall2.util.ApkDownloader;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.PermissionUtils;
import com.evriza.mcall2.util.SpUtils;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.popupWindow.OfferReportPopupWindow;
import com.evriza.mcall2.view.VoiceShowCommentMenu;
import com.evriza.mcall2.view.WrapContentGridLayoutManager;
import com.evriza.mcall2.view.WrapContentLinearLayoutManager;
import com.evriza.mcall2.view.SoftKeyboardHelper;
import com.evriza.mcall2.view.LoadMoreView;
import com.evriza.mcall2.view.PlayTimeFormatter;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mcall2.view.voiceLine.BarChartView;
import com.evriza.mcall2.view.voiceLine.ExpandableTextView;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseVoiceRecorderView;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the swipe-to-refresh, click and load-more callbacks itself, so onRefresh, onClick and
 * onLoadMoreRequested are reached from the swipe layout, the header views and title buttons, and
 * the comment adapter's load-more footer.
 */
public class VoiceShowDetailActivity extends MCallFragmentActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.img_right)
    ImageView mImgRight;
    private TextView titleView;
    /***********header*****************/
    private View headerView;
    private ImageView avatarView;
    private TextView nickView; // 昵称
    private ImageView vipTag;
    private TextView ageTagView; // 年龄Tag
    private TextView dateView; // 发布日期
    private ExpandableTextView contentView; // 内容
    private ImageView topicIcon; // 话题图标
    private TextView topicView; // 话题
    private RelativeLayout voiceLayout; // 语音播放父布局
    private TextView voiceTimeView; // 语音时长
    private TextView commentNumView; // 评论数
    private ImageView musicIcon; // 音乐图标
    private BarChartView listeningAnim; // 柱状图动画
    private RelativeLayout praiseLayout; // 点赞父布局
    private ImageView praiseIcon; // 点赞图标
    private TextView likeNumView; // 点赞数
    private RecyclerView praiseRecycler; // 点赞列表
    private LinearLayout pictureLayout; // 多(单)图父布局
    private RecyclerView pictureRecycler; // 多张图展示
    private RoundedImageView singlePictureView; // 单图

    @BindView(R.id.data_list)
    RecyclerView recyclerView;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.img_comment)
    ImageView img_comment;
    @BindView(R.id.rl_main)
    RelativeLayout rl_main;
    @BindView(R.id.comment_menu)
    VoiceShowCommentMenu inputMenu; // 评论输入框
    @BindView(R.id.no_data_layout)
    RelativeLayout rl_noData; // 没有数据

    @BindView(R.id.voice_recorder)
    EaseVoiceRecorderView voiceRecorderView; // 录制语音view

    private VoiceDetailCommentAdapter commentAdapter;
    private PraiseListAdapter2 praiseAdapter;

    private Context context;
    private SoftKeyboardHelper keyboardHelper;
    private WrapContentLinearLayoutManager layoutManager;
    private BindPhoneDialog bindPhoneDialog;

    /**
     * 1-based page index sent as PAGE_INDEX; onLoadMoreRequested raises it before fetching, and a
     * failed load-more lowers it again so the same page is asked for next time.
     */
    private int page = 1;
    /**
     * Read by the fetchComments callback: true replaces the comment list, false appends to it. It
     * is set just before each fetch, so it reflects the most recent request.
     */
    private boolean isRefresh = true;
    /**
     * Stays 0 until bindDynamicDetail copies the post's AutoID; until then submitComment and the
     * statistics calls send 0.
     */
    private int dynamicAutoId; // 动态Id用于评论
    /**
     * Comment AutoID from the contentid extra; refreshCommentList scrolls to it once and
     * scrollToTargetComment then resets it to 0.
     */
    private int pendingContentId; // 需要滚动到的评论ID
    private boolean showCommentPopOnOpen = false; // 进入时是否显示评论输入
    private String dynamicIndex; // 动态ID
    private int position; // 在上一页列表中的位置
    private int fromType; // 从哪个页面过来
    private int fromPageId; // 统计用
    private String targetUserId; // 评论对象的用户ID
    private long pageStartTime;
    private List<DynamicCommentBean.OnlyOneDataBean> comments = new ArrayList<>();
    private List<DynamicDetail.OnlyOneDataBean.PraiseListBean> praises = new ArrayList<>();
    /**
     * Reply state: showCommentInput sets type 1 with an empty id, a VoiceShowCommentEvent sets
     * type 2 with the replied comment's id, and submitComment sends commentid only when the type
     * is 2.
     */
    private String replyCommentId ="";
    private int commentType = 1; // 1:评论动态 2:回复评论
    private DynamicDetail.OnlyOneDataBean dynamicDetail;
    /**
     * Preference key that onDestroy overwrites with an empty string.
     */
    private String draftKey = "last_content";
    /**
     * Kept so bindDynamicDetail can remove the previous grid listener before adding a new one on
     * each refresh.
     */
    private OnItemClickListener pictureClickListener;

    /**
     * Registered on rl_main's SoftKeyboardHelper in initViews and removed in onDestroy. On close
     * it restores the default hint and shows the comment button again unless the input is in voice
     * mode; on open it only checks the phone binding, showing BindPhoneDialog when none is bound
     * and skipping the check while that dialog is already showing.
     */
    SoftKeyboardHelper.Callback keyboardListener = new SoftKeyboardHelper.Callback() {
        @Override
        public void onSoftKeyboardClosed() {

            Logger.d("onSoftKeyboardClosed");
            inputMenu.getChatPrimaryMenu().getEditText().setHint("说两句评论下...");
            inputMenu.getChatPrimaryMenu().getEditText().clearFocus();
            if(!inputMenu.getChatPrimaryMenu().isModeVoice()){
                img_comment.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onSoftKeyboardOpened(int keyboardHeight) {

            Logger.d("onSoftKeyboardOpened");
            if (bindPhoneDialog != null && bindPhoneDialog.isShowing())
                return;
            if (checkBindPhone()) {
                return;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Registration comes before any request so the @Subscribe handlers receive events from the
        // moment the screen is created.
        EventBus.getDefault().register(this);
        setContentView(R.layout.voiceshow_detail_activity);
        immersionBar.statusBarDarkFont(true).init();
        showCommentPopOnOpen = getIntent().getBooleanExtra("isShowCommentPop", false);
        // The contentid extra is a string; it must parse as a decimal int, or Integer.valueOf
        // throws NumberFormatException and creation stops.
        if (getIntent().hasExtra("contentid")) {
            pendingContentId = Integer.valueOf(getIntent().getStringExtra("contentid"));
        }
        position = getIntent().getIntExtra("position", 0);
        fromType = getIntent().getIntExtra("fromType",0);
        dynamicIndex = getIntent().getStringExtra("index");
        fromPageId = getIntent().getIntExtra("fromPageId", 0);

        // ButterKnife must bind before initViews, which uses the bound recyclerView,
        // swipeRefreshLayout, inputMenu, img_comment and mImgRight.
        ButterKnife.bind(this);
        initViews();
        loadData();

        MCallHelper.mobclickAgent(context, "voice_show_detail");
    }

    private void initViews() {

        initTitleBar();
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(context, R.color.pink_protocol));

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        layoutManager = new WrapContentLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        /**
         * 添加点击和点击子项事件
         */
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            // The empty check returns before any list access. The avatar child opens the
            // commenter's profile, rl_edit sends a like change for that comment, and a plain tap
            // on the row opens SelectStatusDialog for it.
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                if (comments == null || comments.isEmpty())
                    return;

                DynamicCommentBean.OnlyOneDataBean comment = comments.get(position);
                switch (view.getId()) {
                    case R.id.img_avatar:
                        MCallHelper.mobclickAgent(context, "voice_show_detail", "头像");
                        MCallHelper.toUserInfoActivity(context, comment.getUserID() + "", "声音秀详情", 4);
                        break;
                    case R.id.rl_edit:
                        sendPraise(2, position);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                Logger.d("onSimpleItemClick");
                if (comments == null || comments.isEmpty())
                    return;

                DynamicCommentBean.OnlyOneDataBean comment = comments.get(position);
                showSelectStatusDialog(comment, position);
            }
        });

        if (commentAdapter == null) {
            // dynamicAutoId is still 0 here; bindDynamicDetail passes the real id through
            // setShowId. The header is attached before the adapter is set, so it holds adapter
            // position 0 and comment i sits at position i + 1.
            commentAdapter = new VoiceDetailCommentAdapter(this, VoiceDetailCommentAdapter.typeCode, fromPageId, dynamicAutoId);
            commentAdapter.openLoadAnimation();
            commentAdapter.setOnLoadMoreListener(this, recyclerView);
            commentAdapter.isFirstOnly(false);
            commentAdapter.setLoadMoreView(new LoadMoreView());
            initHeaderView();
            commentAdapter.addHeaderView(headerView);
            recyclerView.setAdapter(commentAdapter);
        }

        /**
         * 输入框
         */
        img_comment.setOnClickListener(this);
        inputMenu.init(null);
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {

            private void sendVoiceMessage(String filePath, int length) {
                MCallHelper.mobclickAgent(context, "voice_show_publish", "点击按住录音");
                sendVoiceComment(filePath, length);
            }

            @Override
            public void onBigExpressionClicked(EaseEmojicon emojicon) {

            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (checkBindPhone())
                        return true;

                    // 录音权限
                    PermissionUtils.getRecordAudioPermission(VoiceShowDetailActivity.this, new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onFailed() {
                            recordPermissionGranted = false;
                        }

                        @Override
                        public void onSuccess() {
                            recordPermissionGranted = true;
                        }
                    }, "为保证系统能正常录制您的声音，请先开\n启麦克风（录音）权限哦");
                }

                if (!recordPermissionGranted)
                    return true;
                if (AppUtils.isTelephonyCalling(context) || CallManager.getInstance().isCalling()) {
                    ToastUtils.showToast("正在通话中，请稍后再试");
                } else if (MCallHelper.isUserInRoom()) {
                    ToastUtils.showToast("在直播间中，请稍后再试");
                } else {
                    return voiceRecorderView.onPressToSpeakBtnTouch(v, event, (filePath, length) -> sendVoiceMessage(filePath, length));
                }

                return true;
            }

            @Override
            public void onSendMessage(String content) {

                // Whitespace-only input is rejected with a toast instead of being sent.
                if (TextUtils.isEmpty(content.trim())) {
                    ToastUtils.showToast("请输入评论内容");
                } else {
                    sendComment(content);
                }
            }
        });
        keyboardHelper = new SoftKeyboardHelper(rl_main);
        keyboardHelper.addSoftKeyboardStateListener(keyboardListener);
    }

    private void openPicturePreview(int position) {
        // Builds one MediaBean per URL in the post's picture list, keeping list order so position
        // indexes the picture the user tapped; the name is set only when formatPictureFileName
        // returns non-empty text. Requires dynamicDetail to be loaded.
        ArrayList<MediaBean> pictures = new ArrayList<>();
        for (int i = 0; i < dynamicDetail.getPicList().size(); i++) {
            MediaBean bean = new MediaBean();
            bean.path = dynamicDetail.getPicList().get(i);
            String name = ApkDownloader.getInstance().formatPictureFileName(dynamicDetail.getPicList().get(i));
            if (!TextUtils.isEmpty(name))
                bean.name = name;
            pictures.add(bean);
        }
        MCallHelper.toMediaPreViewActivity(this, position, pictures, false, true);
    }

    @Override
    public void onClick(View v) {

        // The back button is handled before the null check so the screen can be left even when the
        // detail never loaded; every other click needs dynamicDetail.
        if (v.getId() == R.id.img_left) {
            MCallHelper.mobclickAgent(context, "voice_show_detail", "返回");
            finish();
            return;
        }

        if (dynamicDetail == null)
            return;

        switch (v.getId()) {
            case R.id.img_avatar:
                MCallHelper.mobclickAgent(context, "voice_show_detail", "头像");
                MCallHelper.toUserInfoActivity(context, dynamicDetail.getUserID() + "", getClass().getSimpleName(), 4);

                // Reports the seconds since pageStartTime, then restarts the clock so the next
                // report does not count them again; e.g. a start of 1000 and a current time of
                // 1030 sends 30.
                long pageEndTime = System.currentTimeMillis() / 1000;
                StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), dynamicAutoId + "", 4, fromPageId,
                        20, pageEndTime - pageStartTime, 0, 0, "跳转个人主页", "");
                pageStartTime = pageEndTime;
                break;
            case R.id.img_comment: // 评论输入框
                showCommentInput();
                break;
            case R.id.rl_praise: // 点赞
            case R.id.img_praise:
                sendPraise(1, -1);
                break;
            case R.id.img_right: // 动态举报
                showReportPopup();
                break;
            case R.id.img_singlePic: // 单张图
            case R.id.iv_singlePicture:
                openPicturePreview(0);
                break;
            case R.id.iv_avatar: //头像
                MCallHelper.toUserInfoActivity(context, dynamicDetail.getUserID() + "", "声音秀详情", 4);
                break;
            case R.id.rl_voice: // 语音播放
                MCallHelper.mobclickAgent(context, "voice_show_detail", "播放");
                // The post AutoID keys the playback. The callback set below replaces the one
                // installed by initHeaderView; unlike that one it does not compare the playing
                // path, and it only logs on pause.
                MusicPlayer.getInstance().init(String.valueOf(dynamicDetail.getAutoID()), MCallApplication.getInstance().getContext(),dynamicDetail.getMediaUrl(),
                        musicIcon, R.drawable.user_music, R.drawable.user_music, null);
                EventBus.getDefault().post(new PlayerItemContentEvent(dynamicDetail.getNickName(), 1,
                        dynamicDetail.getUserID(), dynamicDetail.getSmallDataUrl(), -1, -1, -1));
                MusicPlayer.getInstance().setOnPlayStatusCallBack(new MusicPlayer.PlayStatusCallback() {
                    @Override
                    public void onPlay() {
                        Logger.d("播放音乐 ---- 开始播放");
                        listeningAnim.clearAnimation();
                        listeningAnim.setVisibility(View.VISIBLE);
                        listeningAnim.start();
                        musicIcon.clearAnimation();
                        musicIcon.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onPause() {
                        Logger.d("播放音乐 ---- 暂停播放");
                    }

                    @Override
                    public void onCompletion() {
                        Logger.d("播放音乐 ---- 播放完成");
                        listeningAnim.stop();
                        listeningAnim.clearAnimation();
                        listeningAnim.clearAnimation();
                        listeningAnim.setVisibility(View.GONE);
                        musicIcon.setVisibility(View.VISIBLE);
                    }
                });
                break;
            default:
                break;
        }
    }

    // 点赞/取消点赞:
    // position=-1 点赞动态, 否则点赞评论
    private void sendPraise(int type, int position) {

        // Type 1 targets the post and type 2 a comment; for type 2 commentid is that comment's
        // AutoID, otherwise the post's AutoID is sent again. Only a successful response changes
        // local state: a position below 0 toggles the post like, any other value the comment at
        // that index. The page-view record uses pageStartTime without resetting it.
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "DynamicPraiseOperate");
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        params.put("type", String.valueOf(type));
        params.put("dynamicid", dynamicDetail.getAutoID() + "");
        params.put("commentid", type == 2 ? comments.get(position).getAutoID() + "" : dynamicDetail.getAutoID() + "");
        ApiClient.getInstance().dynamicPraiseOperate(params, new ResultObserver() {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                Logger.d("动态点赞和取消点赞 ---" + response.toString());
                if (response.isReturnStatus()) {
                    if (position < 0) {
                        togglePraise();
                    } else {
                        toggleCommentPraise(position);
                    }
                    ToastUtils.showToast(response.getMessageCN());
                    MCallHelper.mobclickAgent(context, "voice_show_detail", "点赞");
                    long endTime = System.currentTimeMillis() / 1000;
                    StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), dynamicAutoId + "", 0, 0,
                            19, endTime - pageStartTime, 10, 5, "动态详情点赞", "");
                }
            }
        });
    }

    // 举报动态
    private void showReportPopup() {

        OfferReportPopupWindow popupWindow = new OfferReportPopupWindow(this);
        // Anchors the popup to the title text and hands it the loaded detail; only reached from
        // onClick after the null check.
        popupWindow.showPopupWindow(titleView, dynamicDetail,5);
    }

    /**
     * 复制内容
     *
     * @param view 选中目标
     */
    private boolean copyContentText(View view) {
        Logger.d("LongClickListener");
        // Returns true so the long press is consumed and no click follows it.
        AppUtils.showTxTCopyView(VoiceShowDetailActivity.this, view, contentView.getText().toString());
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the clock measured, in whole seconds, by the page-view records in onPause, the
        // avatar click and the like and comment callbacks.
        pageStartTime = System.currentTimeMillis() / 1000;
    }

    @Override
    protected void onDestroy() {

        // Sends the final like state and counts together with the list position received in the
        // intent, so the list this screen was opened from can update that row; nothing is sent
        // when the detail never loaded.
        if (dynamicDetail != null) {
            UpdateVoiceShowEvent event = new UpdateVoiceShowEvent();
            event.setFromType(fromType);
            event.setPraiseNum(dynamicDetail.getSayGoodCount());
            event.setCommentNum(dynamicDetail.getEvaluateCount());
            event.setPosition(position);
            event.setIsPraise(dynamicDetail.getIsPraise());
            EventBus.getDefault().post(event);
        }

        keyboardHelper.removeSoftKeyboardStateListener(keyboardListener);
        /**
         * 清空保存的评论内容
         */
        SpUtils.putString(context, draftKey, "");
        if (bindPhoneDialog != null && bindPhoneDialog.isShowing())
            bindPhoneDialog.dismiss();

        // The player is shared across screens; dropping the callback stops it from touching this
        // screen's header views after destruction.
        if (MusicPlayer.getInstance() != null && MusicPlayer.getInstance().getOnPlayStatusCallBack() != null) {
            MusicPlayer.getInstance().setOnPlayStatusCallBack(null);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Logs the time since the last mark as an exit record and resets the mark; onResume sets
        // it again when the screen returns.
        long endTime = System.currentTimeMillis() / 1000;
        StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), dynamicAutoId + "", 4, fromPageId,
                20, endTime - pageStartTime, 0, 0, "退出动态详情页", "");
        pageStartTime = endTime;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // A press that lands outside inputMenu hides the soft keyboard, then the event is
        // dispatched normally. Other actions go to the window first and fall back to onTouchEvent,
        // the same route the default Activity implementation takes.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!isClickInputMenu(inputMenu, ev)) {
                Logger.d("hide");
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(inputMenu.getChatPrimaryMenu().getEditText().getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }

        if (getWindow().superDispatchTouchEvent(ev)) {

            return true;
        }

        return onTouchEvent(ev);
    }

    public boolean isClickInputMenu(View v, MotionEvent event) {

        // Compares the event's x and y with the view's on-screen rectangle, edges included. E.g. a
        // menu at (0, 1700) sized 1080 by 160 covers y 1700 to 1860, so a press at y 1750 counts
        // as inside and the keyboard stays open.
        int[] l = {0, 0};
        v.getLocationOnScreen(l);
        int left = l[0],
                top = l[1],
                right = left + v.getWidth(),
                bottom = top + v.getHeight();
        if (event.getX() < left || event.getX() > right || event.getY() < top || event.getY() > bottom) {

            return false;
        }

        return true;
    }

    // 刷新评论列表
    @Subscribe
    public void onEventMainThread(DeleteVoiceShowSuccessEvent event) {
        Logger.d("event.type =" + event.type);
        Logger.d("event.position" + event.position);
        // Only type 104 is handled: a non-negative position reloads comments from page 1, a
        // negative one closes the screen. Other types are ignored.
        if (event.type == 104 && event.position >= 0) {
            isRefresh = true;
            page = 1;
            fetchComments();
        } else if(event.type == 104 && event.position < 0) {
            finish();
         }
    }
    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        String data = event.getMessage();
        // Any message other than delete_voice is ignored.
        switch (data){
            case "delete_voice":
                finish();
                break;
            default:
        }
    }
    @Subscribe
    public void onEventMainThread(RefreshVoiceDetailEvent event) {
        Logger.d("RefreshVoiceDetailEvent");
        // Reloads both the detail and page 1 of comments.
        onRefresh();
    }
    /**
     * 回复评论
     * @param event
     */
    @Subscribe
    public void onEventMainThread(VoiceShowCommentEvent event) {
        Logger.d("VoiceShowCommentEvent");

        // Switches the input to reply mode; targetUserId and replyCommentId come from the event
        // and stay set until a comment is sent successfully or showCommentInput runs.
        commentType = 2;
        targetUserId = event.tnum;
        replyCommentId = event.commentId;
        inputMenu.getChatPrimaryMenu().getEditText().setHint("回复" + event.name + "...");

        if (inputMenu.getChatPrimaryMenu().isModeVoice()) {
            inputMenu.getChatPrimaryMenu().setModeKeyboard();
        }
        img_comment.setVisibility(View.GONE);
        inputMenu.setVisibility(View.VISIBLE);
        AppUtils.showKeyboard(this, inputMenu.getChatPrimaryMenu().getEditText());
    }

    @Override
    public void onLoadMoreRequested() {

        // page is raised before the request; fetchComments lowers it again if the request fails,
        // so the next load-more asks for the same page.
        isRefresh = false;
        page += 1;
        fetchComments();
    }

    @Override
    public void onRefresh() {

        // Load-more is turned off while page 1 reloads so the footer cannot fetch the next page of
        // the old list meanwhile; refreshCommentList turns it back on when the new first page is
        // full.
        commentAdapter.setEnableLoadMore(false);
        isRefresh = true;
        page = 1;
        fetchDynamicDetail();
        fetchComments();
    }

    /**
     * Written by the permission callbacks in onPressToSpeakBtnTouch and read on every touch of the
     * record button; starts false.
     */
    private boolean recordPermissionGranted;
    /**
     * 检查绑定手机
     */
    private boolean checkBindPhone() {

        // getIsMobile 0 means no phone is bound: a new dialog is shown and true tells the caller
        // to stop, which every caller does by returning at once.
        if (User.getInstance().getIsMobile() == 0) {
          bindPhoneDialog  = new BindPhoneDialog(context);
            bindPhoneDialog.show();
            return true;
        }
        return false;
    }
    /**
     * 标题栏
     */
    private void initTitleBar() {

        // Both title buttons route to onClick, where img_left finishes the screen and img_right
        // opens the report popup.
        titleView = findViewById(R.id.txt_title);
        titleView.setText("动态详情");
        ImageView leftView = findViewById(R.id.img_left);
        leftView.setVisibility(View.VISIBLE);
        leftView.setOnClickListener(this);
        mImgRight.setVisibility(View.VISIBLE);
        mImgRight.setImageResource(R.drawable.viceshow_more);
        mImgRight.setOnClickListener(this);
    }

    @SuppressLint("WrongViewCast")
    private void initHeaderView() {
        // Inflated without a parent because the comment adapter attaches it as its header.
        headerView =  LayoutInflater.from(context).inflate(R.layout.voice_detail_headerview, null);
        // 头像信息
        avatarView =  headerView.findViewById(R.id.iv_avatar);
        nickView =  headerView.findViewById(R.id.tv_nick);
        ageTagView =  headerView.findViewById(R.id.tv_ageTag);
        vipTag =  headerView.findViewById(R.id.tv_vipTag);
        dateView =  headerView.findViewById(R.id.tv_date);

        contentView =  headerView.findViewById(R.id.tv_content); // 内容
        topicIcon =  headerView.findViewById(R.id.iv_topic); // 话题图标
        topicView =  headerView.findViewById(R.id.tv_topic); // 话题
        commentNumView = headerView.findViewById(R.id.txt_commentNum); // 评论数
        // 声音
        voiceLayout =  headerView.findViewById(R.id.rl_voice);
        voiceTimeView =  headerView.findViewById(R.id.tv_voiceTime);
        musicIcon =  headerView.findViewById(R.id.iv_music);
        listeningAnim =  headerView.findViewById(R.id.listening_anim);
        // 图片
        pictureLayout =  headerView.findViewById(R.id.ll_picture);
        pictureRecycler =  headerView.findViewById(R.id.recyclerView);
        singlePictureView =  headerView.findViewById(R.id.iv_singlePicture);
        // 点赞
        praiseLayout =  headerView.findViewById(R.id.rl_praise);
        praiseIcon =  headerView.findViewById(R.id.img_praise);
        likeNumView =  headerView.findViewById(R.id.txt_likeNum);
        praiseRecycler =  headerView.findViewById(R.id.praise_list);
        // One span with orientation 0 (horizontal), so likers' avatars form a single scrolling
        // row.
        praiseRecycler.setLayoutManager(new StaggeredGridLayoutManager(1, 0));
        praiseAdapter = new PraiseListAdapter2( context);

        // 点赞人列表点击点赞的人进入点赞列表
        praiseRecycler.addOnItemTouchListener(new OnItemChildClickListener() {
            // Any child tap in the likers row opens the full like list for this post, not the
            // tapped user's profile.
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (praises ==null || dynamicDetail == null ) {
                    return;
                }
                MCallHelper.mobclickAgent(context, "voice_show_detail", "点赞的人");
                Intent intent = new Intent(context, VoiceShowClickLikeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("index", dynamicDetail.getAutoID());
                startActivity(intent);
            }
        });
        praiseRecycler.setAdapter(praiseAdapter);

        // 头像点击
        avatarView.setOnClickListener(this);
        // 点赞区域点击
        praiseIcon.setOnClickListener(this);
        praiseLayout.setOnClickListener(this);
        voiceLayout.setOnClickListener(this);
        praiseRecycler.setOnClickListener(this);
        singlePictureView.setOnClickListener(this);

        // This callback only reacts when the shared player's current path equals this post's media
        // URL, so playing another item leaves this header's icon and animation alone; it is
        // replaced once the voice area is tapped.
        MusicPlayer.getInstance().setOnPlayStatusCallBack(new MusicPlayer.PlayStatusCallback() {
            @Override
            public void onPlay() {
                Logger.d("musicPlayer onPlay");
                if (dynamicDetail == null) return;
                if(MusicPlayer.getInstance().getVoicePath().equals(dynamicDetail.getMediaUrl())){
                    musicIcon.setVisibility(View.INVISIBLE);
                    listeningAnim.start();
                    listeningAnim.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPause() {
                Logger.d("musicPlayer onPause");
                if (dynamicDetail == null) return;
                if(MusicPlayer.getInstance().getVoicePath().equals(dynamicDetail.getMediaUrl())) {
                    musicIcon.setVisibility(View.VISIBLE);
                    listeningAnim.stop();
                    listeningAnim.clearAnimation();
                    listeningAnim.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCompletion() {
                Logger.d("musicPlayer onCompletion");
                if (dynamicDetail == null) return;
                if(MusicPlayer.getInstance().getVoicePath().equals(dynamicDetail.getMediaUrl())) {
                    musicIcon.setVisibility(View.VISIBLE);
                    listeningAnim.stop();
                    listeningAnim.clearAnimation();
                    listeningAnim.setVisibility(View.GONE);
                }
            }
        });
        // 长按复制动态内容
        contentView.setOnLongClickListener(view -> copyContentText(view));

    }

    /**
     * 初始化数据
     */
    private void loadData() {

        // The spinner is turned off by updateEmptyState, which runs at the end of
        // bindDynamicDetail and after every comments response or error.
        swipeRefreshLayout.setRefreshing(true);
        fetchDynamicDetail(); // 动态详情
        fetchComments();
    }

    /**
     * 显示评论输入框
     */
    private void showCommentInput() {
        // Resets to commenting on the post itself: type 1, the post owner as target, no reply id.
        // Voice mode is switched to keyboard so the text field can take focus. Needs dynamicDetail
        // to be loaded.
        commentType = 1;
        targetUserId = dynamicDetail.getUserID() +"";
        replyCommentId = "";
        inputMenu.getChatPrimaryMenu().getEditText().setHint("说两句评论下...");

        if (inputMenu.getChatPrimaryMenu().isModeVoice()) {
            inputMenu.getChatPrimaryMenu().setModeKeyboard();
        }
        img_comment.setVisibility(View.GONE);
        inputMenu.setVisibility(View.VISIBLE);
        AppUtils.showKeyboard(this, inputMenu.getChatPrimaryMenu().getEditText());
    }

    /**
     * 动态详情
     */
    private void fetchDynamicDetail() {

        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        params.put(RequestKeys.METHOD, "GetDynamicDetail");
        params.put("dynamicid", dynamicIndex);
        ApiClient.getInstance().getDynamicDetail(params, new ResultObserver() {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                Logger.d("动态详情 --- " + response.toString());
                // A response arriving after finish() is dropped so the views of a closing screen
                // are not updated.
                if (isFinishing())
                    return;
                if (response.isReturnStatus()) {
                    DynamicDetail data = (DynamicDetail)response.getData();
                    dynamicDetail = data.getOnlyOneData();
                    if (dynamicDetail != null)
                        bindDynamicDetail();
                }
            }
        });
    }

    private void bindDynamicDetail() {
        // dynamicAutoId is copied first because submitComment, the statistics calls and the
        // comment adapter read it.
        dynamicAutoId = dynamicDetail.getAutoID();
        commentAdapter.setShowId(dynamicAutoId);
        targetUserId = dynamicDetail.getUserID()+"";
        // 头像,昵称,性别
        ImageLoader.getInstance().loadCircleImage(context, avatarView, dynamicDetail.getDataUrl());
        nickView.setText(dynamicDetail.getNickName());
        MCallHelper.showSexTag(dynamicDetail.getSex(), ageTagView);
        vipTag.setVisibility(dynamicDetail.getIsVIP() > 0 ? View.VISIBLE : View.GONE);

        // 时间
        dateView.setText(dynamicDetail.getAddTime());
        if (!TextUtils.isEmpty(dynamicDetail.getTopicTitle())) { // 话题
            topicIcon.setVisibility(View.VISIBLE);
            topicView.setVisibility(View.VISIBLE);
            topicView.setText(dynamicDetail.getTopicTitle());
        } else {
            topicIcon.setVisibility(View.GONE);
            topicView.setVisibility(View.GONE);
        }

        // 文字内容
        if (TextUtils.isEmpty(dynamicDetail.getDynamicContent())) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setText(dynamicDetail.getDynamicContent(),0);
            contentView.setOnContentClickListener(() -> openDetailPage());
        }
        // 音频
        if (TextUtils.isEmpty(dynamicDetail.getMediaUrl())) {
            voiceLayout.setVisibility(View.GONE);
        } else {
            voiceLayout.setVisibility(View.VISIBLE);
            // A zero length leaves the duration blank and the background width unchanged; any
            // other length is formatted and also sizes the voice background.
            if (dynamicDetail.getMediaLength() == 0) {
                voiceTimeView.setText("");
            } else {
                voiceTimeView.setText(PlayTimeFormatter.getInstance().setPlayTime(dynamicDetail.getMediaLength()+""));
                AppUtils.setBgWidthByVoiceLength(context, voiceLayout, dynamicDetail.getMediaLength(), 360, 75, 300, 3);
            }
        }
        // 图片
        if (dynamicDetail.getPicList() != null && !dynamicDetail.getPicList().isEmpty()) {
            pictureLayout.setVisibility(View.VISIBLE);
            // One picture uses the single image view; two or more use a 3-column grid whose
            // previous touch listener is removed before a new one is added, so a refresh does not
            // stack listeners and open the preview more than once.
            if (dynamicDetail.getPicList().size() == 1) {
                pictureRecycler.setVisibility(View.GONE);
                singlePictureView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadCenterCropImage(context, singlePictureView, dynamicDetail.getPicList().get(0));
            } else {
                singlePictureView.setVisibility(View.GONE);
                pictureRecycler.setVisibility(View.VISIBLE);
                PictureAdapter pictureAdapter = new PictureAdapter(context);
                pictureRecycler.setLayoutManager(new WrapContentGridLayoutManager(context, 3));
                pictureRecycler.setAdapter(pictureAdapter);
                pictureAdapter.setNewData(dynamicDetail.getPicList());
                if (pictureClickListener != null)
                    pictureRecycler.removeOnItemTouchListener(pictureClickListener);
                pictureClickListener = new OnItemClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        super.onItemChildClick(adapter, view, position);
                    }

                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        openPicturePreview(position);
                    }
                };
                pictureRecycler.addOnItemTouchListener(pictureClickListener);
            }
        } else {
            pictureLayout.setVisibility(View.GONE);
        }
        // 点赞
        if (dynamicDetail.getIsPraise() == 1) { // 自己已点赞
            praiseIcon.setImageResource(R.drawable.like);
            likeNumView.setTextColor(ContextCompat.getColor(context,R.color.pink_protocol));
        } else {
            praiseIcon.setImageResource(R.drawable.unlike);
            likeNumView.setTextColor(ContextCompat.getColor(context,R.color.grade_bright));
        }
        likeNumView.setText(String.valueOf(dynamicDetail.getSayGoodCount()));
        // 评论
        commentNumView.setText("评论 " + dynamicDetail.getEvaluateCount());

        // 点赞人列表
        if(dynamicDetail.getPraiseList() != null && ! dynamicDetail.getPraiseList().isEmpty()) {
            praises.clear();
            praises.addAll(dynamicDetail.getPraiseList());
            praiseAdapter.setNewData(praises);
        }
        // 评论输入框弹起操作
        if (showCommentPopOnOpen) {
            showCommentPopOnOpen = false;

            Logger.d("showKeyboard");
            showCommentInput();
        } else {

            AppUtils.hideKeyboard(this);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        updateEmptyState();
    }

    /**
     * 滚动到指定评论位置
     */
    private void scrollToTargetComment() {
        // Finds the index of the comment whose AutoID matches pendingContentId, then adds one for
        // the header row. E.g. a match at index 2 scrolls to position 3; no match uses index 0 and
        // scrolls to position 1. The id is reset so later pages do not scroll again.
        int i;
        for (i = 0; i < comments.size(); i++) {
            if (pendingContentId == comments.get(i).getAutoID())
                break;
        }
        // 没找到时滚动到第一条评论
        if (i >= comments.size())
            i = 0;
        int position = ++i;
        layoutManager.scrollToPositionWithOffset(position, 0);
        pendingContentId = 0;
    }

    /**
     * 获取评论列表
     */
    private void fetchComments() {

        // The request uses the dynamicIndex extra rather than dynamicAutoId, so it can run before
        // the detail arrives.
        Map<String, String> params = new HashMap<>();
        params.put("dynamicid", dynamicIndex);
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        params.put(RequestKeys.METHOD, "GetDynamicComment");
        params.put(RequestKeys.PAGE_INDEX, String.valueOf(page));
        ApiClient.getInstance().getDynamicCommentList(params, new ResultObserver() {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);

                Logger.d("动态评论列表 ---- " + response.toString());
                if (isFinishing())
                    return;
                if (response.isReturnStatus()) {
                    DynamicCommentBean result = (DynamicCommentBean)response.getData();
                    List<DynamicCommentBean.OnlyOneDataBean> data = result.getOnlyOneData();
                    // Refresh copies the page into comments and rebuilds the adapter; load-more
                    // appends the page to the adapter.
                    if(isRefresh){
                        comments.clear();
                        if (data != null) comments.addAll(data);
                        refreshCommentList();
                    }else{
                        appendComments(data);
                    }
                } else if (!isRefresh) {
                    page--;
                    commentAdapter.loadMoreFail();
                }
                updateEmptyState();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (!isRefresh) {
                    // page is stepped back only when isLastError reports true; the footer shows
                    // failure either way.
                    if (isLastError()) page--;
                    commentAdapter.loadMoreFail();
                }
                updateEmptyState();
            }
        });
    }

    private void refreshCommentList() {

        boolean hasMore = false;
        if (!comments.isEmpty()) {
            // A page of 10 or more is taken to mean more pages may follow. A shorter page ends
            // load-more. An empty list is set on the adapter and load-more is disabled.
            if(comments.size() >= 10){
                commentAdapter.setNewData(comments);
                hasMore = true;
            } else {
                commentAdapter.loadMoreEnd(false);
                commentAdapter.setNewData(comments);
            }
        } else {
            commentAdapter.setNewData(comments);
        }

        commentAdapter.setEnableLoadMore(hasMore);

        // 滚动到指定评论
        if (pendingContentId > 0) {
            scrollToTargetComment();
        }
    }

    /**
     * 添加加载更多评论
     */
    private void appendComments(List<DynamicCommentBean.OnlyOneDataBean> result) {

        // A page of 10 or more keeps load-more open; null or a shorter page ends it. E.g. 10 items
        // calls loadMoreComplete, 7 items calls loadMoreEnd.
        if(result != null )
             commentAdapter.addData(result);
        if(result != null && result.size() >= 10){
            commentAdapter.loadMoreComplete();
        }else{

            commentAdapter.loadMoreEnd(false);
            Logger.d("loadMoreEnd");
        }
    }

    /**
     * 切换点赞状态
     */
    private void togglePraise() {

        // Runs only after the server accepted the change; flips isPraise, moves the count by one
        // and adds or removes the current user in the likers row. The shown count is floored at 0,
        // e.g. a stored -1 shows 0. RefreshVoiceNewListEvent is posted so other screens reload.
        if (dynamicDetail.getIsPraise() == 0) {
            dynamicDetail.setIsPraise(1);
            dynamicDetail.setSayGoodCount(dynamicDetail.getSayGoodCount() + 1);
            praiseIcon.setImageResource(R.drawable.like);
            likeNumView.setTextColor(ContextCompat.getColor(context,R.color.pink_protocol));
            praises.add(new DynamicDetail.OnlyOneDataBean.PraiseListBean(User.getInstance().getHeadImg(), User.getInstance().getUserId()));
        } else {
            dynamicDetail.setIsPraise(0);
            dynamicDetail.setSayGoodCount(dynamicDetail.getSayGoodCount() - 1);
            praiseIcon.setImageResource(R.drawable.unlike);
            likeNumView.setTextColor(getResources().getColor(R.color.grade_bright));
            removeSelfPraise();
        }
        praiseAdapter.setNewData(praises);

        EventBus.getDefault().post(new RefreshVoiceNewListEvent());
        likeNumView.setText(dynamicDetail.getSayGoodCount() < 0 ? "0" : String.valueOf(dynamicDetail.getSayGoodCount()));
    }

    private void removeSelfPraise() {

        // Keeps the last index whose user id matches the current user and removes only that entry;
        // with no match the list is left as is.
        int location = -1;
        for (int i = 0; i < praises.size(); i++) {
            if ((User.getInstance().getUserId()).equals(praises.get(i).getUserId()))
                location = i;
        }
        if (location >= 0)
            praises.remove(location);
    }

    /**
     * 状态为空或评论为空
     */
    private void updateEmptyState() {
        // Stops the spinner on every call. With no comments, a freshly inflated empty view is set
        // and setHeaderAndEmpty(true) keeps the post header shown above it.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        if(comments == null || comments.isEmpty()){
            View noDataView = LayoutInflater.from(context).inflate(R.layout.no_data_layout,null);

            commentAdapter.setHeaderAndEmpty(true);
            commentAdapter.setEmptyView(noDataView);
        }
    }

    /**
     * 跳转详情页
     */
    private void openDetailPage() {

        // Opens this same screen for the current post with contentid "0", so no comment is
        // scrolled to and the input is not shown; the index extra is the post AutoID as a string,
        // which is what onCreate reads.
        Intent intent = new Intent(context, VoiceShowDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("contentid", "0");
        intent.putExtra("index", String.valueOf(dynamicDetail.getAutoID()));
        intent.putExtra("isShowCommentPop", false);
        intent.putExtra("position", 0);
        context.startActivity(intent);
    }

    private void showSelectStatusDialog(DynamicCommentBean.OnlyOneDataBean comment, int position) {
        // The dialog gets the comment, its list index, the post id and the post owner's id;
        // nothing opens before the detail loads.
        if (dynamicDetail == null) return;
        String dynamicUserId = dynamicDetail.getUserID()+"";
        SelectStatusDialog statusDialog = new SelectStatusDialog(context, comment, position, dynamicDetail.getAutoID(), dynamicUserId);
        statusDialog.show();
    }

    private void sendComment(String content) {

        submitComment(false, content, "",0);
    }

    private void sendVoiceComment(String filePath, int length) {

        // Voice comments send no text and text comments no file; both go through submitComment
        // with the current reply state.
        submitComment(true, "", filePath,length);
    }

    /**
     * 发布评论
     */
    private void submitComment(boolean isVoice, String content, String filePath ,int voiceLength) {

        // Text goes into params as content; a voice comment puts its length in params and its file
        // path in files under voice. commentid is added only in reply mode.
        Map<String, String> params = new HashMap<>();
        Map<String, String> files = new HashMap<>();

        try {
            params.put(RequestKeys.METHOD, "CommentDynamic");
            params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
            params.put(RequestKeys.TARGET_USER_ID, targetUserId);
            params.put("dynamicid", String.valueOf(dynamicAutoId));
            if (isVoice) {
                params.put("voicelength",String.valueOf(voiceLength));
                files.put("voice", filePath);
                Logger.d("声音评论 --- " + filePath);
            } else {
                params.put("content", content);
            }
            params.put("commenttype", String.valueOf(commentType));
            if(commentType == 2)
                params.put("commentid", replyCommentId);

            ApiClient.getInstance().commentDynamic(params, files, new ResultObserver() {

                @Override
                public void onNext(ApiResponse response) {
                    super.onNext(response);
                    Logger.d("动态评论 ---- " + response.toString());

                    // On success the whole screen reloads and the input returns to commenting on
                    // the post, so the next send is not a reply unless a new reply is chosen. A
                    // refused response leaves the reply state in place.
                    if (response.isReturnStatus()) {
                        ToastUtils.showToast(response.getMessageCN());
                        onRefresh(); // 评论成功，刷新评论列表

                        long endTime = System.currentTimeMillis() / 1000;
                        StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), dynamicAutoId + "", 0, 0,
                                19, endTime - pageStartTime, 10, 10, "动态详情评论", "");
                        replyCommentId = "";
                        commentType = 1;
                        // 隐藏键盘
                        AppUtils.hideKeyboard(VoiceShowDetailActivity.this);
                    }
                }
            });
        } catch (Exception e) {

            // Exceptions raised while building or starting the request are only printed.
            e.printStackTrace();
        }
    }

    /**
     * 评论点赞
     */
    private void toggleCommentPraise(int position) {

        // isSayGood 1 becomes 0 with the count lowered, 0 becomes 1 with it raised; other values
        // are left alone. The adapter row is position + 1 because the header holds row 0, and the
        // comment is passed as the change payload.
        if (comments != null && !comments.isEmpty()) {

            DynamicCommentBean.OnlyOneDataBean comment = comments.get(position);
            if (comment.getIsSayGood() == 1) {
                comment.setIsSayGood(0);
                comment.setSayGoodCount(comment.getSayGoodCount() - 1);
            } else if (comment.getIsSayGood() == 0) {
                comment.setIsSayGood(1);
                comment.setSayGoodCount(comment.getSayGoodCount() + 1);
            }
            commentAdapter.notifyItemChanged(position + 1, comment);
        }
    }
}

/*
 * Shows one reward-voice post with its comment thread, and lets the user comment by text or voice,
 * reply to comments, sign up, open the sign-up list and report the post. onCreate binds the views
 * and calls initViews, which reads the post id from the intent, builds the RecyclerView with a
 * header view, sets up the comment menu and calls loadVoiceDetail. That request fills the header
 * and then chains into loadCommentList for page 1. Pull-to-refresh and two EventBus messages
 * restart that chain from page 1, while load-more fetches later pages and appends them. commentId,
 * commentToUserId and commentType hold the current reply target: CommentOfferCommentEvent sets
 * them, and binding or a successful submit resets them to the post owner.
 */
package com.evriza.mcall2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.RewardCommentAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.call.CallManager;
import com.evriza.mcall2.dialog.BindPhoneDialog;
import com.evriza.mcall2.dialog.SelectStatusDialog;
import com.evriza.mcall2.entity.bean.RewardCommentList;
import com.evriza.mcall2.entity.bean.RewardVoiceDetail;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.CommentOfferCommentEvent;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.floatWindow.FloatWindowManager;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.popupWindow.OfferReportPopupWindow;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.PermissionUtils;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.view.LoadMoreView;
import com.evriza.mcall2.view.SoftKeyboardHelper;
import com.evriza.mcall2.view.VoiceShowCommentMenu;
import com.evriza.mcall2.view.WrapContentLinearLayoutManager;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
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
import org.greenrobot.eventbus.ThreadMode;

//悬赏声音详情
public class SoundOfferDetailActivity extends MCallFragmentActivity implements
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.txt_title)
    TextView mTxtTitle;
    @BindView(R.id.img_left)
    ImageView mImgLeft;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recycle_view)
    RecyclerView mRecycleView;
    @BindView(R.id.img_right)
    ImageView mImgRight;
    @BindView(R.id.voice_recorder)
    EaseVoiceRecorderView mVoiceRecorder;
    @BindView(R.id.img_comment)
    ImageView mImgComment;
    @BindView(R.id.comment_menu)
    VoiceShowCommentMenu mCommentMenu;
    @BindView(R.id.layout_root)
    RelativeLayout mLayoutRoot;
    private Context context = SoundOfferDetailActivity.this;
    /**
     * User id the next comment is addressed to; bindVoiceDetail and a successful submit reset it
     * to the post owner's id, and a CommentOfferCommentEvent replaces it.
     */
    String commentToUserId = "";
    /**
     * Id of the comment being replied to; it is empty for a top-level comment on the post and is
     * sent as-is in CommentRewardVoice.
     */
    String commentId = "";
    /**
     * Sent as "commenttype": 1 for a comment on the post, 2 once a reply has been started from a
     * CommentOfferCommentEvent.
     */
    private int commentType = 1;
    /**
     * Post id as a string, read from the RequestKeys.ID extra; it stays null if the extra is
     * absent, and String.valueOf then sends "null".
     */
    private String voiceId;
    private List<RewardCommentList.OnlyOneDataBean> commentList = new ArrayList<>();
    private RewardCommentAdapter adapter;
    private View headerView;
    private TextView titleText;
    private RoundedImageView userIcon;
    private TextView nickNameText;
    private TextView ageTagText;
    private TextView identityTagText;
    private ImageView vipTagView;
    private TextView timeText;
    private TextView signText;
    private RelativeLayout charmTagLayout;
    private RelativeLayout wealthTagLayout;
    private ImageView wealthIconView;
    private ImageView charmIconView;
    private TextView wealthLevelText;
    private TextView charmLevelText;
    private TextView contentText;
    private ImageView expandView;
    private TextView moneyText;
    private TextView joinNumText;
    private TextView commentNumText;
    /**
     * Set only by a successful detail response, so every action that needs the post first checks
     * it for null.
     */
    private RewardVoiceDetail.OnlyOneDataBean voiceDetail;
    private RoundedImageView joinIconOne;
    private RoundedImageView joinIconTwo;
    private RoundedImageView joinIconThree;
    private final int pageSize = 6;
    /**
     * Epoch seconds; statistics calls subtract it from the current second to report elapsed time,
     * for example 1700000090 - 1700000030 = 60.
     */
    private long lastPvTime;
    private TextView reTimeText;

    /**
     * Written by the permission callback and read on every press-to-speak touch event, so each
     * touch sees the last result stored.
     */
    private boolean recordPermissionGranted;

    /**
     * Kept so the keyboard listener can tell whether a bind-phone dialog is already showing.
     */
    private BindPhoneDialog bindPhoneDialog;

    private boolean autoLoad = true;
    private boolean refreshing = false;
    /**
     * One-based page of the comment request; onRefresh resets it to 1 and each load-more step adds
     * 1.
     */
    private int pageIndex = 1;
    /**
     * Avatar URLs of signed-up users; at most the first three are shown in the header.
     */
    private List<String> signHeadList = new ArrayList<>();

    /**
     * Full reload. Load-more is switched off so a page request cannot run alongside the reload.
     * refreshing makes the later comment response replace the list instead of appending to it.
     */
    @Override
    public void onRefresh() {
        adapter.setEnableLoadMore(false);
        refreshing = true;
        pageIndex = 1;
        loadVoiceDetail();
    }

    /**
     * Clearing refreshing makes loadCommentList append the next page; if the request fails,
     * onError may step pageIndex back again.
     */
    @Override
    public void onLoadMoreRequested() {
        refreshing = false;
        pageIndex++;
        loadCommentList();
    }

    /**
     * Runs once from onCreate, after ButterKnife has bound the fields. The RecyclerView and its
     * header must exist before loadVoiceDetail, because its callback writes into the header views
     * and the adapter.
     */
    private void initViews() {
        immersionBar.statusBarDarkFont(true)
                .init();
        mTxtTitle.setText(R.string.sound_offer_detail);
        mImgLeft.setVisibility(View.VISIBLE);
        mImgRight.setVisibility(View.VISIBLE);
        mImgRight.setImageResource(R.drawable.detial_more);
        if (getIntent().hasExtra(RequestKeys.ID)) {
            voiceId = getIntent().getStringExtra(RequestKeys.ID);
        }
        initRecyclerView();
        initCommentMenu();
        loadVoiceDetail();
    }

    /**
     * On ACTION_DOWN only, hides the soft keyboard when the focused view is an EditText and the
     * touch lands outside it. The event is always passed on, so normal touch handling still runs.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A null token means there is no focused view, so there is nothing to hide.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void openUserInfo(View view) {
        if (voiceDetail == null) return;
        MCallHelper.toUserInfoActivity(context, String.valueOf(voiceDetail.getUserID()), "", 22);
    }

    /**
     * Opens the action dialog for a tapped comment, passing the post owner's id. Without a loaded
     * post there is no owner to pass.
     */
    private void showSelectStatusDialog(RewardCommentList.OnlyOneDataBean comment, int position) {
        if (voiceDetail == null) return;
        String voiceUserId = String.valueOf(voiceDetail.getUserID());
        SelectStatusDialog statusDialog = new SelectStatusDialog(context, comment, position, voiceUserId, 0);
        statusDialog.show();
    }

    /**
     * Both send paths share submitComment and differ only in the voice flag and whether text or a
     * file path is supplied.
     */
    private void sendTextComment(String content) {
        if (voiceDetail == null) return;
        submitComment(false, content, "", 0);
    }

    private void sendVoiceComment(String voicePath, int length) {
        if (voiceDetail == null) return;
        submitComment(true, "", voicePath, length);
    }

    /**
     * Builds one CommentRewardVoice request from the current reply target (commentId,
     * commentToUserId, commentType). Text comments send the content with an empty file map; voice
     * comments send empty content plus "voicelength" and the recorded file under "voice". The
     * loading dialog opened here is closed in onNext and onError.
     */
    private void submitComment(boolean voice, String content, String voicePath, int voiceDuration) {
        showLoadingDialog("", false);
        Map<String, String> params = new HashMap<>();
        Map<String, String> files = new HashMap<>();
        params.put(RequestKeys.METHOD, "CommentRewardVoice");
        params.put(RequestKeys.COMMENT_ID, commentId);
        params.put("voiceid", String.valueOf(voiceDetail.getAutoID()));
        params.put(RequestKeys.USER_ID, String.valueOf(User.getInstance().getUserId()));
        params.put(RequestKeys.TO_COMMENT_USER_ID, commentToUserId);
        params.put("commenttype", String.valueOf(commentType));
        params.put("content", content);
        if (voice) {
            params.put("voicelength", String.valueOf(voiceDuration));
            files.put("voice", voicePath);
        }
        ApiClient.getInstance().commentRewardVoice(params, files, new ResultObserver() {

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                Logger.d("评论赏声 --- " + response.toString());
                // After the activity starts finishing, no views or dialogs are touched.
                if (isFinishing()) return;
                if (response.isReturnStatus()) {
                    ToastUtils.showToast(response.getMessageCN());
                    // Reloads the post and page 1 of the comments so the new comment and updated
                    // counts appear.
                    onRefresh();
                    // Records elapsed seconds since lastPvTime, for example 1700000100 -
                    // 1700000040 = 60, under the statistics code 19.
                    long recordId = System.currentTimeMillis() / 1000;
                    StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), voiceId, 0, 0, 19,
                            recordId - lastPvTime, 10, 10, "评论赏声详情", "");
                    // Clears the reply target so the next comment goes to the post owner again.
                    commentId = "";
                    commentType = 1;
                    commentToUserId = voiceDetail.getUserID() + "";
                }
                // Reached whether or not the server accepted the comment, so the dialog closes in
                // both cases.
                hideLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }
        });
    }

    /**
     * 判断是否点击EditTextView之外的区域域
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        // Uses strict comparisons against window coordinates. With left=0, top=1500, width=900 and
        // height=120, a touch at (450, 1560) is inside, but one at y=1500 exactly counts as
        // outside. Views that are not EditTexts always return false.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;

    }

    /**
     * Requests the post detail with the refresh spinner showing. On success it binds the header
     * and then requests the current comment page with refreshing forced on, so the list is
     * replaced. On failure it re-applies the existing list to the adapter and stops the spinner.
     */
    private void loadVoiceDetail() {
        mRefreshLayout.setRefreshing(true);
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "GetRewardVoiceDetail");
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        params.put("voiceid", String.valueOf(voiceId));
        ApiClient.getInstance().getRewardVoiceDetail(params, new ResultObserver() {

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                Logger.d("赏声详情 ---- " + response.toString());
                if (isFinishing()) return;
                if (response.isReturnStatus()) {
                    RewardVoiceDetail detail = (RewardVoiceDetail) response.getData();
                    voiceDetail = detail.getOnlyOneData();
                    // updateEmptyView runs before the comment request is sent, so the spinner
                    // stops once the header is filled.
                    if (voiceDetail != null) bindVoiceDetail();
                    updateEmptyView();
                    // With no post in the response, no comment request is sent.
                    if (voiceDetail == null) return;
                    refreshing = true;
                    adapter.setAutoId(voiceDetail.getAutoID());
                    loadCommentList();
                } else {
                    // Re-applies the current list, which also sets the adapter's load-more state
                    // from its size.
                    refreshCommentData();
                    updateEmptyView();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (isFinishing()) return;
                refreshCommentData();
                updateEmptyView();
            }
        });
    }

    /**
     * Opens the sign-up list with the post owner, post id and status, which the list screen
     * receives as bundle extras.
     */
    private void openSignList(View view) {
        if (voiceDetail == null) return;
        Intent intent = new Intent(context, OfferSignListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", "offer_sound");
        bundle.putString(RequestKeys.TARGET_USER_ID, String.valueOf(voiceDetail.getUserID()));
        bundle.putString(RequestKeys.ID, voiceId);
        bundle.putInt("status", voiceDetail.getStatus());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Visitors without an account are sent to login and a statistics record (code 20) is written
     * with the elapsed seconds; lastPvTime is then moved to now. Logged-in users get the input
     * menu with the given hint, switched out of voice mode, focused, with the keyboard open.
     */
    private void showCommentInput(String hint) {
        if (TextUtils.isEmpty(MCallHelper.getCurrentAccount())) {
            MCallHelper.toVisitorLoginActivity(NewOfferDetailActivity.class.getSimpleName());
            long recordId = System.currentTimeMillis() / 1000;
            StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), voiceId, 0, 0, 20,
                    recordId - lastPvTime, 0, 0, "赏声详情游客模式弹窗", "");
            lastPvTime = recordId;
            return;
        }

        mCommentMenu.getChatPrimaryMenu().getEditText().setHint(hint);
        //防止长按录音和键盘同时出现，这里加个判断
        if (mCommentMenu.getChatPrimaryMenu().isModeVoice()) {
            mCommentMenu.getChatPrimaryMenu().setModeKeyboard();
        }
        mImgComment.setVisibility(View.GONE);
        mCommentMenu.setVisibility(View.VISIBLE);
        // Focus properties are set before requestFocus, since the focus request only takes effect
        // on a focusable view.
        mCommentMenu.getChatPrimaryMenu().getEditText().setFocusable(true);
        mCommentMenu.getChatPrimaryMenu().getEditText().setFocusableInTouchMode(true);
        mCommentMenu.getChatPrimaryMenu().getEditText().requestFocus();
        AppUtils.showKeyboard(this, mCommentMenu.getChatPrimaryMenu().getEditText());
    }

    /**
     * Requests comment page pageIndex. When refreshing is true, the response replaces commentList
     * and goes through refreshCommentData. Otherwise the page is appended through the adapter and
     * load-more is marked complete or ended. The header's comment count is taken from the loaded
     * post detail.
     */
    private void loadCommentList() {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "GetRewardVoiceComment");
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        params.put("voiceid", String.valueOf(voiceId));
        params.put(RequestKeys.PAGE, String.valueOf(pageIndex));
        ApiClient.getInstance().getRewardVoiceCommentList(params, new ResultObserver() {

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                Logger.d("赏声评论列表 --- " + response.toString());
                if (isFinishing()) return;
                if (response.isReturnStatus()) {
                    RewardCommentList commentData = (RewardCommentList) response.getData();
                    List<RewardCommentList.OnlyOneDataBean> list = commentData.getOnlyOneData();
                    if (refreshing) {
                        commentList.clear();
                        if (list != null) commentList.addAll(list);
                        refreshCommentData();
                        if (voiceDetail != null) commentNumText.setText("评论 " + voiceDetail.getEvaluateCount());
                    } else {
                        if (list != null) {
                            adapter.addData(list);
                        }
                        // A page with 10 or more items allows another load-more; 7 items, or a
                        // null list, ends paging without showing a load-more failure.
                        if (list != null && list.size() >= 10) {
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd(false);
                            Logger.d("loadMoreEnd");
                        }
                        if (voiceDetail != null) commentNumText.setText("评论 " + voiceDetail.getEvaluateCount());
                    }
                }
                updateEmptyView();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Failures while refreshing leave the page counter and the load-more footer alone;
                // only load-more failures roll back and show the retry state.
                if (!refreshing) {
                    // Stepping back means the next load-more request increments to the same page
                    // number again.
                    if (isLastError()) pageIndex--;
                    adapter.loadMoreFail();
                }
                updateEmptyView();
            }
        });
    }

    /**
     * Sign-up is refused for signed-out users, during a voice call, or while in a live room.
     * noPhoneToBindPhoneActivity returning false also stops it. Otherwise the music float window
     * is dismissed and the sign screen opens with the post's AutoID and the detail object.
     */
    private void openSign(View view) {
        if (voiceDetail == null) return;
        if (User.getInstance().isSignOut()) {
            MCallHelper.toVisitorLoginActivity("推荐页");
        } else if (CallManager.getInstance().isCalling()) {
            ToastUtils.showToast("正在语音聊天，请稍后再试");
        } else if (MCallHelper.isUserInRoom()) {
            ToastUtils.showToast("在直播间中，请稍后再试");
        } else {
            if (!MCallHelper.noPhoneToBindPhoneActivity(SoundOfferDetailActivity.this)) return;
            FloatWindowManager.dismissMusicFloatView();
            Intent intent = new Intent(context, SoundOfferSignActivity.class);
            intent.putExtra(RequestKeys.ID, String.valueOf(voiceDetail.getAutoID()));
            intent.putExtra("reward_detail", voiceDetail);
            SoundOfferDetailActivity.this.startActivity(intent);
        }
    }

    /**
     * Copies the loaded post into the header views and resets the reply target to the post owner.
     */
    private void bindVoiceDetail() {
        if (voiceDetail == null) return;
        commentId = "";
        commentType = 1;
        commentToUserId = voiceDetail.getUserID() + "";

        // getUserId() is compared as a string against the numeric owner id turned into a string.
        if (User.getInstance().getUserId().equals(String.valueOf(voiceDetail.getUserID()))) {
            mImgRight.setVisibility(View.VISIBLE);
        }

        titleText.setText(voiceDetail.getTopicTitle());
        ImageLoader.getInstance().loadImage(SoundOfferDetailActivity.this, userIcon, voiceDetail.getSmallDataUrl());
        nickNameText.setText(voiceDetail.getNickName());
        MCallHelper.showSexTag(voiceDetail.getSex(), ageTagText);
        vipTagView.setVisibility(voiceDetail.getIsVIP() == 1 ? View.VISIBLE : View.GONE);
        timeText.setText(voiceDetail.getAddTime());
        // The remaining-time text is only filled when surplus hours are positive; for example, 5
        // shows "剩余5小时".
        if (voiceDetail.getSurplusTime() > 0) {
            reTimeText.setVisibility(View.VISIBLE);
            reTimeText.setText("剩余" + voiceDetail.getSurplusTime() + "小时");
        }
        // The owner sees neither the sign button nor the remaining time. Other users get the
        // remaining-time view made visible, even when its text was not set above.
        if (User.getInstance().getUserId().equals(String.valueOf(voiceDetail.getUserID()))) {
            signText.setVisibility(View.GONE);
            reTimeText.setVisibility(View.GONE);
        } else {
            reTimeText.setVisibility(View.VISIBLE);
            signText.setVisibility(View.VISIBLE);
            String signText = "";
            boolean signEnable = false;
            // Only status 0 leaves the sign button enabled. Statuses 1 to 6 get a disabled label,
            // and any other value gets an empty, disabled label.
            switch (voiceDetail.getStatus()) {
                case 0:
                    signText = "报名";
                    signEnable = true;
                    break;
                case 3:
                    signText = "已报名";
                    break;
                case 1:
                    signText = "已结束";
                    break;
                case 2:
                    signText = "已满员";
                    break;
                case 4:
                    signText = "已截止";
                    break;
                case 5:
                    signText = "限男神";
                    break;
                case 6:
                    signText = "限女神";
                    break;
            }
            this.signText.setText(signText);
            this.signText.setEnabled(signEnable);
        }
        contentText.setText(voiceDetail.getContent());
        // Keeps only the digits before the decimal point, so 50.0 shows "50声币" and 12.9 shows
        // "12声币", truncated rather than rounded.
        String money = voiceDetail.getFeeAmount() + "";
        if (money.contains(".")) {
            String[] split = money.split("\\.");
            money = split[0];
        }
        moneyText.setText(money + "声币");
        joinNumText.setText("报名人数(" + voiceDetail.getJoinUserCount() + "/" + voiceDetail.getMaxJoinUser() + ")");
        commentNumText.setText("评论 " + voiceDetail.getEvaluateCount());
        signHeadList.clear();
        signHeadList.addAll(voiceDetail.getSignHeadList());
        List<RoundedImageView> iconList = new ArrayList<>();
        iconList.add(joinIconOne);
        iconList.add(joinIconTwo);
        iconList.add(joinIconThree);
        if (signHeadList == null || signHeadList.isEmpty()) {
            for (int i = 0; i < iconList.size(); i++) {
                iconList.get(i).setVisibility(View.GONE);
            }
            joinIconOne.setVisibility(View.GONE);
            joinIconTwo.setVisibility(View.GONE);
            joinIconThree.setVisibility(View.GONE);
        } else {
            // Shows one avatar per URL, up to three; with two URLs the first two icons load images
            // and the third is hidden.
            for (int i = 0; i < 3; i++) {
                if (signHeadList.size() > i) {
                    iconList.get(i).setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadImage(context, iconList.get(i), signHeadList.get(i));
                } else {
                    iconList.get(i).setVisibility(View.GONE);
                }
            }
        }
        // Runs after the content text is set, so the next layout measures the new text.
        limitContentLines();
    }

    /**
     * Removes the six-line cap set by limitContentLines and hides the arrow, so the arrow only
     * expands once until the next bind.
     */
    private void expandContent(View view) {
        contentText.setMaxLines(Integer.MAX_VALUE);
        expandView.setVisibility(View.GONE);
    }

    /**
     * The adapter and header are created only when adapter is still null, so the header view is
     * added to the adapter once.
     */
    private void initRecyclerView() {
        mRefreshLayout.setOnRefreshListener(SoundOfferDetailActivity.this);
        mRefreshLayout.setColorSchemeColors(ContextCompat.getColor(context, R.color.pink_protocol));
        mRecycleView.setItemAnimator(new DefaultItemAnimator());
        mRecycleView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        mRecycleView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click position indexes commentList directly; an empty list is ignored.
                if (commentList == null || commentList.isEmpty()) return;
                showSelectStatusDialog(commentList.get(position), position);
            }
        });
        if (SoundOfferDetailActivity.this.adapter == null) {
            SoundOfferDetailActivity.this.adapter = new RewardCommentAdapter(context, 0x3e9, false);
            SoundOfferDetailActivity.this.adapter.openLoadAnimation();
            SoundOfferDetailActivity.this.adapter.setOnLoadMoreListener(this, mRecycleView);
            SoundOfferDetailActivity.this.adapter.isFirstOnly(false);
            SoundOfferDetailActivity.this.adapter.setLoadMoreView(new LoadMoreView());
            mRecycleView.setAdapter(SoundOfferDetailActivity.this.adapter);
            initHeaderView();
            SoundOfferDetailActivity.this.adapter.addHeaderView(headerView);
        }
        if (commentList != null) {
            refreshCommentData();
        }
    }

    /**
     * Inflates the header without a parent and caches its child views in fields so bindVoiceDetail
     * can fill them without lookups. Click handlers for expand, sign, sign-up list and avatar are
     * attached here, so each of them checks that voiceDetail is loaded.
     */
    private void initHeaderView() {
        headerView = LayoutInflater.from(context).inflate(R.layout.offer_sound_detail_header, null);
        titleText = headerView.findViewById(R.id.tv_title);
        userIcon = headerView.findViewById(R.id.iv_user_icon);
        nickNameText = headerView.findViewById(R.id.tv_nick_name);
        timeText = headerView.findViewById(R.id.tv_time);
        signText = headerView.findViewById(R.id.tv_sign);
        reTimeText = headerView.findViewById(R.id.tv_re_time);
        contentText = headerView.findViewById(R.id.tv_content);
        expandView = headerView.findViewById(R.id.iv_down);
        ImageView moneyIconView = headerView.findViewById(R.id.iv_money_icon);
        moneyText = headerView.findViewById(R.id.tv_money);
        joinNumText = headerView.findViewById(R.id.txt_join_num);
        commentNumText = headerView.findViewById(R.id.tv_comment_num);
        RelativeLayout joinLayout = headerView.findViewById(R.id.rl_join);

        ageTagText = headerView.findViewById(R.id.tv_ageTag);
        identityTagText = headerView.findViewById(R.id.tv_identityTag);
        vipTagView = headerView.findViewById(R.id.tv_vipTag);

        charmTagLayout = headerView.findViewById(R.id.charmTag);
        wealthTagLayout = headerView.findViewById(R.id.wealthTag);
        wealthIconView = headerView.findViewById(R.id.iv_wealthIcon);
        charmIconView = headerView.findViewById(R.id.iv_charmIcon);
        wealthLevelText = headerView.findViewById(R.id.tv_wealthNumLevel);
        charmLevelText = headerView.findViewById(R.id.tv_charmNumLevel);

        joinIconOne = headerView.findViewById(R.id.iv_join_icon_one);
        joinIconTwo = headerView.findViewById(R.id.iv_join_icon_two);
        joinIconThree = headerView.findViewById(R.id.iv_join_icon_three);

        expandView.setOnClickListener(view -> expandContent(view));
        signText.setOnClickListener(view -> openSign(view));
        joinLayout.setOnClickListener(view -> openSignList(view));
        userIcon.setOnClickListener(view -> openUserInfo(view));
    }

    /**
     * Measures the content at full height and then clamps it. The max lines are lifted to
     * unlimited first, so the coming layout reports the real line count. The one-shot pre-draw
     * listener then removes itself; with more than 6 lines it caps the text at 6 and shows the
     * expand arrow, otherwise it hides the arrow. Returning true lets that frame draw.
     */
    private void limitContentLines() {
        contentText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                contentText.getViewTreeObserver().removeOnPreDrawListener(this);
                Log.d(TAG, "onPreDraw: " + contentText.getLineCount());
                if (contentText.getLineCount() > 6) {
                    contentText.setMaxLines(6);
                    expandView.setVisibility(View.VISIBLE);
                } else {
                    expandView.setVisibility(View.GONE);
                }
                return true;
            }
        });
        contentText.setMaxLines(Integer.MAX_VALUE);
    }

    /**
     * Hands commentList to the adapter and turns load-more on only when it holds at least 10
     * comments. For example, 12 comments enable load-more, while 6 comments first mark loading as
     * ended and leave it disabled. An empty list just clears the adapter.
     */
    private void refreshCommentData() {
        boolean autoLoadMore = false;
        if (!commentList.isEmpty()) {
            if (commentList.size() >= 10) {
                autoLoadMore = true;
                adapter.setNewData(commentList);
            } else {
                adapter.loadMoreEnd(false);
                adapter.setNewData(commentList);
            }
        } else {
            adapter.setNewData(commentList);
        }
        adapter.setEnableLoadMore(autoLoadMore);
    }

    /**
     * Called at the end of every request, so it also stops the refresh spinner. When there are no
     * comments, a new empty view is set and setHeaderAndEmpty(true) keeps the post header visible
     * above it.
     */
    private void updateEmptyView() {
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        if (commentList == null || commentList.isEmpty()) {
            View emptyView = LayoutInflater.from(context).inflate(R.layout.no_data_layout, null);
            SoundOfferDetailActivity.this.adapter.setHeaderAndEmpty(true);
            SoundOfferDetailActivity.this.adapter.setEmptyView(emptyView);
        }
    }

    /**
     * Connects the comment menu to this screen. Text goes through onSendMessage and voice goes
     * through press-to-speak into mVoiceRecorder. The keyboard helper on the root layout reports
     * keyboard open and close events to keyboardListener.
     */
    private void initCommentMenu() {
        mCommentMenu.init(null);
        mCommentMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onBigExpressionClicked(EaseEmojicon emojicon) {
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN triggers the phone-binding check and the permission request;
                // later move and up events of the same press go through the checks below.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Returning true consumes the touch, so no recording starts while the
                    // bind-phone dialog is shown.
                    if (checkBindPhone()) return true;
                    PermissionUtils.getRecordAudioPermission(SoundOfferDetailActivity.this, new PermissionUtils.PermissionCallback() {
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
                if (!recordPermissionGranted) return true;
                if (AppUtils.isTelephonyCalling(context) || CallManager.getInstance().isCalling()) {
                    ToastUtils.showToast("正在通话中，请稍后再试");
                    return true;
                }
                if (MCallHelper.isUserInRoom()) {
                    ToastUtils.showToast("在直播间中，请稍后再试");
                    return true;
                }
                // All checks passed; the recorder handles the touch and calls back with the file
                // path and length when recording finishes.
                return mVoiceRecorder.onPressToSpeakBtnTouch(v, event, new EaseVoiceRecorderView.EaseVoiceRecorderCallback() {
                    @Override
                    public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
                        sendVoiceComment(voiceFilePath, voiceTimeLength);
                    }
                });
            }

            @Override
            public void onSendMessage(String content) {
                // Whitespace-only input is rejected with a toast before any request is made.
                if (TextUtils.isEmpty(content.trim())) {
                    ToastUtils.showToast("请输入评论内容");
                    return;
                }
                sendTextComment(content);
            }

        });
        softKeyboardHelper = new SoftKeyboardHelper(mLayoutRoot);
        softKeyboardHelper.addSoftKeyboardStateListener(keyboardListener);
    }

    SoftKeyboardHelper softKeyboardHelper;
    /**
     * When the keyboard opens, the phone-binding check runs. When it closes, the input hint is
     * reset, focus is cleared and the comment button is shown again unless the menu is in voice
     * mode.
     */
    SoftKeyboardHelper.Callback keyboardListener = new SoftKeyboardHelper.Callback() {

        @Override
        public void onSoftKeyboardOpened(int keyboardHeight) {
            Logger.d("onSoftKeyboardOpened");
            // Skips the check while a bind-phone dialog is already showing, so a second one is not
            // created on top of it.
            if (bindPhoneDialog != null && bindPhoneDialog.isShowing()) {
                return;
            }
            checkBindPhone();
        }

        @Override
        public void onSoftKeyboardClosed() {
            Logger.d("onSoftKeyboardClosed");
            mCommentMenu.getChatPrimaryMenu().getEditText().setHint("说两句评论下...");
            mCommentMenu.getChatPrimaryMenu().getEditText().clearFocus();
            if (!mCommentMenu.getChatPrimaryMenu().isModeVoice()) {
                mImgComment.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Returns true, and shows a new bind-phone dialog, when the user's isMobile flag is not 1;
     * callers treat true as "stop here".
     */
    private boolean checkBindPhone() {
        if (User.getInstance().getIsMobile() != 1) {
            bindPhoneDialog = new BindPhoneDialog(context);
            bindPhoneDialog.show();
            return true;
        }
        return false;
    }

    /**
     * Hides the input menu and keyboard, shows the comment button again and sets the comment type
     * back to 1.
     */
    private void resetCommentMenu() {
        mImgComment.setVisibility(View.VISIBLE);
        mCommentMenu.setVisibility(View.GONE);
        AppUtils.hideKeyboard(SoundOfferDetailActivity.this);
        commentType = 1;
    }

    private void showReportPopup() {
        OfferReportPopupWindow reportPopupWindow = new OfferReportPopupWindow(SoundOfferDetailActivity.this);
        reportPopupWindow.showPopupWindow(mTxtTitle, voiceDetail, 9);
    }

    /**
     * Launch helper: the id goes in as a string under RequestKeys.ID, which initViews reads;
     * "listPosition" is not read in this class.
     */
    public static void openSoundOfferDetailActivity(Context context, int voiceid, int position) {
        Intent intent = new Intent(context, SoundOfferDetailActivity.class);
        intent.putExtra(RequestKeys.ID, String.valueOf(voiceid));
        intent.putExtra("listPosition", position);
        context.startActivity(intent);
    }

    /**
     * Back finishes the screen, the right icon opens the report popup once the post is loaded, and
     * the root layout closes the comment input.
     */
    @OnClick({2131296757, 2131296714, 2131297150, 2131296800})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_left:
                finish();
                break;
            case R.id.img_right:
                if (voiceDetail != null) showReportPopup();
                break;
            case R.id.root_layout:
                resetCommentMenu();
                break;
        }
    }

    /**
     * Order matters here: ButterKnife must bind the fields before initViews uses them, and the
     * EventBus registration here is paired with the unregister in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_offer_detail);
        ButterKnife.bind(this);
        EventBus.getDefault().register(SoundOfferDetailActivity.this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(SoundOfferDetailActivity.this);
    }

    /**
     * Starts a reply to a comment: stores the target comment and user, restarts the statistics
     * timer, opens the input with a "回复…" hint and sets commentType to 2. That type stays until a
     * submit succeeds, the menu is reset or the post is re-bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentOfferCommentEvent event) {
        Logger.d("reply commentId =" + commentId);
        commentId = event.commentId;
        commentToUserId = event.commentNum;
        lastPvTime = System.currentTimeMillis() / 1000;
        Logger.d("回复者id ---- " + commentToUserId);
        showCommentInput("回复" + event.commentName + "...");
        commentType = 2;
    }

    /**
     * A successful sign-up or a deleted comment triggers the same full reload as pull-to-refresh.
     */
    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        String message = event.getMessage();
        switch (message) {
            case "success_sign":
            case "delete_sound_comment":
                onRefresh();
                break;
        }
    }

}

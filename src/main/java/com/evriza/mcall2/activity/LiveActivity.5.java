package com.evriza.mcall2.activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.evriza.mh.R;
import com.google.gson.Gson;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.LiveContributionAdapter;
import com.evriza.mcall2.api.DownloadCallback;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.dialog.LiveConfirmDialog;
import com.evriza.mcall2.entity.bean.AllMicSendBean;
import com.evriza.mcall2.entity.bean.ApplyListBean;
import com.evriza.mcall2.entity.bean.LiveDetailBean;
import com.evriza.mcall2.entity.bean.LiveRankingBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.LongClickChatRoomAvatarEvent;
import com.evriza.mcall2.floatWindow.FloatWindowManager;
import com.evriza.mcall2.fragment.ChatRoomSendGiftFragment;
import com.evriza.mcall2.live.LiveLoginManager;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.popupWindow.CloseLivePopupWindow;
import com.evriza.mcall2.popupWindow.ControlLineSelfPopupWindow;
import com.evriza.mcall2.popupWindow.ControlLiveLinePopupWindow;
import com.evriza.mcall2.popupWindow.LiveEarsTalkPopupWindow;
import com.evriza.mcall2.popupWindow.LiveLineUserPopupWindow;
import com.evriza.mcall2.popupWindow.LiveUserCardPopupWindow;
import com.evriza.mcall2.popupWindow.LockLiveRoomPopupWindow;
import com.evriza.mcall2.popupWindow.SettingLiveThemePopupWindow;
import com.evriza.mcall2.popupWindow.liveBoard.LiveBoardSettingFragment;
import com.evriza.mcall2.util.ApkDownloader;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.FileUtils;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.SpUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.view.SoftKeyboardHelper;
import com.evriza.mcall2.view.VoiceShowCommentMenu;
import com.g.a.a_2;
import com.hyphenate.easeui.domain.HXRoomUserInfo;
import com.hyphenate.easeui.utils.AtUserBean;
import com.hyphenate.easeui.utils.SpannedUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播间主界面。
 */
public class LiveActivity extends MCallFragmentActivity {

    private final int fourthSeatIndex;
    private final int kickUserMessage;
    private final int closeLiveMessage;
    private final int micStateMessage;
    private final int maxLineCount;
    private final int firstLineMaxSeats;
    private final int lineUpdateMessage;
    private final int micSeatCount;


    private Handler handler;
    /**
     * 是否是自己开播的直播
     */
    private boolean isAuthor = false;


    private LiveDetailBean.OnlyOneDataBean liveDetail;
    private String giftSenderId;


    private String chatRoomId;
    private String giftNickName;
    private String authorAvatarUrl;

    LiveDetailBean.OnlyOneDataBean.LiveRoomRank liveRoomRank;

    @BindView(R.id.gift_rankList)
    RecyclerView giftRankList;

    LiveContributionAdapter adapter;

    List<LiveRankingBean> rankingList = new ArrayList<>();

    ChatRoomSendGiftFragment sendGiftFragment;
    @BindView(R.id.comment_menu)
    VoiceShowCommentMenu inputMenu;
    @BindView(R.id.iv_lock)
    ImageView iv_lock;

    private LiveBoardSettingFragment boardSettingFragment;


    private List<AtUserBean> atUsers = new ArrayList<>();

    private List<AllMicSendBean> allMicSendList;

    AudioManager.OnAudioFocusChangeListener audioFocusChangeListener;

    /**
     * Kicks the given user from the room; the live ids are sent only when room details are loaded.
     */
    private void forbidUser(final ApplyListBean bean) {
        showLoadingDialog("", true);
        Map<String, String> map = new HashMap<>();
        map.put(RequestKeys.METHOD, "LiveForbidUser");
        map.put("IsEnable", String.valueOf(1));
        map.put("ForbidType", String.valueOf(2));
        map.put(RequestKeys.TARGET_USER_ID, bean.getUserID());
        if (liveDetail != null) {
            map.put(RequestKeys.CURRENT_LIVE_ID, String.valueOf(liveDetail.getCurrentLiveID()));
            map.put(RequestKeys.LIVE_ID, String.valueOf(liveDetail.getLiveID()));
        }
        ApiClient.getInstance().LiveForbidUser(map, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse data) {
                super.onNext(data);
                // Stops before any toast or line event once the activity is finishing.
                if (isFinishing()) {
                    return;
                }

                a_2.d("直播间踢人 ---- "+data.toString());
                if (data.isReturnStatus()) {
                    ToastUtils.showToast("已将用户" + bean.getNickName() + "踢出房间");
                    // A successful kick is broadcast to the room as line event 1004 for that user.
                    sendLineEvent(1004, bean);
                }
                hideLoadingDialog();
            }
        });
    }


    private Context context;
    private List<ApplyListBean> applyList;

    /**
     * Builds the kick or mute confirmation for one listener; the chosen outcome is handled in
     * onLineConfirm once the dialog is dismissed, not here.
     */
    private void showKickOrMuteDialog(final ApplyListBean bean, final int dialogType) {
        final LiveConfirmDialog confirmDialog = new LiveConfirmDialog(context, dialogType);
        confirmDialog.setOnDismissListener(dialog -> this.onLineConfirm(confirmDialog, dialogType, bean, dialog));
        String str = bean.getNickName();
        // Names longer than four characters are cut to four plus "...", so a six-character name
        // shows its first four followed by "...".
        if (str.length() > 4) {
            str = str.substring(0, 4) + "...";
        }
        String contentStr = "";
        String tipContent = "";
        // Type 102 is the public-screen mute prompt and carries a tip line; every other type gets
        // the kick text with an empty tip.
        if (dialogType == 102) {
            contentStr = "确定要禁止" + str + "在公屏\n发言吗？";
            tipContent = " 公屏禁言需主播手动取消";
        } else {
            contentStr = "听众被踢出直播间后本场内将不能再次进入，确定要踢出吗？";
        }
        confirmDialog.showDialog(contentStr, tipContent);
    }

    /**
     * 耳语弹窗
     */
    LiveEarsTalkPopupWindow earsTalkPopup;

    SoftKeyboardHelper.KeyboardListener keyboardListener;


    /**
     * The chosen action is read from the popup's dismiss type, so all work happens in the dismiss
     * listener.
     */
    private void showControlLineSelfPopup(ApplyListBean info, boolean isMute) {
        ControlLineSelfPopupWindow controlLineSelfPopupWindow = new ControlLineSelfPopupWindow(LiveActivity.this);
        controlLineSelfPopupWindow.setOnDismissListener(() ->
                this.onControlLineSelfDismiss(controlLineSelfPopupWindow, info));
        controlLineSelfPopupWindow.showPop(giftRankList, isMute);
    }

    private void showControlLinePopup(ApplyListBean info, boolean isMute, boolean isSpeak) {
        ControlLiveLinePopupWindow controlLiveLinePopupWindow = new ControlLiveLinePopupWindow(LiveActivity.this);
        controlLiveLinePopupWindow.setOnDismissListener(() ->
                this.onControlLineDismiss(controlLiveLinePopupWindow, info));
        controlLiveLinePopupWindow.showPop(giftRankList, isMute, isSpeak,
                info.isLiveAdmin(), info.isForbidStatus() == 1);
    }

    /**
     * Dispatches on how the close-room menu was dismissed; each case number is one menu choice.
     */
    private void onCloseLivePopupDismiss(CloseLivePopupWindow closeLiveWindow) {
        switch (closeLiveWindow.getDismissType()) {
            case 100:
                // An author whose broadcast has started (current live id above zero) must confirm
                // before leaving.
                if (isAuthor && liveDetail != null) {
                    if (liveDetail.getCurrentLiveID() > 0) {
                        showExitConfirmDialog();
                    } else {
                        // Leaving without confirmation marks the room disconnected and posts
                        // message 1006 after 150 ms behind a loading dialog.
                        liveDetail.setIsConnectStatus(false);
                        showLoadingDialog("", true);
                        handler.sendEmptyMessageDelayed(1006, 150);
                    }
                } else {
                    liveDetail.setIsConnectStatus(false);
                    showLoadingDialog("", true);
                    handler.sendEmptyMessageDelayed(1006, 150);
                }
                break;
            case 101:
                FloatWindowManager.createFloat(LiveActivity.this, 200);
                break;
            case 102:
                if (isAuthor && liveDetail != null) {
                    // For the author this choice is refused until a broadcast has started; other
                    // users reach it directly.
                    if (liveDetail.getCurrentLiveID() <= 0) {
                        ToastUtils.showToast("该功能仅限开播后使用");
                        return;
                    }
                    handleCloseLiveAction(1);

                } else {
                    handleCloseLiveAction(1);
                }
                break;

            case 103:
                encryptLiveRoom();
                break;
            case 104:
                // Signed-out users are sent to the visitor login instead of the report screen.
                if (User.getInstance().isSignOut()) {
                    MCallHelper.toVisitorLoginActivity("直播房间举报");
                } else {
                    openReport();
                }
                break;
            case 105:
                showSettingThemePopup();
                break;
            case 106:
                handleCloseLiveAction(2);
                break;
        }


    }


    /**
     * Handles the menu a linked user opens on their own seat; all changes target the current
     * account.
     */
    private void onControlLineSelfDismiss(ControlLineSelfPopupWindow controlLineSelfWindow, ApplyListBean applyListBean) {
        switch (controlLineSelfWindow.getDismissType()) {
            case 100:
                // A user muted by the author cannot reopen their own mic; only the toast is shown.
                if (applyListBean.getIsLiveUserForbid() == 1) {
                    ToastUtils.showToast("您已被主播禁言");
                } else {
                    setMicState(MCallHelper.getCurrentAccount(), false, applyListBean);
                }
                break;
            case 101:
                setMicState(MCallHelper.getCurrentAccount(), true, applyListBean);
                break;
            case 102:
                disconnectUserMic(0, applyListBean);
                break;
        }
    }

    /**
     * Handles the menu the author or an admin opens on another user's seat.
     */
    private void onControlLineDismiss(ControlLiveLinePopupWindow controlLiveLineWindow, ApplyListBean applyListBean) {
        switch (controlLiveLineWindow.getDismissType()) {
            case 100:
                a_2.d("当前状态 ---- " + applyListBean.isForbidStatus());
                a_2.d("当前状态 ---- " + applyListBean.getIsLiveUserForbid());
                a_2.d("user =" + new Gson().toJson(applyListBean));
                // A user with forbid status 1 cannot have the mic opened; otherwise the local
                // forbid flag is cleared before the request is sent.
                if (applyListBean.isForbidStatus() == 1) {
                    ToastUtils.showToast("你无法打开用户麦克风");
                } else {
                    applyListBean.setIsLiveUserForbid(0);
                    setMicState(String.valueOf(applyListBean.getUserID()), false, applyListBean);
                }
                break;
            case 102:
                a_2.d("user =" + new Gson().toJson(applyListBean));
                a_2.d("user =" + applyListBean.isForbidStatus());
                a_2.d("user =" + applyListBean.getIsLiveUserForbid());

                // Muting is refused when either forbid flag is already set, so a user is never
                // muted twice.
                if (applyListBean.isForbidStatus() == 1 || applyListBean.getIsLiveUserForbid() == 1) {
                    ToastUtils.showToast("您无法禁言");
                } else {
                    applyListBean.setIsLiveUserForbid(1);
                    setMicState(String.valueOf(applyListBean.getUserID()), true, applyListBean);
                }

                break;
            case 104:
                disconnectUserMic(0, applyListBean);
                break;
            case 101:
                MCallHelper.toUserInfoActivity(context, applyListBean.getUserID() + "", "", 2);
                break;
            case 103:
                // When room details are missing this check passes and the kick path is still
                // taken.
                if (liveDetail != null && liveDetail.getCurrentLiveID() <= 0) {
                    ToastUtils.showToast("该功能仅限开播后使用");
                } else {
                    // Admins can never be kicked; the confirm dialog is shown only for ordinary
                    // users.
                    if (applyListBean.isLiveAdmin()) {
                        ToastUtils.showToast("管理员不能被踢出房间");
                    } else {
                        showKickOrMuteDialog(applyListBean, 101);
                    }

                }
                break;
            case 105: {
                boolean isOnMic = false;
                // On-mic state is looked up only while a broadcast is running; otherwise the gift
                // dialog opens without the mic-seat list.
                if (liveDetail != null && liveDetail.getCurrentLiveID() > 0) {
                    int applyIndex = findApplyIndex(getLineIndex(applyListBean.getUserID()));
                    isOnMic = (applyIndex >= 0 ? applyList.get(applyIndex) : null) != null;
                }
                a_2.d("当前用户是否在麦上 ----- " + isOnMic);
                showGiftDialog(applyListBean.getUserID() + "", applyListBean.getNickName(), applyListBean.getDataUrl(), 0, liveDetail.getUserID(), isOnMic);
                break;
            }
            case 106:
                a_2.d("邀请连麦 ---- ");
                a_2.d("邀请连麦 ---- " + liveDetail.getCurrentLiveID());
                if (liveDetail != null && liveDetail.getCurrentLiveID() <= 0) {
                    ToastUtils.showToast("该功能仅限开播后使用");
                } else {
                    inviteUser(applyListBean);

                }

                break;
            case 107:
                HXRoomUserInfo hxRoomUserInfo = new HXRoomUserInfo();
                hxRoomUserInfo.setUserID(applyListBean.getUserID() + "");
                hxRoomUserInfo.setAge(0);
                hxRoomUserInfo.setDataUrl(applyListBean.getDataUrl());
                hxRoomUserInfo.setVIP(false);
                hxRoomUserInfo.setNickName(applyListBean.getNickName());
                // Role 4 is used when the viewer is a room admin, 1 otherwise; the event lets the
                // chat-room handler treat this like a long press on the user's avatar.
                hxRoomUserInfo.setRoomRole(liveDetail.getIsLiveAdmin() == 1 ? 4 : 1);

                EventBus.getDefault().post(new LongClickChatRoomAvatarEvent(hxRoomUserInfo));
                break;
            case 108:
                //禁言
                if (liveDetail != null && liveDetail.getCurrentLiveID() <= 0) {
                    ToastUtils.showToast("该功能仅限开播后使用");
                } else {
                    // An already forbidden user is unforbidden directly without confirmation; only
                    // new mutes go through dialog type 102.
                    if (applyListBean.isForbidStatus() == 1) {
                        toggleUserForbid(applyListBean.getUserID() + "", 0);
                    } else {
                        showKickOrMuteDialog(applyListBean, 102);
                    }

                }

                break;
        }
    }

    /**
     * Copies the connect state chosen in the popup back into the room details.
     */
    private void onLineUserPopupDismiss(LiveLineUserPopupWindow earsTalk) {
        if (earsTalk.getInfo() != null) {
            liveDetail.setIsConnectStatus(earsTalk.getInfo().isConnectStatus());
        }
    }

    /**
     * Handles the action picked on a user's profile card once it closes.
     */
    private void onUserCardPopupDismiss(LiveUserCardPopupWindow liveUserCardPopupWindow, final String userId, boolean isRoomBlack, final boolean isAdmin, final String giftSenderName, final String headUrl) {
        switch (liveUserCardPopupWindow.getDissType()) {
            case 1001:
                // 1001 follows and 1002 unfollows, passing the same user and room-blacklist flag.
                followAuthor(1, userId, isRoomBlack);
                break;
            case 1002:
                followAuthor(0, userId, isRoomBlack);
                break;
            case 1003:
                String kickToast;
                if (liveDetail != null && liveDetail.getCurrentLiveID() <= 0) {
                    kickToast = "该功能仅限开播后使用";
                } else {
                    if (!isAdmin) {
                        showKickOrMuteDialog(liveUserCardPopupWindow.getApplyLineUser(), 101);
                        // Returns so the kick dialog replaces the toast; the toast is shown only
                        // when kicking is refused.
                        return;
                    }
                    kickToast = "管理员不能被踢出房间";
                }
                ToastUtils.showToast(kickToast);
                break;
            case 1004:
                //礼物
                boolean isOnMic = false;

                if (liveDetail != null && liveDetail.getCurrentLiveID() > 0) {
                    int lineIndex = getLineIndex(userId);
                    int applyIndex = findApplyIndex(lineIndex);
                    ApplyListBean bean = applyIndex >= 0 ? applyList.get(applyIndex) : null;
                    // The receiver counts as on mic when they hold a line seat or are the room
                    // author.
                    isOnMic = bean != null || liveDetail.getUserID().equals(userId);
                }
                showGiftDialog(userId, giftSenderName, headUrl, 0, User.getInstance().getStringUserId(), isOnMic);
                MCallHelper.mobclickAgent(context, "live_room", "直播间个人卡片-送礼物按钮点击");
                break;
            case 1005:
                MCallHelper.mobclickAgent(context, "live_room", "直播间个人卡片-@按钮按钮点击");
                insertAtUser(giftSenderName, userId);
                break;
        }
    }

    /**
     * The lock icon is shown only when the popup was confirmed and room details exist.
     */
    private void onLockRoomPopupDismiss(LockLiveRoomPopupWindow liveUserCardPopupWindow) {
        if (liveUserCardPopupWindow.isConfirm()) {
            if (liveDetail != null) {
                liveDetail.setIsPass(true);
                iv_lock.setVisibility(View.VISIBLE);
            }
        }
    }

    private void onThemePopupDismiss(SettingLiveThemePopupWindow liveUserCardPopupWindow) {
        if (liveUserCardPopupWindow.isConfirm()) {
            if (liveDetail != null) {
                liveDetail.setLiveTitle(liveUserCardPopupWindow.getTheme());
            }
        }
    }

    /**
     * Caches a gift animation at the svga folder path plus the gift id, e.g. gift 12 is stored as
     * "12.svga" in that folder.
     */
    private void downloadGiftSvga(String giftUrl, int giftId) {
        // Preferences map each gift id to the URL its cached file came from; an empty default
        // never matches a real URL.
        String oldUrl = SpUtils.getString(svgaSpName, String.valueOf(giftId), "");
        String path = FileUtils.getSvgaFilePath() + giftId + ".svga";
        File file = new File(path);
        a_2.d("svga下载 ---- " + oldUrl);
        a_2.d("svga下载 ---- " + giftUrl);
        a_2.d("svga下载 ---- " + file.exists());
        a_2.d("svga下载 ---- " + oldUrl.equals(giftUrl));

        // A cached file is reused only when it came from the same URL; a file from another URL is
        // deleted and fetched again.
        if (file.exists()) {
            if (oldUrl.equals(giftUrl)) {
                return;
            } else {
                file.delete();
            }

        }
        a_2.d("giftId =" + giftId);
        a_2.d("giftId =" + giftUrl);
        ApkDownloader.getInstance().downLoadFile(giftUrl, new DownloadCallback() {
            @Override
            public void onStartDownload() {
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFinishDownload() {
                Log.d(TAG, "onFinishDownload: 下载完成");
                // The URL is recorded only after a finished download, so a failed download leaves
                // no record and the next call retries.
                SpUtils.putString(svgaSpName, String.valueOf(giftId), giftUrl);
            }

            @Override
            public void onFail(String errMsg) {
            }
        }, path);
    }

    private boolean hasInitialized = false;

    /**
     * Appends a highlighted mention to the input box and records the user for the outgoing
     * message.
     */
    private void insertAtUser(String nickName, String userId) {


        for (AtUserBean atUser : atUsers) {
            if (String.valueOf(atUser.getUserID()).equals(userId)) {
                String.valueOf(atUser.getNickName()).equals(nickName);
            }
        }
        // The mention is wrapped on both ends by the same marker, with a trailing space before the
        // closing one.
        String atText = AppUtils.convertHexToString("0F") + "@" + nickName + " " + AppUtils.convertHexToString("0F");
        AtUserBean atUserBean = new AtUserBean();
        atUserBean.setNickName(nickName);
        atUserBean.setUserID(userId);
        // A new entry is added on every call, so mentioning the same user twice gives two entries.
        atUsers.add(atUserBean);
        a_2.d("atUsers =" + atUsers.size());
        inputMenu.getChatPrimaryMenu().getEditText().append(SpannedUtils.getInstance().setAtNickColor(context, atText, 16));
        setupInputMenu();
    }


    /**
     * Opens the gift panel for one receiver; nothing is shown while room details are missing.
     */
    private void showGiftDialog(String userId, String nickName, String headurl, int type, String senderId, boolean isOnLine) {
        chatRoomId = userId;
        giftNickName = nickName;

        giftSenderId = senderId;
        if (liveDetail != null) {

            // The gift fragment is created once and reused for later calls.
            if (sendGiftFragment == null) {
                a_2.d("giftFragment == null");
                sendGiftFragment = ChatRoomSendGiftFragment.newInstance(1);
                sendGiftFragment.showGravity(Gravity.BOTTOM).setAnimStyle(R.style.PopupWindow);

            }
            // The mic-seat list is rebuilt on every call and stays empty when the receiver is not
            // on mic.
            allMicSendList.clear();
            if (isOnLine) {
                AllMicSendBean bean = new AllMicSendBean();
                bean.setUserID(liveDetail.getUserID());
                bean.setDataUrl(liveDetail.getDataUrl());
                bean.setNickName(liveDetail.getNickName());
                bean.setIndex(0);
                if (liveDetail.getUserID().equals(userId)) {
                    bean.setSelect(true);
                }
                // The author's seat, index 0, is offered only to other users, so the author never
                // gifts themselves.
                if (!isAuthor) {
                    allMicSendList.add(bean);
                }

                a_2.d("当前连麦人数 ---- " + applyList.size());
                a_2.d("当前连麦人数 ---- " + userId);

                a_2.d("当前连麦人数 ---- " + liveDetail.getUserID());

                if (applyList != null && !applyList.isEmpty()) {
                    for (ApplyListBean application : applyList) {
                        // The current user's own seat is skipped for the same reason.
                        if (application.getUserID().equals(User.getInstance().getUserId())) {
                            continue;
                        }
                        AllMicSendBean bean1 = new AllMicSendBean();
                        bean1.setUserID(application.getUserID());
                        bean1.setDataUrl(application.getDataUrl());
                        bean1.setNickName(application.getNickName());
                        bean1.setIndex(application.getIndex());
                        // The seat matching the receiver is preselected in the panel.
                        if (application.getUserID().equals(userId)) {
                            bean1.setSelect(true);
                        }
                        a_2.d("当前连麦人数 ---- " + application.getUserID());
                        a_2.d("当前连麦人数 ---- " + userId);

                        allMicSendList.add(bean1);
                    }
                }
                // Seats are put in AllMicSendBean's natural order after the author entry and line
                // seats are collected.
                Collections.sort(allMicSendList);
            }


            sendGiftFragment.showGiftDialogFragment(getSupportFragmentManager(), liveDetail.getLiveID(), liveDetail.getCurrentLiveID(), userId, nickName, liveDetail.getUserID(), liveDetail.getHXCharID(), headurl, type, senderId, liveDetail);
        }

    }

    /**
     * Shows a user's profile card only when room details are loaded; the dismiss listener keeps
     * the arguments for the chosen action.
     */
    private void showUserCardPopup(String userId, String nickName, String headUrl, boolean isAdmin, boolean isRoomBlack) {
        a_2.d("收到头像点击  准备显示popu");
        MCallHelper.mobclickAgent(context, "live_room", "直播间个人卡片浏览");
        if (liveDetail != null) {
            a_2.d("收到头像点击  info != null");
            LiveUserCardPopupWindow popupWindow = new LiveUserCardPopupWindow(LiveActivity.this);
            popupWindow.setOnDismissListener(() -> this.onUserCardPopupDismiss(popupWindow, userId, isRoomBlack, isAdmin, nickName, headUrl));
            a_2.d("收到头像点击  显示popu");
            popupWindow.showPop(giftRankList, userId, isAuthor, liveDetail, isAdmin);
        }

    }


    /**
     * 开关指定用户的麦
     */
    private void setMicState(final String userId, final boolean isOff, final ApplyListBean pop) {
        // Repeated taps are dropped so one toggle sends only one request.
        if (AppUtils.isDoubleClick()) {
            return;
        }
        showLoadingDialog("", true);
        Map<String, String> map = new HashMap<>();
        map.put(RequestKeys.METHOD, "MicroOperation");
        map.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        map.put(RequestKeys.TARGET_USER_ID, userId);
        if (liveDetail != null) {
            map.put(RequestKeys.LIVE_ID, String.valueOf(liveDetail.getLiveID()));
            map.put(RequestKeys.CURRENT_LIVE_ID, String.valueOf(liveDetail.getCurrentLiveID()));
        }
        ApiClient.getInstance().microOperation(map, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse data) {
                super.onNext(data);
                a_2.d("开关麦 --- " + data.toString());
                if (isFinishing()) {
                    return;
                }
                // The local state and broadcasts change only after the server accepts the mic
                // change.
                if (data.isReturnStatus()) {
                    // An author toggling another user sends line event 1007 for that user;
                    // toggling their own mic broadcasts the state and records it as banned-own.
                    if (isAuthor) {
                        if (!pop.getUserID().equals(User.getInstance().getUserId())) {
                            a_2.d("event.lineUser 1=" + new Gson().toJson(pop));
                            sendLineEvent(1007, pop);
                        } else {
                            sendLiveLineMsg(1007, isOff);
                            liveDetail.setBannedOwn(isOff);
                        }

                    } else {
                        // A linked non-author applies the change to their own audio engine first,
                        // then broadcasts 1007 with the new off state.
                        if (isOff) {
                            LiveLoginManager.getInstance().openMic(false);
                            sendLiveLineMsg(1007, true);
                        } else {
                            LiveLoginManager.getInstance().openMic(true);

                            sendLiveLineMsg(1007, false);
                        }
                    }
                    ToastUtils.showToast(data.getMessageCN());
                }
                hideLoadingDialog();


            }


        });


    }

}

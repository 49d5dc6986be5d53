package com.evriza.mcall2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.evriza.mh.R;
import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.LiveContributionAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.chat.ChatMessageManager;
import com.evriza.mcall2.dialog.ProtocloDialog;
import com.evriza.mcall2.dialog.MessageDialog;
import com.evriza.mcall2.entity.bean.ApplyListBean;
import com.evriza.mcall2.entity.bean.LiveDetailBean;
import com.evriza.mcall2.entity.bean.LiveRankingBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.ApplyLineEvent;
import com.evriza.mcall2.floatWindow.manager.FloatDataManager;
import com.evriza.mcall2.fragment.ChatRoomSendGiftFragment;
import com.evriza.mcall2.fragment.LiveRoomChatFragment;
import com.evriza.mcall2.live.LiveLoginManager;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.ScreenUtils;
import com.evriza.mcall2.util.SpUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.popupWindow.CloseLivePopupWindow;
import com.evriza.mcall2.popupWindow.LiveEarsTalkPopupWindow;
import com.evriza.mcall2.popupWindow.LiveLineUserPopupWindow;
import com.evriza.mcall2.popupWindow.LockLiveRoomPopupWindow;
import com.evriza.mcall2.popupWindow.SettingLiveThemePopupWindow;
import com.evriza.mcall2.view.VoiceShowCommentMenu;
import com.evriza.mcall2.view.SoftKeyboardHelper;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseRoomInfo;
import com.hyphenate.easeui.utils.AtUserBean;
import com.tools.log.Logger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveActivity extends MCallFragmentActivity {

    @BindView(R.id.comment_menu)
    VoiceShowCommentMenu inputMenu;
    @BindView(R.id.rl_bottomMenu)
    RelativeLayout rlBottomMenu;
    @BindView(R.id.gift_rankList)
    RecyclerView giftRankList;
    @BindView(R.id.tv_roomName)
    TextView tvRoomName;
    @BindView(R.id.iv_lock)
    ImageView iv_lock;
    LiveContributionAdapter adapter;

    private LiveRoomChatFragment chatFragment;
    ChatRoomSendGiftFragment sendGiftFragment;
    LiveEarsTalkPopupWindow earsTalkPopupWindow;
    private long lastActionTime;
    private Context context;
    List<LiveRankingBean> rankingList = new ArrayList<>();
    private List<ImageView> avatarViews = new ArrayList<>();
    private List<AtUserBean> atUsers = new ArrayList<>();
    private ScheduledThreadPoolExecutor scheduledExecutor;
    LiveDetailBean.OnlyOneDataBean.LiveRoomRank liveRoomRank;

    private boolean isAuthor = false; //是否是当前房间主播的标识
    private Handler handler; //处理定时任务的handler
    private boolean isApplying;
    /**
     * Seat index assigned by the server when an invite is accepted.
     */
    private int applyIndex;

    private LiveDetailBean.OnlyOneDataBean liveDetail;
    private String authorAvatarUrl;

    private boolean isBlockingGift;
    private boolean hasInitialized = false;

    private List<LiveDetailBean.OnlyOneDataBean.AdBannerBean> adBannerList;
    private final int msgApplyConnect;
    private final int msgAcceptInvite;
    private final int msgRefreshApplyList;
    private final int msgRefreshRanking;
    private final int msgUpdateLiveInfo;
    private final int msgCloseLive;
    private final int msgBanner;
    private final int msgRefreshAudience;
    private final int msgOpenLive;
    private final int msgStartStreams;
    private final int msgJoinLine;
    private final int msgLeaveLine;
    private final int msgExitRoom;
    private final int msgDisconnectMic;
    private final int msgCheckStatus;
    private final int msgStartLive;
    private MessageDialog applyDialog;//连线邀请的dialog
    private List<ApplyListBean> applyList;
    SoftKeyboardHelper.KeyboardStateListener keyboardListener;
    private AudioManager audioManager;
    AudioManager.OnAudioFocusChangeListener audioFocusListener;
    private BroadcastReceiver homeKeyReceiver;

    /**
     * The menu is forced into keyboard mode, and the bottom bar is hidden before the input is
     * shown and the keyboard is raised, so the two never show at once.
     */
    private void setupInputMenu() {
        inputMenu.getChatPrimaryMenu().getEditText().setHint("有话好好说...");
        inputMenu.getChatPrimaryMenu().getButtonSetModeVoice().setVisibility(View.GONE);
        inputMenu.getChatPrimaryMenu().getEditText().setPadding(ScreenUtils.dip2px(context, 15), 0, 0, 0);
        inputMenu.getChatPrimaryMenu().getFaceLayout().setVisibility(View.VISIBLE);
        inputMenu.setInputState();
        if (inputMenu.getChatPrimaryMenu().isModeVoice()) {
            inputMenu.getChatPrimaryMenu().setModeKeyboard();
        }

        rlBottomMenu.setVisibility(View.GONE);
        inputMenu.setVisibility(View.VISIBLE);
        AppUtils.showKeyboard(this, inputMenu.getChatPrimaryMenu().getEditText());
    }

    private void showCloseLivePopup() {
        CloseLivePopupWindow closePopup = new CloseLivePopupWindow(this);
        closePopup.setOnDismissListener(() -> {
            // 恢复窗口亮度
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 1.0f;
            getWindow().setAttributes(params);
        });
        // With no detail loaded, hasPass is false.
        boolean hasPass = liveDetail != null && liveDetail.isIsPass();
        Log.d(TAG, "showCloseLivePopupWindow:  " + hasPass);
        closePopup.showPop(giftRankList, isAuthor, liveDetail, hasPass);
    }

    /**
     * liveDetail must be non-null; it is read here without a check.
     */
    private void openReport() {
        Intent intent = new Intent(this, ReportActivity.class);
        intent.putExtra("fromType", 3);
        intent.putExtra(RequestKeys.CURRENT_LIVE_ID, liveDetail.getCurrentLiveID());
        intent.putExtra("name", liveDetail.getNickName());
        intent.putExtra(RequestKeys.TO_USER_ID, liveDetail.getUserID() + "");
        startActivity(intent);
    }

    private void showSettingThemePopup() {
        SettingLiveThemePopupWindow popup = new SettingLiveThemePopupWindow(this);
        popup.setOnDismissListener(() -> {
            // 恢复窗口亮度
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 1.0f;
            getWindow().setAttributes(params);
        });
        popup.showPop(giftRankList, tvRoomName.getText().toString());
    }

    private void showLockRoomPopup() {
        LockLiveRoomPopupWindow popup = new LockLiveRoomPopupWindow(this);
        popup.setOnDismissListener(() -> {
            // 恢复窗口亮度
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 1.0f;
            getWindow().setAttributes(params);
        });

        if (liveDetail != null) {
            popup.showPop(giftRankList, String.valueOf(liveDetail.getLiveID()), String.valueOf(liveDetail.getCurrentLiveID()));
        }
    }

    /**
     * The request is sent with an empty password. A successful reply marks the room as not
     * passworded and hides the lock icon.
     */
    private void encryptLiveRoom() {
        showLoadingDialog("", true);
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "LiveEncryptOperation");
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        if (liveDetail != null) {
            params.put(RequestKeys.LIVE_ID, String.valueOf(liveDetail.getLiveID()));
            params.put(RequestKeys.LAUNCH_ID, String.valueOf(liveDetail.getCurrentLiveID()));
        }
        params.put(RequestKeys.PASSWORD, "");
        ApiClient.getInstance().liveEncryptOperation(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                Logger.d("设置直播间加密 ---- " + response.toString());
                if (isFinishing()) {
                    return;
                }
                // The toast appears only on success. A failed reply just hides the loading dialog.
                if (response.isReturnStatus()) {
                    if (liveDetail != null) {
                        liveDetail.setPass(false);
                        iv_lock.setVisibility(View.GONE);
                    }
                    ToastUtils.showToast(response.getMessageCN());
                }
                hideLoadingDialog();
            }
        });
    }

    private void showExitConfirmDialog() {
        MessageDialog dialog = new MessageDialog(context);
        dialog.setMessage("退出后直播间将在列表里消失\n请问确定退出吗？");
        dialog.setNoOnclickListener("取消", dialog::dismiss);
        dialog.setYesOnclickListener("退出", () -> exitLiveFromDialog(dialog));
        dialog.show();
    }

    private void applyConnect2() {
        showLoadingDialog("", true);
        Map<String, String> params = new HashMap<>();
        if (liveDetail == null) {
            return;
        }
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        params.put(RequestKeys.METHOD, "ApplyConnect");
        params.put(RequestKeys.LIVE_ID, String.valueOf(liveDetail.getLiveID()));
        params.put(RequestKeys.LAUNCH_ID, String.valueOf(liveDetail.getCurrentLiveID()));
        ApiClient.getInstance().applyConnect(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                if (isFinishing()) {
                    return;
                }
                Logger.d("申请连麦----- " + liveDetail.getLiveID() + " --- " + liveDetail.getCurrentLiveID());
                Logger.d("申请连麦----- " + User.getInstance().getStringUserId());
                Logger.d("申请连麦----- " + response.toString());
                if (response.isReturnStatus()) {
                    isApplying = true;
                    FloatDataManager.getInstance().setApply(true);
                    // A successful reply flips the local connect state. A connected user is taken
                    // off the mic with their own apply bean. Otherwise the user is marked
                    // connected, message 1000 is sent and ApplyLineEvent 52 is posted. isApplying
                    // is set in both cases.
                    if (liveDetail.isConnectStatus()) {
                        liveDetail.setIsConnectStatus(false);
                        Logger.d("闭麦操作 ---- ");
                        disconnectUserMic(0, createSelfApplyBean());
                    } else if (!liveDetail.isConnectStatus()) {
                        liveDetail.setIsConnectStatus(true);
                        sendHandlerMessage(1000);
                        EventBus.getDefault().post(new ApplyLineEvent(52));
                    }
                }
                hideLoadingDialog();
            }
        });
    }

    /**
     * liveDetail must be non-null. The index is whatever applyIndex holds; it stays 0 until an
     * AcceptConnect reply sets it.
     */
    private ApplyListBean createSelfApplyBean() {
        ApplyListBean applyListBean = new ApplyListBean();
        applyListBean.setDataUrl(User.getInstance().getHeadImg());
        applyListBean.setNickName(User.getInstance().getNickName());
        applyListBean.setSex(User.getInstance().getSex());
        applyListBean.setUserID(User.getInstance().getUserId());
        applyListBean.setIsFan(liveDetail.getIsFans());
        applyListBean.setIndex(applyIndex);
        return applyListBean;
    }

    private void openContributeActivity() {
        if (liveDetail != null) {
            Intent intent = new Intent(this, LiveContriButeActivity.class);
            intent.putExtra("avatarPath", liveDetail.getDataUrl());
            intent.putExtra("name", liveDetail.getNickName());
            intent.putExtra("launchid", liveDetail.getCurrentLiveID());
            intent.putExtra("liveid", liveDetail.getLiveID());
            intent.putExtra("isAuthor", isAuthor);
            startActivity(intent);
        }
    }

    private void showLineUserPopup() {
        // The popup opens only once a live session exists, which means a current live id above
        // zero.
        if (liveDetail != null && liveDetail.getCurrentLiveID() > 0) {
            LiveLineUserPopupWindow liveLineUserPopupWindow = new LiveLineUserPopupWindow(context);
            liveLineUserPopupWindow.setAnimationStyle(R.style.PopupWindow);
            liveLineUserPopupWindow.update();
            liveLineUserPopupWindow.setOnDismissListener(() -> {
                // 恢复窗口亮度
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            });
            if (applyList != null && !applyList.isEmpty()) {
                applyList.size();
            }
            liveLineUserPopupWindow.showPop(giftRankList, liveDetail, isAuthor);
        }
    }

    private void startLive2() {
        // The service rule dialog is shown until a per-account flag is stored. The key includes
        // the current account, so each account has to agree separately.
        if (!SpUtils.getBoolean(context, "is_first_show_live_protocol_" + MCallHelper.getCurrentAccount(), false)) {
            Map<String, String> params = new HashMap<>();
            params.put(RequestKeys.METHOD, "GetGoPageRule");
            params.put("RuleKey", "LiveServiceRule");
            ApiClient.getInstance().getH5Rule(params, new ResultObserver() {
                @Override
                public void onNext(ApiResponse response) {
                    super.onNext(response);
                    Logger.d("获取H5规则 ---- " + response.toString());
                    if (response.isReturnStatus()) {
                        try {
                            JSONObject object = new JSONObject(new Gson().toJson(response));
                            String url = object.optJSONObject("Data").optString("Url");
                            ProtocloDialog protocloDialog = new ProtocloDialog(context, -1);
                            // On agree this method runs again. It only reaches the start request
                            // if the flag reads true by then; otherwise the rule dialog is fetched
                            // again.
                            protocloDialog.setOnDismissListener(dialogInterface -> handleProtocolDismiss(protocloDialog, dialogInterface));
                            protocloDialog.showDialog(url);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                private void handleProtocolDismiss(ProtocloDialog protocloDialog, DialogInterface dialogInterface) {
                    if (protocloDialog.isAgree()) {
                        startLive2();
                    }
                }
            });
            return;
        }
        showLoadingDialog("", true);
        Map<String, String> params = new HashMap<>();
        if (liveDetail == null) {
            return;
        }
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        params.put(RequestKeys.METHOD, "UserLiveBegin");
        params.put(RequestKeys.LIVE_ID, String.valueOf(liveDetail.getLiveID()));

        ApiClient.getInstance().startLive(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                Logger.d("开始直播 ----- " + response.toString());
                if (isFinishing()) {
                    return;
                }
                if (response.isReturnStatus()) {
                    LiveDetailBean.OnlyOneDataBean onlyOneDataBean = ((LiveDetailBean) response.getData()).getOnlyOneData();
                    // The new detail object replaces the old one. The current live id is written
                    // to the old object before it is swapped out.
                    if (onlyOneDataBean != null) {//更新liveDetail的currentliveID信息
                        liveDetail.setCurrentLiveID(onlyOneDataBean.getCurrentLiveID());
                        liveDetail = onlyOneDataBean;
                        Logger.d("直播间对象 --- ： " + new Gson().toJson(liveDetail));
                        // Banners and room rank are copied over from the previous values only when
                        // the new reply leaves them null, so fields it does not send are kept.
                        if (liveDetail.getBanners() == null) {
                            liveDetail.setBanners(adBannerList);
                        }
                        if (liveDetail.getLiveRoomRank() == null && liveRoomRank != null) {
                            liveDetail.setLiveRoomRank(liveRoomRank);
                        }

                    }
                    // The room counts as initialized before the countdown and info update start.
                    hasInitialized = true;
                    startCountDown();
                    updateLiveInfo();
                }
                hideLoadingDialog();
            }
        });

    }

    private void closeLive() {
        showLoadingDialog("", false);
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "UserLiveClose");
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        if (liveDetail != null) {
            params.put(RequestKeys.LIVE_ID, String.valueOf(liveDetail.getLiveID()));
            params.put(RequestKeys.LAUNCH_ID, String.valueOf(liveDetail.getCurrentLiveID()));
        }
        ApiClient.getInstance().userLiveClose(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed close request still leaves the room, so the user is never stuck in a
                // live they tried to close.
                exitLiveRoom();
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                Logger.d("关闭直播 --- " + response.toString());
                // On success, message 1005 goes out right away and 1012 follows 1000 ms later,
                // with a new loading dialog shown in between. Nothing is posted if handler is
                // null.
                if (response.isReturnStatus() && handler != null) {
                    sendHandlerMessage(1005);
                    showLoadingDialog("", true);
                    handler.sendEmptyMessageDelayed(1012, 1000);
                }
                hideLoadingDialog();
            }
        });
    }

    /**
     * liveDetail must be non-null here, because its chat room id and streams are used without a
     * check. isBlockingGift is set first so gift handling is blocked for the rest of the teardown.
     */
    private void exitLiveRoom() {
        isBlockingGift = true;
        Logger.d("exitLiveRoom 1 =" + System.currentTimeMillis());
        MCallApplication.getInstance().setLastLiveId("default_last_liveid");

        //去退出一下环信服务器的直播room
        EMClient.getInstance().chatroomManager().leaveChatRoom(liveDetail.getHXCharID());
        // The cached room messages are cleared after leaving the chat room, so messages for this
        // room are not kept once the user has left.
        FloatDataManager.getInstance().getRoomCacheMessages().clear();

        //退出直播间连带消息中心一起退出
        if (User.getInstance().isSignOut()) {
            ChatMessageManager.getInstance().logout();
        }

        // Streams are stopped before logging out of the live room. logoutLiveRoom() is called
        // after stopAllStreamID(), not before it.
        MCallHelper.stopAllStreamID(liveDetail, true);
        LiveLoginManager.getInstance().logoutLiveRoom();

        Logger.d("exitLiveRoom 2 =" + System.currentTimeMillis());
        // finish() does not end this method, so the connect flag below is still reset after the
        // activity is asked to close.
        finish();
        Logger.d("exitLiveRoom 3 =" + System.currentTimeMillis());
        FloatDataManager.getInstance().setConnect(false);
    }

    //检查直播间是否有@
    private void checkAtMessages() {
        List<EMMessage> messages = chatFragment.getAllMessage();

        if (messages != null && liveDetail != null) {
            for (EMMessage msg : messages
            ) {
                String atContent = msg.getStringAttribute("roomInfo", "");
                if (!TextUtils.isEmpty(atContent)) {
                    EaseRoomInfo roomInfo = new Gson().fromJson(atContent, EaseRoomInfo.class);
                    if (roomInfo != null && roomInfo.getAtUserArray() != null && !roomInfo.getAtUserArray().isEmpty()
                            && !hasHandledMessage(msg.getMsgId())) {
                        Logger.d("at msgid add txt = " + msg.getBody());
                    }
                }
            }
        }
    }

    private void parseAtUsers() { //解析@列表是否正确
        String text = inputMenu.getChatPrimaryMenu().getEditText().getText().toString();
        // The pattern finds mentions: an "@", then any run of characters other than the separator
        // that AppUtils.convertHexToString("0F") returns, then one space and that same separator.
        // Text typed without the separator after the space is not counted as a mention.
        Matcher matcher = Pattern.compile("@(?:[^" + AppUtils.convertHexToString("0F") + "]*) " + AppUtils.convertHexToString("0F")).matcher(text);
        List<String> atNameList = new ArrayList<>();

        while (matcher.find()) {
            String mat = matcher.group(0);
            Logger.d("mat.find()==" + mat);

            String tmp;

            // Repeated leading "@" characters are trimmed down to one, so "@@@Ann" is stored as
            // "@Ann". A single "@" is kept, and the later contains() check relies on it still
            // being there.
            while (mat.startsWith("@@")) {
                tmp = mat.substring(1);
                Logger.d("mat==" + tmp);
                mat = tmp;
            }
            atNameList.add(mat);
        }

        Logger.d("name atUsers =" + atNameList.size());

        // If the text holds no mentions at all, atUsers is left as it was. It is only replaced
        // when at least one name was found.
        if (atNameList.size() > 0) {
            List<AtUserBean> fitAtUsers = new ArrayList<>();

            int sizeName;

            // Users are matched in order. Each entry in atUsers is compared only with the next
            // name that has not been matched yet. For example, names ["@Ann ", "@Bob "] and
            // atUsers [Ann, Cat, Bob] give [Ann, Bob]: Cat is skipped because "@Bob " does not
            // contain "Cat". A user whose mention comes out of order is dropped.
            for (int i = 0; i < atUsers.size(); i++) {
                AtUserBean atUserBean = atUsers.get(i);
                sizeName = fitAtUsers.size();

                if (sizeName >= atNameList.size()) { //已匹配的用户数达到名字数量则跳出循环
                    break;
                }
                String nextName = atNameList.get(sizeName);
                Logger.d("name" + nextName);
                if (nextName.contains(atUserBean.getNickName())) {
                    fitAtUsers.add(atUserBean);
                }
            }

            atUsers.clear();
            atUsers.addAll(fitAtUsers);
            Logger.d("Matcher atUsers =" + atUsers.size());
        }
    }

    private void showConnectInviteDialog() {
        // An invite that arrives while the invite dialog is already showing is ignored, so dialogs
        // do not stack.
        if (applyDialog != null && applyDialog.isShowing()) {
            return;
        }
        applyDialog = new MessageDialog(context);
        applyDialog.show();
        applyDialog.setMessage("您收到了来自主播的", "连线邀请", "，\n是否接受?", -35439);
        applyDialog.setNoOnclickListener("放弃", () -> clearInviteUser());
        applyDialog.setYesOnclickListener("接受", () -> requestMicPermission());
    }

    private void acceptConnectInvite() {
        showLoadingDialog("", false);
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "AcceptConnect");
        params.put(RequestKeys.LIVE_ID, String.valueOf(liveDetail.getLiveID()));
        params.put(RequestKeys.LAUNCH_ID, String.valueOf(liveDetail.getCurrentLiveID()));
        ApiClient.getInstance().acceptConnect(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                if (isFinishing()) {
                    return;
                }
                Logger.d("接受连麦邀请 ---- " + response.toString());
                if (response.isReturnStatus()) {
                    try {
                        // The response is turned back into JSON so its fields can be read by their
                        // serialized names ("Data", "OnlyOneData") instead of through typed
                        // getters.
                        JSONObject object = new JSONObject(new Gson().toJson(response));
                        JSONObject onlyOneObj = object.optJSONObject("Data").optJSONObject("OnlyOneData");
                        // The seat index from the reply is kept in applyIndex and later copied
                        // into createSelfApplyBean(). If "Index" is missing, getInt throws, and
                        // neither message 1001 nor the clearing of the invite user happens.
                        applyIndex = onlyOneObj.getInt("Index");
                        sendHandlerMessage(1001);
                        FloatDataManager.getInstance().setInviteUser(null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                hideLoadingDialog();
            }
        });
    }

    private boolean requestAudioFocus() {
        // Request audio focus for play back.
        int result = audioManager.requestAudioFocus(audioFocusListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);
        // Returns true only when focus is granted. A delayed or failed request counts as not
        // granted.
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }


    private void startAudienceStreams() {
        if (!isAuthor && isAudienceAllowed(MCallHelper.getCurrentAccount())) {
            LiveLoginManager.getInstance().startAudiencePublish(context,
                    createSelfApplyBean(), String.valueOf(liveDetail.getLiveID()));
        } else if (isAuthor) {
            sendHandlerMessage(1009);
            // The host plays applicant streams only once a current live id above zero exists and
            // the apply list is non-empty.
            if (liveDetail.getCurrentLiveID() > 0 && applyList != null && !applyList.isEmpty()) {
                for (ApplyListBean applyListBean : applyList
                ) {
                    // The stream id is the user id and the live id joined by "_". For example,
                    // user 123 in live 45 gives "123_45".
                    String streamId = applyListBean.getUserID() + "_" + liveDetail.getLiveID();
                    LiveLoginManager.getInstance().starPlayLive(streamId);
                }
            }
        }
    }

    /**
     * Each registration needs a matching unregisterReceiver before the activity is destroyed, or
     * Android reports a leaked receiver.
     */
    private void registerSystemDialogReceiver() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver, intentFilter);
    }

}

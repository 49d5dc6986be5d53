/*
 * Runs a one-to-one chat screen on top of the EaseUI chat fragment. It reads the peer's ids,
 * profile and draft from the fragment arguments, then wires the title bar, input menu, extend menu
 * and message list, and loads the peer's send rules and profile from the app server. Every
 * outgoing text, voice clip or image goes first to sendMessageToServer, and only when the server
 * accepts it is the message sent over Hyphenate through MessageSender; SendMessageCallback then
 * counts the send and refreshes the voice-call tip. When the send rules say a message is paid, a
 * confirm or recharge dialog comes before that server call. In report mode the input is hidden and
 * the ticked messages are posted on EventBus when the screen is destroyed; otherwise the unsent
 * input text is posted as a draft.
 */
package com.evriza.mcall2.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.activity.ImageSelectorActivity;
import com.evriza.mcall2.activity.MainActivity;
import com.evriza.mcall2.activity.MyBalanceActivity;
import com.evriza.mcall2.activity.VipOpenActivity;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.call.CallManager;
import com.evriza.mcall2.chat.MessageSender;
import com.evriza.mcall2.dialog.ChatNoticeDialog;
import com.evriza.mcall2.dialog.GiftDialog;
import com.evriza.mcall2.dialog.MessageDialog;
import com.evriza.mcall2.entity.NetWorkUserInfo;
import com.evriza.mcall2.entity.bean.ChatNoticeBean;
import com.evriza.mcall2.entity.bean.GiftListBean;
import com.evriza.mcall2.entity.bean.HXUserBean;
import com.evriza.mcall2.entity.bean.ImLimitBean;
import com.evriza.mcall2.entity.bean.SingleMsgBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.ImagePreviewEvent;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.entity.event.PhoneCallFinishEvent;
import com.evriza.mcall2.entity.event.ReceiveChatMessageEvent;
import com.evriza.mcall2.entity.event.ReportMessagesEvent;
import com.evriza.mcall2.entity.event.SetRemindCountEvent;
import com.evriza.mcall2.entity.event.SingleChatHaveDraftEvent;
import com.evriza.mcall2.floatWindow.FloatService;
import com.evriza.mcall2.media.MusicPlayer2;
import com.evriza.mcall2.network.ResultSubscriber;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.popupWindow.ChatMenusPopupWindow;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.FileUtils;
import com.evriza.mcall2.util.LoadingDialogUtils;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.PermissionUtils;
import com.evriza.mcall2.util.SpUtils;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.view.LinkSpan;
import com.evriza.mcall2.view.hxChatRow.singleChat.ChatOpenBoxMessage;
import com.evriza.mcall2.view.hxChatRow.singleChat.ChatRowAttention;
import com.evriza.mcall2.view.hxChatRow.singleChat.ChatRowCommunityShare;
import com.evriza.mcall2.view.hxChatRow.singleChat.ChatRowGift;
import com.evriza.mcall2.view.hxChatRow.singleChat.ChatRowHorseMessage;
import com.evriza.mcall2.view.hxChatRow.singleChat.ChatRowImage;
import com.evriza.mcall2.view.hxChatRow.singleChat.ChatRowRemindTips;
import com.evriza.mcall2.view.hxChatRow.singleChat.ChatRowVoiceCall;
import com.evriza.mh.R;
import com.evriza.photocut.util.FileCopyUtils;
import com.orhanobut.logger.Logger;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.domain.HXUserInfo;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseMessageUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.utils.HXUserUtils;
import com.hyphenate.easeui.widget.EaseChatExtendMenu;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.EaseChatPrimaryMenuBase;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowVoice;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.util.EasyUtils;
import com.hyphenate.util.ImageUtils;
import com.hyphenate.util.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 单聊页面
 */
public class SingleChatFragment extends EaseChatFragment {

    /**
     * The peer's app user id from the arguments; it is sent as the M key of every server request
     * here, is used as the callee number of a voice call, and opens the peer's profile.
     */
    private String userId;
    /**
     * Hyphenate conversation id derived in onCreate from the meterNo argument; the conversation is
     * opened, marked read and sent to under this id.
     */
    private String hxChatId;
    private String nickName;
    /**
     * Peer display data passed in the arguments and later filled in by loadHxUserInfo; every
     * message MessageSender sends carries it, and so do the gift dialog and the voice call
     * request.
     */
    private HXUserInfo hxUserInfo;
    /**
     * Number of messages this account has sent to the peer, restored from preferences in
     * initChatData and raised by SendMessageCallback.onSuccess; updateCallTips shows the
     * voice-call hint once it reaches 3.
     */
    private int sendMsgCount;
    /**
     * Unsent text from an earlier visit, put back into the input box by setupInputMenu.
     */
    private String draftContent;
    /**
     * Peer profile from the GetUserInfo reply; it is null until that reply arrives, and
     * requestVoiceCalling does nothing while it is null.
     */
    private HXUserBean.OnlyOneDataBean targetUserData;
    private String savePath;
    /**
     * Target file of the picture being saved; the download callbacks read this field when they
     * fire, so they write to whichever picture was chosen last.
     */
    private File pictureFile;
    /**
     * Set by the ReceiveChatMessageEvent handler to whether the received message's conversation id
     * equals userId.
     */
    private boolean isCurrentChatMessage;
    /**
     * Send rules for this peer from GetSendMsgRequire; while it is null, typed text is ignored by
     * onSendMessage and camera photos are not sent.
     */
    private ImLimitBean imLimit;
    /**
     * Set only when the report Finish button closes the screen, so onDestroy posts the ticked
     * messages in that case alone.
     */
    private boolean isReportFinished;
    private int pageId;
    /**
     * Time in whole seconds of the last resume or page-view log; the gap to the current second is
     * the duration passed to savePV.
     */
    private long lastVisitTime;
    /**
     * Result of the record-permission callback; while it is false, the press-to-speak touch is
     * consumed and no recording starts.
     */
    private boolean isRecordPermissionGranted;
    /**
     * When true, the next accepted text send posts a del_list_position MessageEvent and resets it,
     * so the event fires once.
     */
    private boolean needDeleteListPosition;

    /**
     * Rows ticked in report mode, replaced on every tick change and posted in a
     * ReportMessagesEvent from onDestroy.
     */
    public List<EMMessage> selectedMessages = new ArrayList<>();

    /**
     * Coin price of one paid message, parsed from imLimit's ConsumeMb string; when that string is
     * empty it keeps its earlier value, which starts at 0.
     */
    double consumeMoney = 0;

    @Override
    protected void setUpView() {
        // The parent's setup runs first so the inherited views exist, and the EventBus
        // registration here pairs with the unregister in onDestroy. The message list is
        // initialised before its click listener is set, and initChatData runs last because its
        // server replies update the input menu's call tip and the attention bar.
        super.setUpView();
        EventBus.getDefault().register(this);
        EaseCommonUtils.mobclickAgent(getContext(), "single_chat");
        setupTitleBar();
        markConversationRead();
        setRefreshLayoutListener();
        setupInputMenu();
        setupMessageList();
        setupMessageListListener();
        setupExtendMenu();
        setupGiftButton();
        initChatData();

    }

    private void setupTitleBar() {
        // Without a nickname argument the title keeps whatever the parent set.
        if (!TextUtils.isEmpty(nickName)) {
            titleBar.setTitle(nickName);
        }
        titleBar.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        titleBar.setTitleClickListener(this::openUserInfo);
        // Report mode swaps the back button for Cancel and Finish: Cancel only closes the
        // activity, while Finish also sets isReportFinished so that onDestroy posts the selection.
        if (isFromReport) {
            titleBar.setCancelLayoutVisibility(View.VISIBLE);
            titleBar.setCancleLayoutClickListener(this::finishActivity);
            titleBar.setFinishLayoutVisibility(View.VISIBLE);
            titleBar.setFinishLayoutClickListener(this::onReportFinish);
        } else {
            // Normal mode shows a back button, keeps the more button hidden, and wires the follow
            // bar's close and follow buttons.
            titleBar.setLeftLayoutVisibility(View.VISIBLE);
            titleBar.setLeftImageResource(R.drawable.btn_back_left);
            titleBar.setLeftLayoutClickListener(this::onBackClick);
            titleBar.setRightImageResource(R.drawable.head_more);
            titleBar.setRightLayoutVisibility(View.GONE);
            ivCloseAttention.setOnClickListener(this::hideAttentionView);
            btnAttention.setOnClickListener(this::onAddAttentionClick);
        }

    }

    private void onReportFinish(View view) {
        if (getActivity() != null) {
            isReportFinished = true;
            getActivity().finish();
        }
    }

    private void hideAttentionView(View view) {
        // The flag is keyed by account and peer number, so loadImMsgLimit will not show the follow
        // bar for this peer again.
        SpUtils.putBoolean(getContext(), "is_show_im_attention_view-" + MCallHelper.getCurrentAccount() + "-" + AppUtils.getMHNumFromHXNum(toChatUsername), true);
        rlAttentionView.setVisibility(View.GONE);
    }

    private void markConversationRead() {
        if (!TextUtils.isEmpty(hxChatId)) {
            // The third argument creates the conversation when none exists yet, so a first chat
            // still gets one to mark read and to append local tips to.
            conversation = EMClient.getInstance().chatManager().getConversation(hxChatId, EMConversation.EMConversationType.Chat, true);
            conversation.markAllMessagesAsRead();
            //通知红点，需要刷新
            EventBus.getDefault().post(new SetRemindCountEvent());
        }
    }

    private void setupInputMenu() {
        // In report mode the menu is hidden, so nothing can be typed or sent while messages are
        // being picked.
        inputMenu.init(null);
        if (isFromReport) {
            inputMenu.setVisibility(View.GONE);
        } else {
            Logger.d("draftContent = " + draftContent);
            inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
                @Override
                public void onSendMessage(String content) {
                    Logger.d("onSendMessage");
                    // sendTextWithLimitCheck reads imLimit directly, so a send is ignored until
                    // the async limit request has filled it.
                    if (imLimit == null) {
                        return;
                    }

                    sendTextWithLimitCheck(content);
                }

                // Completion callback handed to voiceRecorderView. The server gets a fixed
                // placeholder text with messageType 3, and the voice file goes to Hyphenate only
                // after the server accepts it.
                private void sendVoiceRecord(String voiceFilePath, int voiceTimeLength) {
                    EaseCommonUtils.mobclickAgent(getContext(), "single_chat", "声音发送成功");
                    sendMessageToServer("发送了一条语音", 3, voiceFilePath, voiceTimeLength, null, null, 0, null);
                }

                @Override
                public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                    // Permission is asked on every press. Its callback sets
                    // isRecordPermissionGranted, which the check below reads on this touch and on
                    // later ones.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        PermissionUtils.getRecordAudioPermission(SingleChatFragment.this, new PermissionUtils.PermissionCallback() {
                            @Override
                            public void onSuccess() {
                                isRecordPermissionGranted = true;
                            }

                            @Override
                            public void onFailed() {
                                isRecordPermissionGranted = false;
                            }
                        }, "为保证系统能正常录制您的声音，请先开\n启麦克风（录音）权限哦");

                    }
                    // Returning true consumes the touch, so the recorder view never sees it and no
                    // recording starts.
                    if (!isRecordPermissionGranted) {
                        return true;
                    }
                    // Recording is refused while a phone call, an in-app call or a live room is
                    // active, with a toast for each case.
                    if (AppUtils.isTelephonyCalling(getContext()) || CallManager.getInstance().isCalling()) {
                        ToastUtils.showToast("正在通话中，请稍后再试");
                        return true;
                    }
                    if (MCallHelper.isUserInRoom()) {
                        ToastUtils.showToast("在直播间中，请稍后再试");
                        return true;
                    }
                    //录音前,暂停正在播放的音乐
                    if (MusicPlayer2.getInstance().getPlayerState() == 13 &&
                            FloatService.isMusicFloatViewExist()) {
                        // Music is paused only when the player reports state 13 and the music
                        // float window exists.
                        MusicPlayer2.getInstance().pausePlay();

                    }
                    // The recorder view handles the rest of the gesture and calls sendVoiceRecord
                    // with a file path and a length.
                    return voiceRecorderView.onPressToSpeakBtnTouch(v, event, this::sendVoiceRecord);
                }

                @Override
                public void onBigExpressionClicked(EaseEmojicon emojicon) {

                }
            });
            inputMenu.setEmojiIconListener(this::onEmojiIconToggled);
            // Restores the draft and puts the cursor at its end; for example, a 5-character draft
            // gets selection 5.
            if (!TextUtils.isEmpty(draftContent)) {
                inputMenu.getPrimaryMenu().getEditText().setText(draftContent);
                inputMenu.getPrimaryMenu().getEditText().setSelection(draftContent.length());
            }
        }
    }

    private void setupMessageList() {
        // Maps each message's subType attribute both to a row view type and to a row class. The
        // two switches group subtypes the same way, because the adapter reuses views by type
        // number.
        EaseCustomChatRowProvider customChatRowProvider = new EaseCustomChatRowProvider() {
            @Override
            public int getCustomChatRowTypeCount() {
                // Returns 19, one per MessageType constant; every value getCustomChatRowType
                // returns is either 0 or one of those constants' values from 1 to 19.
                return MessageType.values().length;
            }

            @Override
            public int getCustomChatRowType(EMMessage message) {
                // Direction picks the send or receive variant of a type. For example, subType 5
                // gives MESSAGE_TYPE_RECV_GIFT (6) when received and MESSAGE_TYPE_SEND_GIFT (5)
                // when sent.
                int subType = message.getIntAttribute("subType", 0);
                switch (subType) {
                    case 2:
                        return message.direct() == EMMessage.Direct.RECEIVE ? MessageType.MESSAGE_TYPE_RECV_IMG.value : MessageType
                                .MESSAGE_TYPE_SEND_IMG.value;
                    case 3:
                        return message.direct() == EMMessage.Direct.RECEIVE ? MessageType.MESSAGE_TYPE_RECV_VOICE.value : MessageType
                                .MESSAGE_TYPE_SEND_VOICE.value;
                    case 4:
                        return message.direct() == EMMessage.Direct.RECEIVE ? MessageType.MESSAGE_TYPE_RECV_ATTENTION_CALL.value : MessageType
                                .MESSAGE_TYPE_SEND_ATTENTION_CALL.value;
                    case 5:
                        return message.direct() == EMMessage.Direct.RECEIVE ? MessageType.MESSAGE_TYPE_RECV_GIFT.value : MessageType
                                .MESSAGE_TYPE_SEND_GIFT.value;
                    case 6:
                        return message.direct() == EMMessage.Direct.RECEIVE ? MessageType.MESSAGE_TYPE_RECV_HORSE.value : MessageType
                                .MESSAGE_TYPE_SEND_HORSE.value;
                    case 17:
                    case 18:
                        return message.direct() == EMMessage.Direct.RECEIVE ? MessageType.MESSAGE_TYPE_RECV_TIPS.value : MessageType
                                .MESSAGE_TYPE_SEND_TIPS.value;
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                        return message.direct() == EMMessage.Direct.RECEIVE ? MessageType.MESSAGE_TYPE_RECV_NET_CALL.value : MessageType
                                .MESSAGE_TYPE_SEND_NET_CALL.value;
                    case 7:
                    case 8:
                    case 9:
                        return message.direct() == EMMessage.Direct.RECEIVE ? MessageType.MESSAGE_SHARE_COMMENT_SRCV.value : MessageType
                                .MESSAGE_SHARE_COMMENT_SEND.value;
                    case 10:
                        return message.direct() == EMMessage.Direct.RECEIVE ? MessageType.MESSAGE_OPEN_BOX_SRCV.value : MessageType
                                .MESSAGE_OPEN_BOX_SEND.value;
                }
                // Subtypes 1 and 19, a missing attribute and any unknown value all get type 0,
                // which matches the EaseChatRowText fallback below.
                return 0;
            }

            @Override
            public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
                // A missing subType reads as 0 and falls through to the plain text row at the end.
                int subType = message.getIntAttribute("subType", 0);
                Logger.d("initAdapterItem subType =" + subType);
                switch (subType) {
                    case 2:
                        //图片
                        return new ChatRowImage(getActivity(), message, position, adapter);
                    case 3:
                        //语音
                        return new EaseChatRowVoice(getActivity(), message, position, adapter);
                    case 1:
                    case 19:
                        //文字
                        return new EaseChatRowText(getActivity(), message, position, adapter);
                    case 4:
                        return new ChatRowAttention(getActivity(), message, position, adapter);
                    case 5:
                        return new ChatRowGift(getActivity(), message, position, adapter);
                    case 6:
                        return new ChatRowHorseMessage(getActivity(), message, position, adapter);
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                        return new ChatRowVoiceCall(getActivity(), message, position, adapter);
                    case 7:
                    case 8:
                    case 9:
                        return new ChatRowCommunityShare(getActivity(), message, position, adapter);
                    case 17:
                    case 18:
                        return new ChatRowRemindTips(getActivity(), message, position, adapter);
                    case 10:
                        return new ChatOpenBoxMessage(getActivity(), message, position, adapter);
                }
                return new EaseChatRowText(getActivity(), message, position, adapter);
            }
        };
        messageList.init(hxChatId, EMConversation.EMConversationType.Chat, customChatRowProvider);
        messageList.getListView().setOnTouchListener(this::hideKeyboardOnTouch);
        // The flag lets SendMessageCallback refresh the list only after it has been set up.
        isMessageListInited = true;
    }

    /**
     * Returns false so the list still scrolls and handles clicks after the keyboard and the extend
     * panel are closed.
     */
    private boolean hideKeyboardOnTouch(View view, MotionEvent motionEvent) {
        Logger.d("hideKeyboard");
        hideKeyboard();
        inputMenu.hideExtendMenuContainer();
        return false;
    }

    private void setupMessageListListener() {
        messageList.setItemClickListener(new EaseChatMessageList.MessageListItemClickListener() {

            @Override
            public boolean onBubbleClick(EMMessage message) {
                return false;
            }

            @Override
            public void onResendClick(EMMessage message) {

            }

            @Override
            public void onBubbleLongClick(EMMessage message, View bubbleView) {
                //处理长按
                int subType = message.getIntAttribute("subType", 0);
                // Only bubbles with subType 1 (text) or 2 (image) open the copy, delete and save
                // menu.
                if (subType != 1 && subType != 2) {
                    return;
                }
                // Kept in a field because the dismiss listener and savePictureToGallery read it
                // after this method returns.
                contextMenuMessage = message;
                ChatMenusPopupWindow chatMenusPopupWindow = new ChatMenusPopupWindow(getActivity());
                chatMenusPopupWindow.showPopupWindow(bubbleView, message);
                chatMenusPopupWindow.setOnDismissListener(() -> {
                    // clickType holds the popup's chosen action once it is dismissed: 1 copies the
                    // text body, 2 removes the message from the local conversation and redraws,
                    // and 4 saves the picture. Any other value, such as a dismiss with no choice,
                    // does nothing.
                    int clickType = chatMenusPopupWindow.clickType;
                    String toastText = "";
                    switch (clickType) {
                        case 1:
                            clipboard.setPrimaryClip(ClipData.newPlainText(null, ((EMTextMessageBody) contextMenuMessage.getBody()).getMessage()));
                            toastText = "复制成功";
                            break;
                        case 2:
                            conversation.removeMessage(contextMenuMessage.getMsgId());
                            messageList.refresh();
                            toastText = "删除成功";
                            break;
                        case 4:
                            savePictureToGallery();
                            return;
                        default:
                            return;
                    }
                    ToastUtils.showToast(toastText);
                });
            }

            @Override
            public void onUserAvatarClick(String username, EMMessage emMessage) {
                Logger.d("onUserAvatarClick username =" + username);
                //头像点击事件
                //跳转主页
                HXUserInfo curMessage = EaseMessageUtils.getLastSingleChatMessageModel(emMessage);
                // The model is read from the message itself, and if it is absent nothing opens.
                // Otherwise the seconds since lastVisitTime are logged, and then lastVisitTime
                // restarts from now.
                if (curMessage != null) {
                    String mhNum = curMessage.getFromNum();
                    MCallHelper.toUserInfoActivity(getContext(), mhNum, "聊天页面", 5);
                    long curTime = System.currentTimeMillis() / 1000;
                    StatisticsUtils.savePV(User.getInstance().getUserId(), mhNum, 5, pageId, 20, curTime - lastVisitTime, 0, 0, "私信页面跳转个人主页", "");
                    lastVisitTime = curTime;
                }

            }

            @Override
            public void onUserAvatarLongClick(String username, EMMessage emMessage) {

            }

            @Override
            public void onChatRowSelectedTagClick(EMMessage message, List<EMMessage> selectedMessageList) {
                // The row's selection list replaces selectedMessages rather than being appended to
                // it, and the Finish label shows its size.
                updateFinishText(selectedMessageList);
                selectedMessages.clear();
                selectedMessages.addAll(selectedMessageList);
            }
        });
    }

    private void savePictureToGallery() {
        // Saving needs mounted external storage; otherwise a toast explains why and nothing is
        // created.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.showToast("无法保存图片到储存卡");
            return;
        }
        String msgId = contextMenuMessage.getMsgId();
        // Pictures are saved as <picture dir>/<msgId>.jpg, so msgId abc gives abc.jpg. One message
        // maps to one file, and saving it a second time only shows the already-saved toast.
        savePath = FileUtils.getSavePictureFilePath() + File.separator;
        File file = new File(savePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            pictureFile = new File(savePath + msgId + ".jpg");
            if (pictureFile.exists()) {
                ToastUtils.showToast("图片已保存过");

            } else {
                // An empty file is created first, and the copy or download then fills it; the
                // failure paths below delete it again.
                pictureFile.createNewFile();
                saveImage(msgId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveImage(String msgId) {
        EMMessage message = EMClient.getInstance().chatManager().getMessage(msgId);

        EMImageMessageBody imageMessageBody = (EMImageMessageBody) message.getBody();
        String shortUrl = imageMessageBody.getLocalUrl();

        // A sent image already has its local file, so it is copied straight into pictureFile and
        // the media scanner is told about the new file.
        if (message.direct() == EMMessage.Direct.SEND) {
            //发送
            boolean saveSuccess = FileCopyUtils.copyFile(shortUrl, pictureFile.toString(), true);
            if (saveSuccess) {
                ToastUtils.showToast("保存图片成功");
                Uri uri = Uri.fromFile(pictureFile);
                getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            } else {
                pictureFile.delete();
                ToastUtils.showToast("保存图片失败");
            }
        } else {
            //接收

            File originFile = new File(shortUrl);
            // Path beside the local file with a temp_ prefix; for example, /a/b/img.jpg gives
            // /a/b/temp_img.jpg. saveDownloadedImage later renames this path onto the local path.
            String tempPreviewUrl = originFile.getParent() + "/" + "temp_" + originFile.getName();
            // Each branch posts its work through ThreadUtil.runOnUiThread, because it shows toasts
            // or touches the activity.
            message.setMessageStatusCallback(new EMCallBack() {
                @Override
                public void onSuccess() {
                    org.dync.giftlibrary.util.ThreadUtil.runOnUiThread(() -> saveDownloadedImage(tempPreviewUrl, shortUrl));
                }

                @Override
                public void onError(int i, String s) {
                    if (pictureFile.exists()) {
                        //删除已保存的文件
                        pictureFile.delete();
                    }
                    org.dync.giftlibrary.util.ThreadUtil.runOnUiThread(SingleChatFragment.this::showDownloadError);
                }

                @Override
                public void onProgress(int i, String s) {
                    org.dync.giftlibrary.util.ThreadUtil.runOnUiThread(() -> showDownloadProgress(s));
                }
            });
            // The download starts only after the status callback is set, so its outcome reaches
            // that callback.
            EMClient.getInstance().chatManager().downloadAttachment(message);
            ToastUtils.showToast("开始下载图片");
        }
    }

    private void saveDownloadedImage(String previewUrl, String shortUrl) {
        // The temp file is moved onto the local path first. The image is then decoded scaled to
        // the screen size and written as a JPEG at quality 100 into pictureFile.
        new File(previewUrl).renameTo(new File(shortUrl));
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(pictureFile);
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            ImageUtils.decodeScaleImage(shortUrl, metrics.widthPixels, metrics.heightPixels).compress(Bitmap
                    .CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
            org.dync.giftlibrary.util.ThreadUtil.runOnUiThread(this::notifyMediaScanner);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the stream is closed quietly and the partly written pictureFile is
            // removed, so a later save is not stopped by the already-saved check.
            if (os != null) {
                try {
                    os.close();
                } catch (Exception ignored) {
                }
            }
            if (pictureFile.exists()) {
                pictureFile.delete();
            }
            ToastUtils.showToast("保存图片失败");
        }
    }

    private void showDownloadProgress(String s) {
        Logger.d("下载中");
        Logger.d("status = " + s);
    }

    private void notifyMediaScanner() {
        Uri uri = Uri.fromFile(pictureFile);
        getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        ToastUtils.showToast("保存图片成功");
        Logger.d("保存路径 = " + uri.toString());
    }

    private void showDownloadError() {
        Logger.d("下载错误");
        ToastUtils.showToast("下载图片失败");
    }

    private void setupExtendMenu() {
        EaseChatExtendMenu.EaseChatExtendMenuItemClickListener extendMenuItemClickListener = this::handleExtendMenuItem;

        // Users passing isCanUserAll get every item. Everyone else gets all but the last entry of
        // the parent's parallel itemStrings, itemDrawables and itemIds arrays.
        if (User.getInstance().isCanUserAll()) {
            for (int i = 0; i < itemStrings.length; i++) {
                inputMenu.registerExtendMenuItem(itemStrings[i], itemDrawables[i], itemIds[i], extendMenuItemClickListener);
            }
        } else {
            for (int i = 0; i < itemStrings.length - 1; i++) {
                inputMenu.registerExtendMenuItem(itemStrings[i], itemDrawables[i], itemIds[i], extendMenuItemClickListener);
            }
        }

    }

    private void setupGiftButton() {
        inputMenu.getPrimaryMenu().setGiftListener(new EaseChatPrimaryMenuBase.GiftListener() {
            @Override
            public void onClick() {
                // Opens the same gift dialog as extend item 3; a completed gift comes back as a
                // GiftListBean event.
                new GiftDialog(getActivity(), 18, 4, "").showDialog(hxUserInfo, 101);
                EaseCommonUtils
                        .mobclickAgent(getContext(), "single_chat", "点击送礼");
            }
        });
    }

    private void finishActivity(View view) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void handleExtendMenuItem(int itemId, View view) {
        Logger.d("ExtendMenu itemId=" + itemId);
        // Item 1 opens the camera and item 2 the image selector, but only for users passing the
        // role checks; everyone else sees the VIP dialog with errorType 1 or 2. Item 3 opens the
        // gift dialog, item 4 starts a voice call, and other ids are ignored.
        switch (itemId) {
            case 1:
                //图片
                if (MCallHelper.isAngelOrVipOrSpecialAnchor() || MCallHelper.isSpeciallyInviteAnchor(MCallHelper.getCurrentRoleId())) {
                    openCamera();
                    EaseCommonUtils.mobclickAgent(getContext(), "single_chat", "点击图片按钮_打开图库");
                } else {
                    showVipDialog("立即开通VIP会员\n 用图片传情达意，沟通更有趣!", 1);
                    EaseCommonUtils.mobclickAgent(getContext(), "single_chat", "点击图片按钮_弹出弹窗");
                }
                break;
            case 2:
                //拍照
                if (MCallHelper.isAngelOrVipOrSpecialAnchor() || MCallHelper.isSpeciallyInviteAnchor(MCallHelper.getCurrentRoleId())) {
                    openImageSelector();
                    EaseCommonUtils.mobclickAgent(getContext(), "single_chat", "点击拍照按钮_打开相机");
                } else {
                    showVipDialog("立即开通VIP会员\n 用图片传情达意，沟通更有趣!", 2);
                    EaseCommonUtils.mobclickAgent(getContext(), "single_chat", "点击拍照按钮_弹出弹窗");
                }
                break;
            case 3:
                //送礼
                new GiftDialog(getActivity(), 18, 4, "").showDialog(hxUserInfo, 101);
                EaseCommonUtils.mobclickAgent(getContext(), "single_chat", "点击送礼");
                break;
            case 4:
                //电话
                requestVoiceCalling();
                EaseCommonUtils.mobclickAgent(getContext(), "single_chat", "点击电话按钮");
                break;
        }
    }

    private void openCamera() {

        if (!EaseCommonUtils.isSdcardExist()) {
            Toast.makeText(getActivity(), R.string.sd_card_does_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        PermissionUtils.getCameraPermission(this, new PermissionUtils.PermissionCallback() {
            @Override
            public void onSuccess() {
                // The file name is the current Hyphenate user plus the current milliseconds, so
                // each shot gets a new file. onActivityResult reads this field back.
                cameraFile = new File(PathUtil.getInstance().getImagePath(), EMClient.getInstance().getCurrentUser() + System.currentTimeMillis() + ".jpg");
                //noinspection ResultOfMethodCallIgnored
                cameraFile.getParentFile().mkdirs();
                Uri photoUri;
                if (Build.VERSION.SDK_INT >= 24) {
                    photoUri = FileProvider.getUriForFile(
                            MCallApplication.getInstance().getContext(),
                            "com.chiwen.smfjl.fileProvider",
                            cameraFile);

                } else {
                    photoUri = Uri.fromFile(cameraFile);
                }

                // Request code 2 is the one onActivityResult handles.
                startActivityForResult(
                        new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
                                photoUri), 2);
            }

            @Override
            public void onFailed() {
                ToastUtils.showToast("请打开摄像头权限");
            }
        });

    }

    private void requestVoiceCalling() {
        // The call needs both the passed-in peer data and the GetUserInfo reply, so a tap before
        // that reply arrives does nothing.
        if (hxUserInfo == null || targetUserData == null) {
            return;
        }
        //请求音频通话
        NetWorkUserInfo userInfo = new NetWorkUserInfo();
        userInfo.setFromImg(User.getInstance().getHeadImg());
        userInfo.setFromNick(User.getInstance().getNickName());
        userInfo.setFromNum(User.getInstance().getStringUserId());
        userInfo.setFromSex(User.getInstance().getSex());
        userInfo.setToNum(userId);
        userInfo.setToNick(hxUserInfo.getToNick());
        userInfo.setToImg(hxUserInfo.getToImg());
        userInfo.setToRoleId(0);
        userInfo.setToSex(hxUserInfo.getToSex());
        userInfo.setFromAge("0");
        userInfo.setToAge("0");
        userInfo.setMeterNo(User.getInstance().getMeterNo());
        userInfo.setToMeterNo(targetUserData.getMeterNo());
        userInfo.setTime(lastVisitTime);
        userInfo.setClassify(17);
        userInfo.setSource(4);
        userInfo.setPageId(1);
        userInfo.setFromPageId(pageId);
        MCallHelper.requestCalling(getActivity(), null, userInfo, false, "聊天页面");
    }

    private void onEmojiIconToggled(boolean isSelected) {
        if (isSelected) {
            MCallHelper.mobclickAgent(getContext(), "single_chat_emoji_icon");
        }
    }

    private void initChatData() {
        // The key is <account>-<userId>-sendMsgCount and defaults to 0 for a new peer. The two
        // requests below run in parallel and can return in either order.
        sendMsgCount = SpUtils.getInt(getContext(), MCallHelper.getCurrentAccount() + "-" + userId + "-sendMsgCount", 0);
        loadImMsgLimit();
        loadHxUserInfo();
    }

    private void loadImMsgLimit() {
        Map<String, String> map = new HashMap<>();
        // K names the server action and M the peer. The reply's ImLimitBean drives paid sending,
        // the lock tip and the follow bar.
        map.put(RequestKeys.K, "GetSendMsgRequire");
        map.put(RequestKeys.M, userId);
        ApiClient.getInstance().getImMsgLimit(map, new ResultObserver() {
            @Override
            public void onNext(ApiResponse result) {
                super.onNext(result);
                Logger.d("im发送消息限制 ---- " + result.toString());
                // A failed reply leaves imLimit null, so typed text keeps being ignored.
                if (result.isReturnStatus()) {
                    imLimit = (ImLimitBean) result.getData();
                    updateCallTips();
                    // The follow bar shows only when the peer is not followed and the bar has not
                    // been shown before for this account and peer. The flag is set right away, so
                    // the bar appears once.
                    if (imLimit.getIsFollow() != 1 && !SpUtils.getBoolean(getContext(), "is_show_im_attention_view-" + MCallHelper.getCurrentAccount() + "-" + MCallHelper.getMHNumFromHXNum(hxChatId), false)) {
                        rlAttentionView.setVisibility(View.VISIBLE);
                        SpUtils.putBoolean(getContext(), "is_show_im_attention_view-" + MCallHelper.getCurrentAccount() + "-" + MCallHelper.getMHNumFromHXNum(hxChatId), true);
                    }

                }
            }


        });
    }

    /**
     * 获取聊天人的环信资料
     */
    private void loadHxUserInfo() {
        Map<String, String> map = new HashMap<>();
        map.put(RequestKeys.M, userId);
        map.put(RequestKeys.K, "GetUserInfo");
        ApiClient.getInstance().getHxUserInfo(map, new ResultObserver() {
            @Override
            public void onNext(ApiResponse result) {
                super.onNext(result);
                Logger.d("getHXUserInfo =" + result.toString());
                // Only on success are the peer's avatar, nickname, sex and age copied into
                // hxUserInfo, which later messages and calls carry.
                if (result.isReturnStatus()) {
                    HXUserBean hxUserBean = (HXUserBean) result.getData();
                    targetUserData = hxUserBean.getOnlyOneData();
                    if (targetUserData != null && hxUserInfo != null) {
                        hxUserInfo.setToImg(targetUserData.getDataUrl());
                        hxUserInfo.setToNick(targetUserData.getNickName());
                        hxUserInfo.setToSex(targetUserData.getSex());
                        hxUserInfo.setToAge(String.valueOf(targetUserData.getAge()));
                    }

                }
            }
        });
    }

    private void updateCallTips() {
        if (imLimit == null) {
            return;
        }
        // SINGLE_CHAT_LOCK_KEY is one global flag. The first call while a peer is locked adds a
        // local tip with subType 18 and sets the flag; any call for an unlocked peer clears it, so
        // the tip shows again for the next locked peer.
        Context context = MCallApplication.getInstance().getContext();
        boolean isFirstShowLockHint = SpUtils.getBoolean(context, "SINGLE_CHAT_LOCK_KEY", false);
        if (!isFirstShowLockHint && imLimit.getIsLock() == 1) {
            //锁定
            sendTipsMessage("该用户账号异常，暂时停用", false, 18);
            SpUtils.putBoolean(context, "SINGLE_CHAT_LOCK_KEY", true);
        }

        if (imLimit.getIsLock() != 1) {
            SpUtils.putBoolean(context, "SINGLE_CHAT_LOCK_KEY", false);

        }

        // The call tip is handled only when the inherited chatType is 1.
        if (chatType != 1) {
            return;
        }
        Logger.d("singChatSendCount =" + sendMsgCount);

        // The tip stays hidden once the user has closed it for this peer, or while the send rules
        // report btnStatus 1.
        boolean isCloseCallTips = SpUtils.getBoolean(getContext(), MCallHelper.getCurrentAccount() + "-" + AppUtils.getMHNumFromHXNum(toChatUsername) + "-close_single_chat_call_view", false);
        boolean isAutoReplied = imLimit.getBtnStatus() == 1;
        if (isCloseCallTips || isAutoReplied) {
            inputMenu.getPrimaryMenu().getCallTipsView().setVisibility(View.GONE);
            return;
        }

        // The tip appears once sendMsgCount reaches 3, for example after the third accepted send.
        // It is built only while hidden, so it is not rebuilt on every later send.
        if (User.getInstance().isCanUserAll()) {
            if (sendMsgCount >= 3) {
                if (inputMenu.getPrimaryMenu().getCallTipsView().getVisibility() == View.GONE) {
                    Logger.d("singChatSendCount 2 =" + sendMsgCount);
                    inputMenu.getPrimaryMenu().getTvCallTips().setText("消息回复慢？不如试试");
                    // LinkSpan makes the middle words click through to onVoiceCallClick.
                    // LinkMovementMethod is what lets the span receive those clicks, and
                    // long-click is turned off on the text.
                    inputMenu.getPrimaryMenu().getTvCallTips().append(new LinkSpan("语音聊天", R.color.pink_protocol, this::onVoiceCallClick));
                    inputMenu.getPrimaryMenu().getTvCallTips().append("吧~");
                    inputMenu.getPrimaryMenu().getTvCallTips().setTextSize(12);
                    inputMenu.getPrimaryMenu().getTvCallTips().setMovementMethod(LinkMovementMethod.getInstance());
                    inputMenu.getPrimaryMenu().getTvCallTips().setLongClickable(false);
                    inputMenu.getPrimaryMenu().setCallTipsCloseListener(this::closeCallTips);
                    inputMenu.getPrimaryMenu().hideKeyboard();
                    inputMenu.getPrimaryMenu().getCallTipsView().setVisibility(View.VISIBLE);
                }

            }
        }


    }

    private void closeCallTips() {
        // The key is <account>-<peer number>-close_single_chat_call_view; updateCallTips reads it
        // and keeps the tip hidden from then on.
        SpUtils.putBoolean(getContext(), MCallHelper.getCurrentAccount() + "-" + AppUtils.getMHNumFromHXNum(toChatUsername) + "-close_single_chat_call_view", true);
        inputMenu.getPrimaryMenu().getCallTipsView().setVisibility(View.GONE);
    }

    private void onAddAttentionClick(View v) {
        MCallHelper.mobclickAgent(getContext(), "single_chat_add_attention");
        addAttention();
    }

    private void onVoiceCallClick(View v) {
        // Calls are refused while in a live room. Resetting the highlight to transparent stops the
        // clicked link from staying tinted.
        if (MCallHelper.isUserInRoom()) {
            ToastUtils.showToast("在直播间中，请稍后再试");
            return;
        }
        requestVoiceCalling();
        EaseCommonUtils.mobclickAgent(getContext(), "single_chat", "点击电话按钮");
        if (v instanceof TextView) {
            ((TextView) v).setHighlightColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        }
    }

    /**
     * 跳转用户信息
     */
    private void openUserInfo(View view) {
        MCallHelper.toUserInfoActivity(getContext(), userId, "IM单聊页面");
    }

    protected void openImageSelector() {
        PermissionUtils.getFilePermission(this, new PermissionUtils.PermissionCallback() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent(getContext(), ImageSelectorActivity.class);
                // The selector gets the tag 400 and a limit of 6 images. The ImagePreviewEvent
                // handler sends only images tagged 400, and onActivityResult acts only on code 2.
                intent.putExtra("im_chatType", 400);
                intent.putExtra("selector_max_image_number", 6);
                startActivityForResult(intent, 3);
            }

            @Override
            public void onFailed() {
                ToastUtils.showToast("请打开文件读写权限");
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful camera shot (code 2) is sent, and only once the file exists and
        // imLimit has been loaded.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                if (cameraFile != null)
                    if (cameraFile.exists() && imLimit != null) {
                        Logger.d(" --是否需要弹窗-- isPay = " + imLimit.isPay());
                        sendImageWithLimitCheck(cameraFile.getPath());
                    }
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setUpView and the requests rely on these fields. When both an avatar and a nickname are
        // known, the peer is added to the HXUserUtils user cache under hxChatId.
        if (fragmentArgs != null) {
            userId = fragmentArgs.getString("userId");
            nickName = fragmentArgs.getString("nickName");
            pageId = fragmentArgs.getInt("page_id", 0);
            hxUserInfo = (HXUserInfo) fragmentArgs.getSerializable("hxUserInfo");
            draftContent = fragmentArgs.getString("draftContent");
            hxChatId = MCallHelper.getUserHXChatId(fragmentArgs.getString("meterNo"));
            Logger.d("hxChatId =" + hxChatId);
            if (!TextUtils.isEmpty(hxUserInfo.getToImg()) && !TextUtils.isEmpty(nickName)) {
                EaseUser userInfo = new EaseUser(hxChatId);
                userInfo.setAvatar(hxUserInfo.getToImg());
                userInfo.setNickname(nickName);
                HXUserUtils.addUser(userInfo);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in setUpView.
        EventBus.getDefault().unregister(this);
        // Report mode clears EaseChatRow's static selection lists, so a later chat starts with no
        // ticks. It posts the selection only when Finish was used, then empties selectedMessages.
        if (isFromReport) {

            isFromReport = false;
            EaseChatRow.selectedMessageList.clear();
            EaseChatRow.selectedMessageListId.clear();
            if (isReportFinished) {
                EventBus.getDefault().post(new ReportMessagesEvent(selectedMessages));
            }
            if (selectedMessages != null) {
                selectedMessages.clear();
            }
        } else {
            // Outside report mode, the current input text, possibly empty, is posted with the
            // conversation id as a draft event.
            String chatEditTextContent = inputMenu.getPrimaryMenu().getEditText().getText().toString();
            Logger.d("chatEditTextContent = " + chatEditTextContent);
            EventBus.getDefault().post(new SingleChatHaveDraftEvent(chatEditTextContent, conversation.conversationId()));
        }

    }

    @Subscribe
    public void onEventMainThread(GiftListBean giftListBean) {
        //处理礼物发送结果
        if (giftListBean.sendGiftType == 2) {
            String message = "\"" + giftListBean.getGoodsName() + "\"" + giftListBean.getUnitPrice() + "声币";
            sendTxtMessageWithExtra(message, 5, EaseUserUtils.model2Map(giftListBean));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImagePreviewEvent event) {
        // A null list is ignored. Each string is parsed as a URI and its path sent, but only for
        // events tagged 400 by openImageSelector.
        if (event.resultImages == null) {
            return;
        }
        for (int i = 0; i < event.resultImages.size(); i++) {
            Uri uri = Uri.parse(event.resultImages.get(i));
            Logger.d("event.imChatType = " + event.imChatType + ",chatType =" + chatType);
            if (event.imChatType == 400) {
                sendImageWithLimitCheck(uri.getPath());
            }

        }
    }

    @Subscribe
    public void onEventMainThread(ReceiveChatMessageEvent messageEvent) {
        // The flag records whether the event's message belongs to a conversation whose id equals
        // userId.
        isCurrentChatMessage = messageEvent.getMessage().conversationId().equals(userId);
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        super.onMessageReceived(messages);
        for (EMMessage message : messages) {
            // Group and chat-room messages are matched by recipient, and single-chat messages by
            // sender.
            String username = null;
            // group message
            if (message.getChatType() == EMMessage.ChatType.GroupChat || message.getChatType() == EMMessage.ChatType.ChatRoom) {
                username = message.getTo();
            } else {
                // single chat message
                username = message.getFrom();
            }

            // if the message is for current conversation
            if (username.equals(hxChatId)) {
                // For this chat, messages with mainType 400 redraw the list scrolled to the end,
                // and every matching message plays the notifier's tone and is marked read at once.
                // Messages for other chats go to the notifier as new messages.
                int mainType = message.getIntAttribute("mainType", 0);
                Logger.d("单聊页面 ---- " + mainType);
                //单聊消息时刷新列表
                if (mainType == 400) {
                    messageList.refreshSelectLast();
                }
                EaseUI.getInstance().getNotifier().vibrateAndPlayTone(message);
                conversation.markMessageAsRead(message.getMsgId());
            } else {
                EaseUI.getInstance().getNotifier().onNewMsg(message);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Logs the seconds since lastVisitTime, then restarts the clock; for example, a resume at
        // 1000 and a pause at 1060 log 60.
        long curTime = System.currentTimeMillis() / 1000;
        StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), "", 5, pageId, 20, curTime - lastVisitTime, 0, 0, "退出私信页面", "");
        lastVisitTime = curTime;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the launcher badge and starts the visit clock used by onPause and the avatar
        // click.
        ShortcutBadger.removeCount(MCallApplication.getInstance().getContext());
        lastVisitTime = System.currentTimeMillis() / 1000;
    }

    /**
     * 选中某几条消息后，更新完成按钮个数
     */
    private void updateFinishText(List<EMMessage> selectedMessageList) {
        // For example, 3 selected gives 完成(3/10), while a null or empty list gives 完成(0/10).
        String finishText = "完成(0/10)";
        if (selectedMessageList != null && selectedMessageList.size() > 0) {
            finishText = "完成(" + selectedMessageList.size() + "/10)";
        }
        titleBar.setFinishText(finishText);
    }

    /**
     * 发送文字消息到环信
     */
    private void sendTxtMessage2(String content) {
        Logger.d("单聊id ---- " + hxChatId);
        // mainType 400 with subType 1 marks a text message; hxUserInfo travels with it, and a new
        // SendMessageCallback handles the outcome.
        MessageSender.getInstance().sendTxtMessage(hxChatId, EMMessage.ChatType.Chat, content, 400, 1, hxUserInfo, null, new SendMessageCallback());
    }

    /**
     * 发送语音消息到环信
     */
    private void sendVoiceMessage2(String voiceFilePath, int voiceTimeLength) {
        // Same as the text send but with subType 3, the voice file and its length.
        MessageSender.getInstance().sendVoiceMessage(hxChatId, EMMessage.ChatType.Chat, voiceFilePath, voiceTimeLength,
                400, 3, hxUserInfo, null, new SendMessageCallback());
    }

    /**
     * 显示本地消息
     *
     * @param isShow 是否显示第一条消息时光
     */
    public void sendTipsMessage(String content, boolean isShow, int messageType) {
        // Builds a local-only tip: it is appended to the conversation and drawn but never passed
        // to MessageSender. Empty content is skipped.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        //创建一条本地消息
        EMMessage message = EMMessage.createTxtSendMessage(content, hxChatId);
        message.setAttribute("mainType", 400);
        message.setAttribute("subType", messageType);
        // isShow sets the message time to 1 ms.
        if (isShow) {
            //显示消息时光
            message.setMsgTime(1);
        }
        // The message is appended only when a conversation is loaded; the adapter refresh runs
        // either way.
        if (conversation != null && conversation.getAllMessages() != null) {
            conversation.appendMessage(message);
        }
        messageList.getMessageAdapter().refresh();
    }

    /**
     * A new instance is created for each send. Every outcome redraws the list scrolled to the last
     * row once the list is set up, and success also counts the send and refreshes the call tip.
     */
    class SendMessageCallback implements EMCallBack {

        //刷新通话提示
        private void refreshCallTips() {
            updateCallTips();
        }

        @Override
        public void onSuccess() {
            // The key is <account>-<peer number>-sendMsgCount. The tip refresh touches views, so
            // it is posted to the activity's UI thread and skipped when the fragment has no
            // activity.
            sendMsgCount++;
            SpUtils.putInt(MCallApplication.getInstance().getContext(), MCallHelper.getCurrentAccount() + "-" + AppUtils.getMHNumFromHXNum(toChatUsername) + "-sendMsgCount", sendMsgCount);
            //在主线程刷新
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(this::refreshCallTips);
            }
            Logger.d("send msg Success");
            if (isMessageListInited) {
                messageList.refreshSelectLast();
            }

        }

        @Override
        public void onError(int i, String s) {
            Logger.d("send msg onError,i=" + i + ",s =" + s);
            if (isMessageListInited) {
                messageList.refreshSelectLast();

            }
        }

        @Override
        public void onProgress(int i, String s) {
            Logger.d("send msg onProgress i=" + i);
            if (isMessageListInited) {
                messageList.refreshSelectLast();
            }
        }
    }

    private static void dismissStatic(MessageDialog dialog) {
        dialog.dismiss();
    }

    /**
     * Closes the dialog before opening the recharge screen.
     */
    private void rechargeDialogAction(MessageDialog dialog) {
        dialog.dismiss();
        MyBalanceActivity.openRechargeActivity(getActivity());
    }

    /**
     * Confirm sends the text to the server. Cancel puts the text back into the input with the
     * cursor at its end, and any other dismiss drops it.
     */
    private void onTextNoticeDismiss(ChatNoticeDialog dialog, String sendContent, DialogInterface dialogInterface) {
        Logger.d("-- getDismissType =  " + dialog.getDismissType());
        if (dialog.getDismissType() == ChatNoticeDialog.SURE_TYPE) {
            sendMessageToServer(sendContent, 1, null, 0, null, null, 0, null);
        } else if (dialog.getDismissType() == ChatNoticeDialog.CANCEL_TYPE) {
            //取消后把内容放回输入框
            inputMenu.getPrimaryMenu().getEditText().setText(sendContent);
            inputMenu.getPrimaryMenu().getEditText().setSelection(sendContent.length());
        }

    }

    /**
     * Free sends go straight to the server. Otherwise a saved ChatNoticeBean for the current user
     * with notRemind set skips the prompt. If not, the cost is taken from points first and then
     * coins, and when neither is enough a recharge dialog replaces the send.
     */
    private void sendTextWithLimitCheck(String content) {
        Logger.d(" --是否需要弹窗-- isPay = " + imLimit.isPay());
        if (!imLimit.isPay()) {
            sendMessageToServer(content, 1, null, 0, null, null, 0, null);
            return;
        }
        //检查是否设置了不再提示
        String content1 = SpUtils.getString(getActivity(), "single_chat_notice_dialog");
        if (!TextUtils.isEmpty(content1)) {
            // The preference holds a ChatNoticeBean as JSON, and a bean saved under another user
            // id is ignored.
            ChatNoticeBean chatNoticeBean = new Gson().fromJson(content1, ChatNoticeBean.class);
            if (chatNoticeBean != null && chatNoticeBean.getUserId().equals(User.getInstance().getUserId())) {
                if (chatNoticeBean.isNotRemind()) {
                    //不提醒发送消息
                    sendMessageToServer(content, 1, null, 0, null, null, 0, null);
                    return;
                }
            }
        }
        if (!TextUtils.isEmpty(imLimit.getConsumeMb())) {
            consumeMoney = Double.valueOf(imLimit.getConsumeMb());
        }
        String tips;
        String noticeMessage;
        // For example, 5 points against a ConsumeScore of 10, with 20 coins and a ConsumeMb of
        // 2.5, takes the coin branch and asks for 2.5 coins. With 0 coins, the same case ends in
        // the recharge dialog.
        if (User.getInstance().getIntegral() >= imLimit.getConsumeScore()) {
            tips = "发送本条消息将消耗" + imLimit.getConsumeScore() + "积分";
            noticeMessage = "继续发送本条消息，系统将自动消耗" + imLimit.getConsumeScore() + "积分，开通VIP可享半价优惠";
        } else if (User.getInstance().getMoney() >= consumeMoney) {
            tips = "发送本条消息需消耗" + consumeMoney + "声币";
            noticeMessage = "您的积分已不足，继续发送消息系统将自动消耗" + consumeMoney + "声币，开通VIP可享半价优惠";
        } else {
            //积分跟余额都不足
            MessageDialog messageDialog = new MessageDialog(getActivity());
            messageDialog.setTitle("声币余额不足");
            messageDialog.setMessage("当前剩余声币不足，请充值后再试");
            messageDialog.setNoOnclickListener("取消", () -> dismissStatic(messageDialog));
            messageDialog.setYesOnclickListener("立即充值", () -> rechargeDialogAction(messageDialog));
            messageDialog.show();
            return;
        }
        ChatNoticeDialog chatNoticeDialog = new ChatNoticeDialog(getActivity());
        chatNoticeDialog.setTitle(tips);
        chatNoticeDialog.setMsg(noticeMessage);
        chatNoticeDialog.show();
        // The choice is read from getDismissType when the dialog closes, and the text travels with
        // the listener.
        chatNoticeDialog.setOnDismissListener(dialog -> onTextNoticeDismiss(chatNoticeDialog, content, dialog));

    }

    /**
     * Runs the same checks as sendTextWithLimitCheck with its own wording. The server gets a
     * placeholder text with messageType 2, and the image path goes to Hyphenate only after the
     * server accepts it.
     */
    private void sendImageWithLimitCheck(String imagePath) {
        if (!imLimit.isPay()) {
            //无需付费，直接发送
            sendMessageToServer("发送了一张图片", 2, null, 0, imagePath, null, 0, null);
            return;
        }
        //检查是否设置了不再提示
        String content = SpUtils.getString(getActivity(), "single_chat_notice_dialog");
        if (!TextUtils.isEmpty(content)) {
            ChatNoticeBean chatNoticeBean = new Gson().fromJson(content, ChatNoticeBean.class);

            if (chatNoticeBean != null && chatNoticeBean.getUserId().equals(User.getInstance().getUserId())) {
                if (chatNoticeBean.isNotRemind()) {
                    //不提醒发送消息
                    sendMessageToServer("发送了一张图片", 2, null, 0, imagePath, null, 0, null);
                    return;
                }
            }
        }
        if (!TextUtils.isEmpty(imLimit.getConsumeMb())) {
            consumeMoney = Double.valueOf(imLimit.getConsumeMb());
        }
        String tips;
        String noticeMessage;
        if (User.getInstance().getIntegral() >= imLimit.getConsumeScore()) {
            tips = "发送本条消息将扣除" + imLimit.getConsumeScore() + "积分";
            noticeMessage = "继续发送本条消息，系统将自动扣除" + imLimit.getConsumeScore() + "积分，开通VIP可享半价优惠";
        } else if (User.getInstance().getMoney() >= consumeMoney) {
            tips = "发送本条消息将扣除" + consumeMoney + "声币";
            noticeMessage = "您的积分已不足，继续发送消息系统将自动扣除" + consumeMoney + "声币，开通VIP可享半价优惠";
        } else {
            //积分跟余额都不足
            MessageDialog messageDialog = new MessageDialog(getActivity());
            messageDialog.setTitle("声币余额不足");
            messageDialog.setMessage("当前剩余声币不足，请充值后再试");
            messageDialog.setNoOnclickListener("取消", () -> dismissStatic(messageDialog));
            messageDialog.setYesOnclickListener("立即充值", () -> rechargeFromDialog(messageDialog));
            messageDialog.show();
            return;
        }
        ChatNoticeDialog chatNoticeDialog = new ChatNoticeDialog(getActivity());
        chatNoticeDialog.setTitle(tips);
        chatNoticeDialog.setMsg(noticeMessage);
        chatNoticeDialog.show();
        chatNoticeDialog.setOnDismissListener(dialog -> onSendImageNoticeDismiss(chatNoticeDialog, imagePath, dialog));
    }

    private void rechargeFromDialog(MessageDialog dialog) {
        dialog.dismiss();
        MyBalanceActivity.openRechargeActivity(getActivity());
    }

    /**
     * Only confirm sends; a cancelled image is dropped, while cancelled text is put back into the
     * input.
     */
    private void onSendImageNoticeDismiss(ChatNoticeDialog chatNoticeDialog, String imagePath, DialogInterface dialogInterface) {
        if (chatNoticeDialog.getDismissType() == ChatNoticeDialog.SURE_TYPE) {
            sendMessageToServer("发送了一张图片", 2, null, 0, imagePath, null, 0, null);
        }
    }

    private void onBackClick(View view) {
        // When this is the task's only activity, MainActivity is opened first, so going back lands
        // on the main screen.
        if (EasyUtils.isSingleActivity(getActivity())) {
            MainActivity.openMainActivity(getActivity());
        }

        onBackPressed();
    }

    /* ----------------------------------------------发送消息到环信-------------------------------------------------- */

    /**
     * 先发送到服务器
     *
     * @param content     消息内容
     * @param messageType 1:文字，2：图片，3：语音
     */
    private void sendMessageToServer(String content, int messageType, String voiceFilePath, int voiceTimeLength, String imagePath, String sendToAngelTips, int scene, String imageHttpPath) {
        // The server call comes first. P is 3 for text, 1 for voice and 2 for image, and no P is
        // sent for other types. On acceptance the matching Hyphenate send runs, and a text send
        // also updates the cached points and coin balance from the reply. Server codes -10455 and
        // -10454 open the VIP dialog with the server's text, and other failures show that text as
        // a toast.
        Logger.d("messageType =" + messageType + ",content =" + content);
        Map<String, String> map = new HashMap<>();
        map.put(RequestKeys.K, "SendMsg");

        map.put("content", content);
        map.put(RequestKeys.M, userId);
        Logger.d("用户id ---- " + userId);
        Logger.d("用户id ---- " + User.getInstance().getUserId());

        if (messageType == 1) {
            map.put(RequestKeys.P, "3");
        } else if (messageType == 3) {
            map.put(RequestKeys.P, "1");
        } else if (messageType == 2) {
            map.put(RequestKeys.P, "2");
        }

        ApiClient.getInstance().sendMessage2Server(map, new ResultObserver(false) {
            @Override
            public void onNext(ApiResponse result) {
                super.onNext(result);
                Logger.d("私信发消息 --- " + result.toString());
                if (result.isReturnStatus()) {
                    //发送成功,发送到环信
                    EventBus.getDefault().post(new PhoneCallFinishEvent(2));
                    if (messageType == 1) {
                        sendTxtMessage2(content);
                        SingleMsgBean singleMsgBean = (SingleMsgBean) result.getData();
                        if (singleMsgBean != null) {
                            Logger.d(" ---当前积分= " + singleMsgBean.getCanUseScore());
                            Logger.d(" ---当前余额= " + singleMsgBean.getTotalCanUseCash());
                            User.getInstance().setIntegral(singleMsgBean.getCanUseScore());
                            User.getInstance().setMoney(singleMsgBean.getTotalCanUseCash());
                        }
                        Logger.d("打招呼成功 --- " + needDeleteListPosition);
                        if (needDeleteListPosition) {
                            EventBus.getDefault().post(new MessageEvent("del_list_position"));
                            needDeleteListPosition = false;
                        }
                    } else if (messageType == 3) {
                        // An accepted voice send with no file path stops here without sending
                        // anything over Hyphenate.
                        if (TextUtils.isEmpty(voiceFilePath)) {
                            return;
                        }
                        sendVoiceMessage2(voiceFilePath, voiceTimeLength);
                    } else if (messageType == 2) {
                        sendImageMessage2(imagePath);
                    }
                } else {
                    //失败
                    switch (result.getMessageID()) {
                        case -10455:
                        case -10454:
                            String errorTips = result.getMessageCN();
                            // errorType 0 selects the message-limit analytics label.
                            showVipDialog(errorTips, 0);
                            break;
                        default:
                            ToastUtils.showToast(result.getMessageCN());
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Logger.d("-- 发送失败 onError = " + e.toString());
            }
        });
    }

    private void sendImageMessage2(String imagePath) {
        MessageSender.getInstance().sendImageMessage(hxChatId, EMMessage.ChatType.Chat, imagePath,
                400, 2, hxUserInfo, null, new SendMessageCallback());
    }

    private void sendTxtMessageWithExtra(String message, int messageType, Map<String, Object> extraMap) {
        // Sends text with the given subType and extra attributes; the gift result handler uses it
        // with subType 5.
        MessageSender.getInstance().sendTxtMessage(hxChatId, EMMessage.ChatType.Chat, message, 400, messageType, hxUserInfo, extraMap, new SendMessageCallback());
    }

    private void addAttention() {
        LoadingDialogUtils.showLoadingDialog(getContext(), true);
        // The reply's text is shown as a toast whatever the outcome, and the loading dialog is
        // hidden on both success and error.
        MCallHelper.handleAttentionList(userId, new ResultSubscriber(MCallHelper.getMHNumFromHXNum(hxChatId), hxUserInfo, 1) {
            @Override
            public void onNext(ApiResponse result) {
                super.onNext(result);
                // Once the fragment is detached, the reply is dropped, and this return comes
                // before the loading dialog is hidden.
                if (isDetached()) {
                    return;
                }
                ToastUtils.showToast(result.getMessageCN());
                if (result.isReturnStatus()) {
                    // On success the follow bar goes away, and the same shown flag is saved that
                    // loadImMsgLimit checks.
                    rlAttentionView.setVisibility(View.GONE);
                    SpUtils.putBoolean(getContext(), "is_show_im_attention_view-" + MCallHelper.getCurrentAccount() + "-" + AppUtils.getMHNumFromHXNum(hxChatId), true);
                }
                LoadingDialogUtils.hideLoadingDialog(getContext());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LoadingDialogUtils.hideLoadingDialog(getContext());
            }
        });
    }

    /**
     * @param messageString 错误提示信息
     * @param errorType     0:发消息，1：调用相机，2：打开相册
     */
    private void showVipDialog(String messageString, int errorType) {

        // Shows the VIP offer: yes opens the VIP screen and closes, no only closes. errorType only
        // picks the analytics label, and values other than 0, 1 and 2 log nothing.
        MessageDialog messageDialog = new MessageDialog(getContext());
        messageDialog.setMessage(messageString);
        messageDialog.setNoOnclickListener("取消", () -> dismissDialog(messageDialog));
        messageDialog.setYesOnclickListener("开通VIP", () -> openVipAndDismiss(messageDialog));
        messageDialog.show();

        switch (errorType) {
            case 0:
                EaseCommonUtils.mobclickAgent(getContext(), "single_chat", "消息超过限制跳转VIP");
                break;
            case 1:
                EaseCommonUtils.mobclickAgent(getContext(), "single_chat", "拍照特权跳转VIP");
                break;
            case 2:
                EaseCommonUtils.mobclickAgent(getContext(), "single_chat", "图片特权跳转VIP");
                break;
        }
    }

    private static void dismissDialog(MessageDialog messageDialog) {
        messageDialog.dismiss();

    }

    private void openVipAndDismiss(MessageDialog messageDialog) {
        VipOpenActivity.openVipActivity(getContext(), true);
        messageDialog.dismiss();
    }

    /**
     * Row view types returned by the provider, numbered 1 to 19; none of them equals the 0 given
     * to plain text rows.
     */
    enum MessageType {
        MESSAGE_TYPE_SEND_NET_CALL(1),
        MESSAGE_TYPE_RECV_NET_CALL(2),
        MESSAGE_TYPE_SEND_ATTENTION_CALL(3),
        MESSAGE_TYPE_RECV_ATTENTION_CALL(4),
        MESSAGE_TYPE_SEND_GIFT(5),
        MESSAGE_TYPE_RECV_GIFT(6),
        MESSAGE_TYPE_SEND_TIPS(7),
        MESSAGE_TYPE_RECV_TIPS(8),
        MESSAGE_SY_CALL_CARD(9),
        MESSAGE_SHARE_COMMENT_SEND(10),
        MESSAGE_SHARE_COMMENT_SRCV(11),
        MESSAGE_TYPE_SEND_HORSE(12),
        MESSAGE_TYPE_RECV_HORSE(13),
        MESSAGE_OPEN_BOX_SEND(14),
        MESSAGE_OPEN_BOX_SRCV(15),
        MESSAGE_TYPE_SEND_IMG(16),
        MESSAGE_TYPE_RECV_IMG(17),
        MESSAGE_TYPE_SEND_VOICE(18),
        MESSAGE_TYPE_RECV_VOICE(19);

        private int value;

        MessageType(int value) {

            this.value = value;
        }
    }
}

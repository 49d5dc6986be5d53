// Stand-in for the EaseUI chat kit: the chat screen fragment, built in code: title bar, an attention bar (hidden),
// the message list with the press-to-speak overlay, and the input menu. By default it sends what is typed (or
// recorded) to the chat in its arguments ("userId", "chatType", or a room's "chat_room_id") and refreshes the list when messages of the shown
// conversation arrive or change. Subclasses extend setUpView and may set their own input listener and rows.
package com.hyphenate.easeui.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.EaseVoiceRecorderView;

import java.io.File;
import java.util.List;

public class EaseChatFragment extends Fragment implements EMMessageListener {
    /** Set before the chat opens when messages are picked for a report (rows then toggle selection). */
    public static boolean isFromReport;

    protected Bundle fragmentArgs;
    protected int chatType = EaseConstant.CHATTYPE_SINGLE;
    protected String toChatUsername;
    protected EaseTitleBar titleBar;
    protected RelativeLayout rlAttentionView;
    protected ImageView ivCloseAttention;
    protected TextView btnAttention;
    protected EaseChatMessageList messageList;
    protected EaseChatInputMenu inputMenu;
    protected EaseVoiceRecorderView voiceRecorderView;
    protected EMConversation conversation;
    protected ClipboardManager clipboard;
    protected InputMethodManager inputManager;
    protected File cameraFile;
    protected EMMessage contextMenuMessage;
    protected boolean isMessageListInited;
    protected String[] itemStrings = {"拍照", "相册", "礼物", "语音通话"};
    protected int[] itemDrawables = {android.R.drawable.ic_menu_camera, android.R.drawable.ic_menu_gallery,
            android.R.drawable.ic_menu_send, android.R.drawable.ic_menu_call};
    protected int[] itemIds = {1, 2, 3, 4};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentArgs = getArguments();
        if (fragmentArgs != null) {
            chatType = fragmentArgs.getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
            toChatUsername = fragmentArgs.getString(EaseConstant.EXTRA_USER_ID);
            // the app's two-person room hands its chat room as "chat_room_id"
            if (fragmentArgs.containsKey("chat_room_id")) {
                chatType = EaseConstant.CHATTYPE_CHATROOM;
                toChatUsername = fragmentArgs.getString("chat_room_id");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context c = inflater.getContext();
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new EaseTitleBar(c);
        rlAttentionView = new RelativeLayout(c);
        rlAttentionView.setVisibility(View.GONE);
        TextView tip = new TextView(c);
        tip.setText("关注对方，不错过TA的消息");
        btnAttention = new TextView(c);
        btnAttention.setText("关注");
        btnAttention.setTextColor(0xFFFF2D6F);
        btnAttention.setPadding(24, 0, 24, 0);
        ivCloseAttention = new ImageView(c);
        ivCloseAttention.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        LinearLayout bar = new LinearLayout(c);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(24, 12, 12, 12);
        bar.setBackgroundColor(0xFFFFF4E5);
        bar.addView(tip, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(btnAttention);
        bar.addView(ivCloseAttention);
        rlAttentionView.addView(bar);
        FrameLayout middle = new FrameLayout(c);
        messageList = new EaseChatMessageList(c);
        voiceRecorderView = new EaseVoiceRecorderView(c);
        middle.addView(messageList);
        middle.addView(voiceRecorderView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        inputMenu = new EaseChatInputMenu(c);
        root.addView(titleBar);
        root.addView(rlAttentionView);
        root.addView(middle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(inputMenu);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        setUpView();
    }

    protected void setUpView() {
        titleBar.setTitle(toChatUsername);
        titleBar.setLeftLayoutClickListener(v -> onBackPressed());
        inputMenu.init(null);
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
            }

            @Override
            public void onBigExpressionClicked(EaseEmojicon emojicon) {
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                return voiceRecorderView.onPressToSpeakBtnTouch(v, event,
                        (path, length) -> sendMessage(EMMessage.createVoiceSendMessage(path, length, toChatUsername)));
            }
        });
    }

    private EMConversation.EMConversationType conversationType() {
        return chatType == EaseConstant.CHATTYPE_CHATROOM ? EMConversation.EMConversationType.ChatRoom
                : chatType == EaseConstant.CHATTYPE_GROUP ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat;
    }

    protected void sendMessage(EMMessage message) {
        if (message == null || toChatUsername == null) return;
        message.setChatType(chatType == EaseConstant.CHATTYPE_CHATROOM ? EMMessage.ChatType.ChatRoom
                : chatType == EaseConstant.CHATTYPE_GROUP ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
        EMClient.getInstance().chatManager().sendMessage(message);
        // Unlike the kit, whose setUpView sets up the conversation and list at once, this stub
        // sets up the list only on the first send.
        if (!isMessageListInited) {
            messageList.init(toChatUsername, conversationType(), null);
            isMessageListInited = true;
        }
        messageList.refreshSelectLast();
    }

    /** The list shows every message kept for the conversation, so pulling for older ones has nothing to add. */
    protected void setRefreshLayoutListener() {
    }

    protected void hideTitleBar() {
        titleBar.setVisibility(View.GONE);
    }

    protected void hideKeyboard() {
        if (inputManager != null && getActivity() != null && getActivity().getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void onBackPressed() {
        // Unlike the kit's fragment, leaving a chat room screen here does not leave the room.
        if (inputMenu.onBackPressed() && getActivity() != null) getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        EMClient.getInstance().chatManager().addMessageListener(this);
        if (isMessageListInited) messageList.refresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        EMClient.getInstance().chatManager().removeMessageListener(this);
    }

    private boolean shown(EMMessage m) {
        EMConversation c = messageList == null ? null : messageList.getConversation();
        return c != null && c.conversationId().equals(m.conversationId());
    }

    private void refreshFor(List<EMMessage> messages) {
        for (EMMessage m : messages) {
            if (shown(m)) {
                messageList.refreshSelectLast();
                return;
            }
        }
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        // Unlike the kit's fragment, this stub plays no tone, marks nothing read and raises no
        // notification for other chats.
        refreshFor(messages);
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
    }

    @Override
    public void onMessageRead(List<EMMessage> messages) {
        refreshFor(messages);
    }

    @Override
    public void onMessageDelivered(List<EMMessage> messages) {
        refreshFor(messages);
    }

    @Override
    public void onMessageRecalled(List<EMMessage> messages) {
        refreshFor(messages);
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
        if (shown(message)) messageList.refresh();
    }
}

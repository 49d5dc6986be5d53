/*
 * Extends the EaseUI chat fragment. setUpView hides the title bar and input, binds the list to the
 * room with RowProvider, joins the room and watches scrolling to clear hints. onMessageReceived
 * moves to the UI thread, where showReceived either jumps to the newest message or posts a hint.
 * Sends arrive over EventBus in onEventMainThread, which is registered from onCreate until
 * onDestroy. atMsgPosition and noReadMsgPosition hold list positions, with -1 meaning none.
 * Scrolling past them or calling the two public seek methods clears them.
 */
package com.evriza.mcall2.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.evriza.mcall2.entity.bean.LiveDetailBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.SendChatRoomMessages;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.view.hxChatRow.liveRoom.ChatRoomTxtMessage;
import com.google.gson.Gson;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.domain.ChatRoomMsgRemind;
import com.hyphenate.easeui.domain.EaseRoomInfo;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.utils.AtUserBean;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The message list of a live room's chat room (the room's HXCharID); the room screen has its own
 * input. New messages scroll the list only when it is at the bottom; otherwise a hint is posted
 * (ChatRoomMsgRemind 100, cleared by 101), and a message that @-mentions the user posts 102 with
 * its position (cleared by 103 once seen). What the room screen's input sends
 * ({@link SendChatRoomMessages}) goes to the room from here: a text (mainType 300, subType 1) with
 * the sender, and the @-mentioned users under "data" and "roomInfo".
 */
public class LiveRoomChatFragment extends EaseChatFragment {

    /**
     * Position of a message that mentions the user, or -1. It is set only through
     * setAtMsgPosition, never by showReceived.
     */
    private int atMsgPosition = -1;
    /**
     * Position of the first message that arrived while the list was scrolled up, or -1. It stays
     * on that first message until cleared, so later arrivals don't move it.
     */
    private int noReadMsgPosition = -1;

    public static LiveRoomChatFragment newInstance(LiveDetailBean.OnlyOneDataBean liveDetail, boolean firstEnter) {
        Bundle args = new Bundle();
        args.putInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_CHATROOM);
        args.putString(EaseConstant.EXTRA_USER_ID, liveDetail == null ? null : liveDetail.getHXCharID());
        args.putBoolean("isFirstEnter", firstEnter);
        // When sending, the owner id is compared with the signed-in user to choose the sender
        // role.
        args.putString("ownerId", liveDetail == null ? null : liveDetail.getUserID());
        LiveRoomChatFragment fragment = new LiveRoomChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so the bus never keeps a reference to a destroyed
        // fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SendChatRoomMessages event) {
        if (TextUtils.isEmpty(toChatUsername)) {
            return;
        }
        User user = User.getInstance();
        // A signed-in user with no id is never treated as the owner.
        boolean owner = user.getStringUserId() != null && user.getStringUserId().equals(fragmentArgs.getString("ownerId"));
        // The @-users are copied into a new list before they go into both maps.
        List<AtUserBean> atUsers = new ArrayList<>(event.atUsers);
        Map<String, Object> data = new HashMap<>();
        data.put("atUserArray", atUsers);
        // The room screen reads the sender's avatar and the @-users back as an EaseRoomInfo.
        Map<String, Object> roomInfo = new HashMap<>(data);
        roomInfo.put("img", user.getHeadImg());
        EMMessage message = EMMessage.createTxtSendMessage(event.content, toChatUsername);
        message.setAttribute("mainType", 300);
        message.setAttribute("subType", 1);
        // The owner sends with role 2 and anyone else with role 1.
        message.setAttribute("user", EaseUserUtils.model2JSONObject(MCallHelper.getRoomChatUserInfo(owner ? 2 : 1)));
        try {
            // data is attached as a JSON object rebuilt from Gson's text. If that text fails to
            // parse, the whole message is dropped without being sent.
            message.setAttribute("data", new JSONObject(new Gson().toJson(data)));
        } catch (JSONException e) {
            return;
        }
        // roomInfo, unlike data, is attached as a plain JSON string.
        message.setAttribute(EaseConstant.ROOMINFO, new Gson().toJson(roomInfo));
        sendMessage(message);
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        hideTitleBar();
        // Title and input are hidden before the room-id check, so even a page without a room shows
        // neither.
        inputMenu.setVisibility(View.GONE);
        if (TextUtils.isEmpty(toChatUsername)) {
            return;
        }
        // The list is initialised here with RowProvider, and the flag is set to record that it is
        // ready.
        messageList.init(toChatUsername, EMConversation.EMConversationType.ChatRoom, new RowProvider());
        isMessageListInited = true;
        messageList.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Reaching the bottom clears the unread hint and posts 101 once. The -1 guard
                // stops it being posted again on every scroll callback.
                if (noReadMsgPosition >= 0 && isAtBottom()) {
                    noReadMsgPosition = -1;
                    EventBus.getDefault().post(new ChatRoomMsgRemind(101));
                }
                // The @-message counts as seen once it is among the visible rows: with first 10
                // and visible 5, that means positions 10 to 14.
                if (atMsgPosition >= first && atMsgPosition < first + visible) {
                    atMsgPosition = -1;
                    EventBus.getDefault().post(new ChatRoomMsgRemind(103));
                }
            }
        });
        EMClient.getInstance().chatroomManager().joinChatRoom(toChatUsername, new EMValueCallBack<EMChatRoom>() {
            @Override
            public void onSuccess(EMChatRoom room) {
                if (getActivity() != null) {
                    // The jump to the last message is moved onto the UI thread, and it is skipped
                    // if the fragment is no longer attached to an activity.
                    getActivity().runOnUiThread(() -> messageList.refreshSelectLast());
                }
            }

            @Override
            public void onError(int code, String error) {
            }
        });
    }

    private boolean isAtBottom() {
        ListView list = messageList.getListView();
        // An empty list counts as at the bottom, and so does a list whose last row is at least
        // partly shown: with 20 rows, the last visible position must reach 19.
        return list.getCount() == 0 || list.getLastVisiblePosition() >= list.getCount() - 1;
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        if (getActivity() == null) {
            return;
        }
        // All list access and EventBus posting for received messages happens on the UI thread, in
        // showReceived.
        getActivity().runOnUiThread(() -> showReceived(messages));
    }

    private void showReceived(List<EMMessage> messages) {
        if (!isAdded() || TextUtils.isEmpty(toChatUsername)) {
            return;
        }
        // Measured before the refresh, because adding the new rows would move the list off the
        // bottom.
        boolean atBottom = isAtBottom();
        boolean ours = false;
        for (EMMessage message : messages) {
            // Messages for other conversations are skipped. If none of them is for this room, the
            // list is left alone.
            if (!toChatUsername.equals(message.conversationId())) {
                continue;
            }
            ours = true;
            // Index within the conversation's messages, used as a list position. It is -1 if the
            // message isn't found there, and that value also reads as none.
            int position = getAllMessage().indexOf(message);
            // Only the first arrival while scrolled up is remembered.
            if (!atBottom && noReadMsgPosition < 0) {
                noReadMsgPosition = position;
            }
            if (mentionsMe(message)) {
                // Each mentioning message posts 102 with its position, even when the list is at
                // the bottom.
                EventBus.getDefault().post(new ChatRoomMsgRemind(102, message, position));
            }
        }
        if (!ours) {
            return;
        }
        // At the bottom the list follows the new rows. Otherwise it refreshes in place and posts
        // the 100 hint.
        if (atBottom) {
            messageList.refreshSelectLast();
        } else {
            messageList.refresh();
            EventBus.getDefault().post(new ChatRoomMsgRemind(100));
        }
    }

    private static boolean mentionsMe(EMMessage message) {
        // Reads the roomInfo string the sender attached. A message without one mentions nobody.
        String roomInfo = message.getStringAttribute("roomInfo", "");
        if (TextUtils.isEmpty(roomInfo)) {
            return false;
        }
        try {
            EaseRoomInfo info = new Gson().fromJson(roomInfo, EaseRoomInfo.class);
            if (info != null && info.getAtUserArray() != null) {
                String me = User.getInstance().getStringUserId();
                for (AtUserBean user : info.getAtUserArray()) {
                    if (user != null && me != null && me.equals(user.getUserID())) {
                        return true;
                    }
                }
            }
        } catch (RuntimeException e) {
            return false;
        }
        return false;
    }

    /** Every message of the room kept so far, oldest first. */
    public List<EMMessage> getAllMessage() {
        // Gives an empty list before the message list exists or while it has no conversation.
        EMConversation conversation = messageList == null ? null : messageList.getConversation();
        return conversation == null ? new ArrayList<>() : conversation.getAllMessages();
    }

    public void seekToNoReadMsgPosition() {
        ListView list = messageList.getListView();
        // With no remembered unread position it jumps to the last row, or to row 0 if the list is
        // empty. Either way the hint is cleared and 101 is posted.
        list.setSelection(noReadMsgPosition >= 0 ? noReadMsgPosition : Math.max(list.getCount() - 1, 0));
        noReadMsgPosition = -1;
        EventBus.getDefault().post(new ChatRoomMsgRemind(101));
    }

    public void seekToAtMsgPosition() {
        // Jumps only when a position is set, but always clears it and posts 103.
        if (atMsgPosition >= 0) {
            messageList.getListView().setSelection(atMsgPosition);
        }
        atMsgPosition = -1;
        EventBus.getDefault().post(new ChatRoomMsgRemind(103));
    }

    public int getAtMsgPosition() {
        return atMsgPosition;
    }

    public void setAtMsgPosition(int atMsgPosition) {
        this.atMsgPosition = atMsgPosition;
    }

    /** Room text messages use the room row (badges, @-highlighting); others the default rows. */
    private final class RowProvider implements EaseCustomChatRowProvider {
        @Override
        public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
            // Every text message gets the room row, whatever its mainType. Any other type returns
            // null here.
            return message.getType() == EMMessage.Type.TXT ? new ChatRoomTxtMessage(getContext(), message, position, adapter) : null;
        }

        @Override
        public int getCustomChatRowType(EMMessage message) {
            // Only text messages get a custom type, which matches the single type declared in the
            // count below.
            return message.getType() == EMMessage.Type.TXT ? 1 : 0;
        }

        @Override
        public int getCustomChatRowTypeCount() {
            return 1;
        }
    }
}

/*
 * Shows a chat room's messages in an EaseUI chat fragment, with custom row views for some message
 * kinds. newInstance stores the user info and a first-enter flag as arguments, and onCreate reads
 * them back into fields. setUpView does its setup only when both the user info and toChatUsername
 * are present: it installs the item click listener, opens the message list as a chat-room
 * conversation with ChatRowProvider, and then joins the room. The join result is handed back to
 * the UI thread before it is checked.
 */
package com.evriza.mcall2.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.evriza.mcall2.entity.NetWorkUserInfo;
import com.evriza.mcall2.view.hxChatRow.doubleRoom.ChatDoubleRoomGift;
import com.evriza.mcall2.view.hxChatRow.doubleRoom.ChatDoubleRoomImage;
import com.evriza.mcall2.view.hxChatRow.doubleRoom.ChatDoubleRoomSystem;
import com.evriza.mcall2.view.hxChatRow.doubleRoom.ChatDoubleRoomTxt;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class DoubleRoomChatFragment extends EaseChatFragment {

    /**
     * Read from the "isFirstEnter" argument in onCreate; stays false when the fragment has no
     * arguments.
     */
    private boolean firstEnter;
    /**
     * Read from the "netWorkUserInfo" argument in onCreate; while it is null, setUpView skips all
     * chat setup.
     */
    private NetWorkUserInfo userInfo;

    /**
     * Joins the room whose id is toChatUsername; the SDK callback is not assumed to run on the
     * main thread, so success is re-posted with runOnUiThread.
     */
    private void joinChatRoom2() {
        EMClient.getInstance().chatroomManager().joinChatRoom(toChatUsername, new EMValueCallBack<EMChatRoom>() {
            @Override
            public void onSuccess(EMChatRoom emChatRoom) {
                Activity activity = getActivity();
                // A detached fragment has no activity, so the join result is dropped instead of
                // being posted.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(() -> onJoinedRoom(emChatRoom));
            }

            private void onJoinedRoom(EMChatRoom emChatRoom) {
                // Drops the result when the host activity is finishing, or when the joined room's
                // id is not the current toChatUsername.
                if ((getActivity() != null && getActivity().isFinishing()) || !toChatUsername.equals(emChatRoom.getId())) {
                    return;
                }
                if (firstEnter) {

                } else {

                }
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    /**
     * Replaces the message list's click listener with this one; it must be installed before
     * messageList.init in setUpView.
     */
    private void setMessageItemClickListener() {

        messageList.setItemClickListener(new EaseChatMessageList.MessageListItemClickListener() {

            @Override
            public void onUserAvatarClick(String username, EMMessage message) {

            }

            @Override
            public void onUserAvatarLongClick(String username, EMMessage message) {

            }

            @Override
            public boolean onBubbleClick(EMMessage message) {
                return false;
            }

            @Override
            public void onChatRowSelectedTagClick(EMMessage message, List<EMMessage> ems) {

            }

            @Override
            public void onResendClick(EMMessage message) {

            }

            @Override
            public void onBubbleLongClick(EMMessage message, View v) {

            }

        });
    }

    /**
     * The bundle keys must match the ones onCreate reads; putSerializable accepts NetWorkUserInfo
     * only because it is Serializable.
     */
    public static DoubleRoomChatFragment newInstance(NetWorkUserInfo netWorkUserInfo, boolean firstEnter) {
        DoubleRoomChatFragment doubleRoomChatFragment = new DoubleRoomChatFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFirstEnter", firstEnter);
        bundle.putSerializable("netWorkUserInfo", netWorkUserInfo);
        doubleRoomChatFragment.setArguments(bundle);
        return doubleRoomChatFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // photo selector result
        if (resultCode == Activity.RESULT_OK && requestCode == 16) {
            ArrayList<String> selectPath = data.getStringArrayListExtra("selector_results");

            Logger.d("selected pic =" + selectPath.size());

            assert selectPath != null;
            for (int index = 0; index < selectPath.size(); index++) {
                Uri.parse(selectPath.get(index));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built without newInstance; the fields then keep
        // their defaults (null user info, firstEnter false).
        Bundle bundleArg = getArguments();

        if (bundleArg != null) {
            userInfo = (NetWorkUserInfo) bundleArg.getSerializable("netWorkUserInfo");
            firstEnter = bundleArg.getBoolean("isFirstEnter");
        }
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        hideTitleBar();
        // Without user info or a room id nothing is wired up: no click listener, no message list
        // init and no join request.
        if (userInfo == null || TextUtils.isEmpty(toChatUsername)) {
            return;
        }
        setMessageItemClickListener();
        // ChatRoom makes the list load the room's conversation, and the provider gets the first
        // chance to supply each row view.
        messageList.init(toChatUsername, EMConversation.EMConversationType.ChatRoom, new ChatRowProvider());
        joinChatRoom2();
    }

    private final class ChatRowProvider implements EaseCustomChatRowProvider {

        @Override
        public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
            // A missing attribute reads as -1, which matches no branch below, so such messages get
            // no custom row.
            int mainMessageType = message.getIntAttribute("mainMessageType", -1);
            int subMessageType = message.getIntAttribute("subMessageType", -1);
            // Only main type 100 gets custom rows. For example, TXT with sub 3 gives a gift row,
            // TXT with sub 7 falls to the plain text row, and IMAGE with sub 2 gives an image row,
            // while any other IMAGE sub type gives null.
            if (mainMessageType == 100) {
                if (message.getType() == EMMessage.Type.TXT) {
                    if (subMessageType == 1) {
                        return new ChatDoubleRoomTxt(getContext(), message, position, adapter);
                    } else if (subMessageType == 3) {
                        return new ChatDoubleRoomGift(getContext(), message, position, adapter);
                    } else if (subMessageType == 4) {
                        return new ChatDoubleRoomSystem(getContext(), message, position, adapter);
                    } else {
                        return new ChatDoubleRoomTxt(getContext(), message, position, adapter);
                    }
                } else if (message.getType() == EMMessage.Type.IMAGE) {
                    if (subMessageType == 2) {
                        return new ChatDoubleRoomImage(getContext(), message, position, adapter);
                    }
                }
            }
            return null;
        }

        @Override
        public int getCustomChatRowType(EMMessage message) {
            return 0;
        }

        @Override
        public int getCustomChatRowTypeCount() {
            // Reports seven row types, one for each ChatMessageType constant.
            return ChatMessageType.values().length;
        }

    }

    /**
     * Seven constants, each holding an int from 1 to 7 in value; in this file only their count,
     * through values().length, is used.
     */
    enum ChatMessageType {
        MSG_TXT_SEND(1), MSG_TXT_RECV(2),
        MSG_GIFT_SEND(3), MSG_GIFT_RECV(4),
        MSG_IMG_SEND(5), MSG_IMG_RECV(6),
        MSG_SYSTEM_TXT(7);

        private int value;

        ChatMessageType(int v) {
            value = v;
        }
    }
}

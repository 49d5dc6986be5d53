// Stand-in for the EaseUI chat kit: the message list of a conversation. Rows come from the app's row provider,
// else from the kit's own text, voice and file rows. Refreshing re-reads the conversation (safe from any thread).
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowFile;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowVoice;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

public class EaseChatMessageList extends FrameLayout {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final ListView listView;
    private final MessageAdapter adapter = new MessageAdapter();
    private EMConversation conversation;
    private EaseCustomChatRowProvider rowProvider;
    private MessageListItemClickListener itemClickListener;

    public interface MessageListItemClickListener {
        boolean onBubbleClick(EMMessage message);

        void onResendClick(EMMessage message);

        void onBubbleLongClick(EMMessage message, View bubbleView);

        void onUserAvatarClick(String username, EMMessage message);

        void onUserAvatarLongClick(String username, EMMessage message);

        void onChatRowSelectedTagClick(EMMessage message, List<EMMessage> selectedMessageList);
    }

    public EaseChatMessageList(Context context) {
        this(context, null);
    }

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the conversation with this id (single chat, group or room), creating it if needed. */
    public void init(String conversationId, EMConversation.EMConversationType type, EaseCustomChatRowProvider provider) {
        conversation = EMClient.getInstance().chatManager().getConversation(conversationId, type, true);
        rowProvider = provider;
        listView.setAdapter(adapter);
        refreshSelectLast();
    }

    public EMConversation getConversation() {
        return conversation;
    }

    public ListView getListView() {
        return listView;
    }

    public MessageAdapter getMessageAdapter() {
        return adapter;
    }

    public void setItemClickListener(MessageListItemClickListener listener) {
        itemClickListener = listener;
    }

    public EMMessage getItem(int position) {
        return adapter.getItem(position);
    }

    public void refresh() {
        adapter.refresh();
    }

    /** Refreshes and scrolls to the newest message. */
    public void refreshSelectLast() {
        MAIN.post(() -> {
            adapter.reload();
            if (adapter.getCount() > 0) listView.setSelection(adapter.getCount() - 1);
        });
    }

    public class MessageAdapter extends BaseAdapter {
        private List<EMMessage> messages = new ArrayList<>();

        void reload() {
            messages = conversation == null ? new ArrayList<>() : conversation.getAllMessages();
            notifyDataSetChanged();
        }

        public void refresh() {
            MAIN.post(this::reload);
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return position >= 0 && position < messages.size() ? messages.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a new row on every call and ignores convertView, unlike the kit's message
         * adapter, which reuses row views by view type.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = messages.get(position);
            EaseChatRow row = rowProvider == null ? null : rowProvider.getCustomChatRow(message, position, this);
            if (row == null) {
                Context c = getContext();
                switch (message.getType()) {
                    case VOICE:
                        row = new EaseChatRowVoice(c, message, position, this);
                        break;
                    // Image and video messages get the generic file row here, while the kit has
                    // dedicated image and video rows that show a thumbnail.
                    case IMAGE:
                    case VIDEO:
                    case FILE:
                        row = new EaseChatRowFile(c, message, position, this);
                        break;
                    default:
                        row = new EaseChatRowText(c, message, position, this);
                }
            }
            row.setUpView(message, position, itemClickListener);
            return row;
        }
    }
}

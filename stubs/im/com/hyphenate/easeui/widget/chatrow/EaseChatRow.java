// Stand-in for the EaseUI chat kit: base of a chat row. A subclass inflates its view (onInflateView), finds its
// children (onFindViewById) and fills them (onSetUpView). The shared parts (time stamp, avatar, bubble, progress,
// status) are looked up by the kit's usual id names in the subclass's layout; a row without them gets detached
// stand-in views. In report mode (EaseChatFragment.isFromReport) a tap selects or unselects the message.
package com.hyphenate.easeui.widget.chatrow;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.EaseChatMessageList;

import java.util.ArrayList;
import java.util.List;

public abstract class EaseChatRow extends LinearLayout {
    /** The messages picked in report mode, shared by all rows (the report screen clears them). */
    public static final List<EMMessage> selectedMessageList = new ArrayList<>();
    public static final List<String> selectedMessageListId = new ArrayList<>();
    private static final int MAX_SELECTED = 10;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected LayoutInflater inflater;
    protected Context context;
    protected Activity activity;
    protected BaseAdapter adapter;
    protected EMMessage message;
    protected int position;

    protected TextView timeStampView;
    protected ImageView userAvatarView;
    protected View bubbleLayout;
    protected TextView usernickView;
    protected TextView percentageView;
    protected ProgressBar progressBar;
    protected ImageView statusView;
    protected TextView ackedView;
    protected TextView deliveredView;
    protected EaseChatMessageList.MessageListItemClickListener itemClickListener;

    private final Runnable statusWatcher = new Runnable() {
        @Override
        public void run() {
            if (isPending()) {
                MAIN.postDelayed(this, 200);
            } else {
                onUpdateView();
            }
        }
    };

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.activity = context instanceof Activity ? (Activity) context : null;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        this.inflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
        onInflateView();
        timeStampView = find("timestamp", TextView.class, new TextView(context));
        userAvatarView = find("iv_userhead", ImageView.class, new ImageView(context));
        bubbleLayout = find("bubble", View.class, this);
        usernickView = find("tv_userid", TextView.class, new TextView(context));
        progressBar = find("progress_bar", ProgressBar.class, new ProgressBar(context));
        statusView = find("msg_status", ImageView.class, new ImageView(context));
        percentageView = find("percentage", TextView.class, new TextView(context));
        ackedView = find("tv_ack", TextView.class, new TextView(context));
        deliveredView = find("tv_delivered", TextView.class, new TextView(context));
        onFindViewById();
    }

    private <T extends View> T find(String idName, Class<T> type, T fallback) {
        int id = getResources().getIdentifier(idName, "id", context.getPackageName());
        View v = id == 0 ? null : findViewById(id);
        return type.isInstance(v) ? type.cast(v) : fallback;
    }

    /** Binds the row to a message: the shared parts, the click handling, then the subclass's onSetUpView. */
    public void setUpView(EMMessage message, int position, EaseChatMessageList.MessageListItemClickListener listener) {
        this.message = message;
        this.position = position;
        this.itemClickListener = listener;
        EMMessage previous = position > 0 && adapter != null && adapter.getItem(position - 1) instanceof EMMessage
                ? (EMMessage) adapter.getItem(position - 1) : null;
        if (previous == null || message.getMsgTime() - previous.getMsgTime() > 5 * 60 * 1000) {
            timeStampView.setText(DateFormat.format("MM-dd HH:mm", message.getMsgTime()));
            timeStampView.setVisibility(VISIBLE);
        } else {
            timeStampView.setVisibility(GONE);
        }
        usernickView.setText(message.getFrom());
        bubbleLayout.setOnClickListener(v -> {
            if (EaseChatFragment.isFromReport) {
                toggleSelected();
            } else if (itemClickListener == null || !itemClickListener.onBubbleClick(this.message)) {
                onBubbleClick();
            }
        });
        bubbleLayout.setOnLongClickListener(v -> {
            if (itemClickListener != null) itemClickListener.onBubbleLongClick(this.message, v);
            return true;
        });
        userAvatarView.setOnClickListener(v -> {
            if (itemClickListener != null) itemClickListener.onUserAvatarClick(this.message.getFrom(), this.message);
        });
        setActivated(selectedMessageListId.contains(message.getMsgId()));
        setAlpha(EaseChatFragment.isFromReport && !isActivated() ? 0.6f : 1f);
        onSetUpView();
    }

    private void toggleSelected() {
        if (selectedMessageListId.remove(message.getMsgId())) {
            selectedMessageList.remove(message);
        } else if (selectedMessageList.size() < MAX_SELECTED) {
            selectedMessageList.add(message);
            selectedMessageListId.add(message.getMsgId());
        }
        setActivated(selectedMessageListId.contains(message.getMsgId()));
        setAlpha(isActivated() ? 1f : 0.6f);
        if (itemClickListener != null) itemClickListener.onChatRowSelectedTagClick(message, selectedMessageList);
    }

    private boolean isPending() {
        if (message.direct() == EMMessage.Direct.SEND) return message.status() == EMMessage.Status.INPROGRESS;
        if (message.getBody() instanceof EMImageMessageBody) {
            EMFileMessageBody.EMDownloadStatus s = ((EMImageMessageBody) message.getBody()).thumbnailDownloadStatus();
            return s == EMFileMessageBody.EMDownloadStatus.DOWNLOADING || s == EMFileMessageBody.EMDownloadStatus.PENDING;
        }
        return false;
    }

    /** Calls onUpdateView once the message being sent has succeeded or failed (a finished one has no change to report). */
    protected void setMessageSendCallback() {
        MAIN.removeCallbacks(statusWatcher);
        if (isPending()) MAIN.post(statusWatcher);
    }

    /** Calls onUpdateView once the attachment being fetched is there (or has failed). */
    protected void setMessageReceiveCallback() {
        MAIN.removeCallbacks(statusWatcher);
        if (isPending()) MAIN.post(statusWatcher);
    }

    /** Shows the send state in the progress and status views. */
    protected void updateSendState() {
        if (message.direct() != EMMessage.Direct.SEND) return;
        EMMessage.Status s = message.status();
        progressBar.setVisibility(s == EMMessage.Status.INPROGRESS ? VISIBLE : GONE);
        statusView.setVisibility(s == EMMessage.Status.FAIL ? VISIBLE : GONE);
        if (s == EMMessage.Status.INPROGRESS) setMessageSendCallback();
    }

    protected abstract void onInflateView();

    protected abstract void onFindViewById();

    protected abstract void onSetUpView();

    /** After a send or download finished: redraw the list. */
    protected void onUpdateView() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    protected void onBubbleClick() {
    }
}

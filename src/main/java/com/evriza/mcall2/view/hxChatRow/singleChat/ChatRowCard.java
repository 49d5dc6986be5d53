/*
 * Base row for one-to-one chat cards, driven by the EaseChatRow setup calls. onInflateView picks a
 * layout from the message direction, and onFindViewById binds the icon, title and text views from
 * that layout. onSetUpView loads the avatar, fills the text and refreshes the send state.
 * Subclasses call super.onSetUpView first, then use showIcon and showTitle to reveal the optional
 * parts.
 */
package com.evriza.mcall2.view.hxChatRow.singleChat;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evriza.mh.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseImageUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

/**
 * Shared part of the one-to-one card rows: avatar, a bubble with an optional icon and title above
 * the text, and the send state. Received cards sit on the left, sent ones on the right.
 */
abstract class ChatRowCard extends EaseChatRow {

    /**
     * Protected so subclasses can fill them. They are bound in onFindViewById, so they stay null
     * until the layout has been inflated.
     */
    protected ImageView iconView;
    protected TextView titleView;
    protected TextView contentView;

    ChatRowCard(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // RECEIVE gets the received layout, and every other direction gets the sent one. Inflating
        // with this as the root attaches the layout to the row.
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE
                ? R.layout.row_mc_chat_card_received : R.layout.row_mc_chat_card_sent, this);
    }

    @Override
    protected void onFindViewById() {
        iconView = (ImageView) findViewById(R.id.iv_icon);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_chatcontent);
    }

    @Override
    protected void onSetUpView() {
        // userAvatarView is provided by EaseChatRow, not declared here.
        EaseImageUtils.loadUserAvatar(message, context, userAvatarView);
        contentView.setText(bodyText());
        // updateSendState comes from EaseChatRow.
        updateSendState();
    }

    protected String bodyText() {
        // A non-text body gives an empty string instead of a failed cast.
        return message.getBody() instanceof EMTextMessageBody ? ((EMTextMessageBody) message.getBody()).getMessage() : "";
    }

    protected void showIcon(int resId) {
        iconView.setImageResource(resId);
        // Only ever sets VISIBLE; nothing in this class hides the icon or the title again.
        iconView.setVisibility(View.VISIBLE);
    }

    protected void showTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }
}

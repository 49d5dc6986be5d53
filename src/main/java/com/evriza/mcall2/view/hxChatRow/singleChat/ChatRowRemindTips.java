/*
 * Minimal EaseChatRow that inflates the tips layout, binds its single text view and sets it from
 * the message's text body. It loads no avatar and shows no send state.
 */
package com.evriza.mcall2.view.hxChatRow.singleChat;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evriza.mh.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

/**
 * Reminder tip in a one-to-one chat (subType 17/18): the message text as a centred grey tip.
 */
public class ChatRowRemindTips extends EaseChatRow {

    private TextView contentView;

    public ChatRowRemindTips(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.row_mc_chat_tips, this);
    }

    @Override
    protected void onFindViewById() {
        contentView = (TextView) findViewById(R.id.tv_chatcontent);
    }

    @Override
    protected void onSetUpView() {
        // A non-text body shows an empty tip rather than failing the cast.
        contentView.setText(message.getBody() instanceof EMTextMessageBody
                ? ((EMTextMessageBody) message.getBody()).getMessage() : "");
    }
}

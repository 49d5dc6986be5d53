/*
 * Shows a two-person room system notice as a centred tip in the shared tips layout, with no avatar
 * or sender name.
 */
package com.evriza.mcall2.view.hxChatRow.doubleRoom;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evriza.mh.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

/**
 * System notice of the two-person room chat: the message text as a centred tip.
 */
public class ChatDoubleRoomSystem extends EaseChatRow {

    private TextView contentView;

    public ChatDoubleRoomSystem(Context context, EMMessage message, int position, BaseAdapter adapter) {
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
        // Only a text body supplies text. Any other body type leaves the tip empty instead of
        // failing.
        contentView.setText(message.getBody() instanceof EMTextMessageBody
                ? ((EMTextMessageBody) message.getBody()).getMessage() : "");
    }
}

package com.evriza.mcall2.view.hxChatRow.singleChat;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evriza.mh.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

/**
 * Follow notice in a one-to-one chat (subType 4), shown as a centred tip: "你关注了对方" on the
 * follower's side, "对方关注了你" on the other.
 */
public class ChatRowAttention extends EaseChatRow {

    private TextView contentView;

    public ChatRowAttention(Context context, EMMessage message, int position, BaseAdapter adapter) {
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
        contentView.setText(message.direct() == EMMessage.Direct.SEND ? "你关注了对方" : "对方关注了你");
    }
}

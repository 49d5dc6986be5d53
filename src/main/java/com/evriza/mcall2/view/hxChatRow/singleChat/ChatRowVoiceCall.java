package com.evriza.mcall2.view.hxChatRow.singleChat;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

/**
 * Voice-call record in a one-to-one chat (subType 11–16: calling, finished, cancelled…): a
 * phone icon next to the record text the calling side sent, e.g. "通话完成".
 */
public class ChatRowVoiceCall extends ChatRowCard {

    public ChatRowVoiceCall(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onSetUpView() {
        super.onSetUpView();
        showIcon(android.R.drawable.sym_action_call);
    }
}

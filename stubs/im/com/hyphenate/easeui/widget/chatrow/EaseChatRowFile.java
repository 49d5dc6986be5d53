// Stand-in for the EaseUI chat kit: file row (shows the file name; also the base of the image and voice rows).
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMMessage;

public class EaseChatRowFile extends EaseChatRowText {

    public EaseChatRowFile(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onSetUpView() {
        contentView.setText(message.getBody() instanceof EMFileMessageBody ? "[文件] " + ((EMFileMessageBody) message.getBody()).getFileName() : "");
        handleSendMessage();
    }

    /** Shows the send state of the file message and follows it until it is done. */
    protected void handleSendMessage() {
        updateSendState();
        percentageView.setVisibility(message.status() == EMMessage.Status.INPROGRESS ? VISIBLE : GONE);
    }
}

// Stand-in for the EaseUI chat kit: text row, built in code (a bubble with the text, right-aligned when sent).
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;

public class EaseChatRowText extends EaseChatRow {
    protected TextView contentView;

    public EaseChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // Builds the bubble in code as a plain coloured TextView with no avatar, nick or status
        // views, whereas EaseUI inflates separate sent and received row layouts from XML.
        contentView = new TextView(context);
        int pad = EaseCommonUtils.dip2px(context, 8);
        contentView.setPadding(pad, pad, pad, pad);
        contentView.setTextColor(Color.BLACK);
        boolean sent = message.direct() == EMMessage.Direct.SEND;
        contentView.setBackgroundColor(sent ? 0xFFB3E5FC : 0xFFEEEEEE);
        setGravity(sent ? Gravity.END : Gravity.START);
        setPadding(pad, pad / 2, pad, pad / 2);
        addView(contentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onFindViewById() {
        bubbleLayout = contentView;
    }

    @Override
    protected void onSetUpView() {
        contentView.setText(message.getBody() instanceof EMTextMessageBody
                ? EaseSmileUtils.getSmiledText(context, ((EMTextMessageBody) message.getBody()).getMessage())
                : EaseCommonUtils.getMessageDigest(message, context));
        updateSendState();
    }
}

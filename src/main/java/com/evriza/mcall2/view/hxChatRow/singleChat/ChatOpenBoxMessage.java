package com.evriza.mcall2.view.hxChatRow.singleChat;

import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

import com.evriza.mcall2.activity.OpenBoxDetailActivity;
import com.hyphenate.chat.EMMessage;

/**
 * A shared open-box event (subType 10): a gift card with the invitation text; tapping it opens the
 * open-box event page.
 */
public class ChatOpenBoxMessage extends ChatRowCard {

    public ChatOpenBoxMessage(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onSetUpView() {
        super.onSetUpView();
        showIcon(android.R.drawable.ic_menu_gallery);
        showTitle("开宝箱赢大奖");
    }

    @Override
    protected void onBubbleClick() {
        Intent intent = new Intent(context, OpenBoxDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

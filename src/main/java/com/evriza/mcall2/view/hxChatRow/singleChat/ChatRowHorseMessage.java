/*
 * Shows a message announcing a gifted "horse" item in one-to-one chat, with a direction-based
 * layout, the sender's avatar and the item's cover image. The caption is built from the item's
 * price and name in the "data" attribute. Tapping the row opens the receiver's own horse list or,
 * for the sender, the horse mall.
 */
package com.evriza.mcall2.view.hxChatRow.singleChat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evriza.mcall2.activity.HorseMallActivity;
import com.evriza.mcall2.activity.MyHorseActivity;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mh.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseHorseInfo;
import com.hyphenate.easeui.utils.EaseImageUtils;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

public class ChatRowHorseMessage extends EaseChatRow {
    private RoundedImageView avatarView;
    private TextView contentText;
    private RoundedImageView horseCover;

    public ChatRowHorseMessage(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.ease_row_received_horse : R.layout.ease_row_send_horse, this);
    }

    @Override
    protected void onFindViewById() {
        avatarView = (RoundedImageView) findViewById(R.id.iv_userhead);
        contentText = (TextView) findViewById(R.id.tv_content);
        horseCover = (RoundedImageView) findViewById(R.id.iv_horseCover);
    }

    @Override
    protected void onSetUpView() {
        EaseImageUtils.loadUserAvatar(message, context, avatarView);
        String data = message.getStringAttribute("data", "");
        // Without data, the cover and caption are left unset, but the click listener below is
        // still attached.
        if (!TextUtils.isEmpty(data)) {
            // The data attribute is mapped whole to an EaseHorseInfo. Its image, price and name
            // feed the cover and caption.
            EaseHorseInfo horseInfoBean = new Gson().fromJson(message.getStringAttribute("data", ""), EaseHorseInfo.class);
            ImageLoader.getInstance().loadImage(context, horseCover, horseInfoBean.getImg(), R.color.default_photo_bg);
            String textHi = "Hi，";
            String textSend = "送你一部";
            String textPrice = "价值" + horseInfoBean.getPrice() + "声币的座驾";
            // The char brackets join with the String name, so a name of "X" gives "【X】".
            String horseName = '【' + horseInfoBean.getName() + '】';
            String textGo = "，快去你的装扮商城看看吧";
            String showText = textHi + textSend + textPrice;
            // The prefix, the bracketed name and the closing text go as separate pieces with color
            // "#ff7591". For a price of 100 the prefix reads "Hi，送你一部价值100声币的座驾".
            contentText.setText(AppUtils.setHtmlTextColor("#ff7591", showText, horseName, textGo));
        }
        findViewById(R.id.layout_horse).setOnClickListener(this::openHorseList);
    }

    /**
     * The receiver is sent to the items it owns, and the sender to the mall.
     */
    private void openHorseList(View view) {
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            MyHorseActivity.openMyHorseListActivity(context);
        } else {
            HorseMallActivity.openHorseListActivity(context);
        }
    }

    @Override
    protected void onUpdateView() {

    }


    @Override
    protected void onBubbleClick() {

    }
}

package com.evriza.mcall2.view.hxChatRow.doubleRoom;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.evriza.mcall2.entity.bean.GiftListBean;
import com.google.gson.Gson;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseImageUtils;

/**
 * Gift line of the two-person room chat: "送出 name x count" with the gift picture, read from the
 * gift JSON in the "giftInfo" (or "data") attribute; without it the message text is shown.
 */
public class ChatDoubleRoomGift extends ChatDoubleRoomTxt {

    public ChatDoubleRoomGift(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onSetUpView() {
        super.onSetUpView();
        String json = message.getStringAttribute("giftInfo", message.getStringAttribute("data", ""));
        GiftListBean gift = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                gift = new Gson().fromJson(json, GiftListBean.class);
            } catch (RuntimeException e) {
                gift = null;
            }
        }
        if (gift == null) {
            pictureView.setVisibility(View.GONE);
            return;
        }
        contentView.setText("送出 " + gift.getGoodsName() + (gift.getGiftNum() > 1 ? " x" + gift.getGiftNum() : ""));
        pictureView.getLayoutParams().width = (int) (36 * getResources().getDisplayMetrics().density);
        pictureView.getLayoutParams().height = pictureView.getLayoutParams().width;
        pictureView.setVisibility(View.VISIBLE);
        EaseImageUtils.loadRecImage(context, pictureView, gift.getSmallUrl());
    }
}

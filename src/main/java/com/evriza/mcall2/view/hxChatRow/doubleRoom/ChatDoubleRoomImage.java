/*
 * Reuses the text row's layout and sender header, hiding the text and showing the picture instead.
 * Drawing and tapping both get their path from picturePath, so the preview opens the same source
 * that the row shows. A tap passes a one-item media list to the preview page.
 */
package com.evriza.mcall2.view.hxChatRow.doubleRoom;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.evriza.mcall2.entity.MediaBean;
import com.evriza.mcall2.util.MCallHelper;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseImageUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Picture line of the two-person room chat: the picture (local file when there is one, else the
 * remote one) under the sender's name; tapping it opens the picture preview.
 */
public class ChatDoubleRoomImage extends ChatDoubleRoomTxt {

    public ChatDoubleRoomImage(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    private String picturePath() {
        if (!(message.getBody() instanceof EMImageMessageBody)) {
            return "";
        }
        EMImageMessageBody body = (EMImageMessageBody) message.getBody();
        String local = body.getLocalUrl();
        // The local file is used only when its path is set and the file still exists. Otherwise
        // the remote URL is used, which may itself be empty.
        return !TextUtils.isEmpty(local) && new File(local).exists() ? local : body.getRemoteUrl();
    }

    @Override
    protected void onSetUpView() {
        super.onSetUpView();
        contentView.setVisibility(View.GONE);
        pictureView.setVisibility(View.VISIBLE);
        EaseImageUtils.loadRecImage(context, pictureView, picturePath());
    }

    @Override
    protected void onBubbleClick() {
        String path = picturePath();
        // Opening the preview needs an Activity context. With an empty path or any other context,
        // the tap does nothing.
        if (TextUtils.isEmpty(path) || !(context instanceof Activity)) {
            return;
        }
        ArrayList<MediaBean> list = new ArrayList<>();
        MediaBean bean = new MediaBean();
        bean.path = path;
        // The preview item is named from the message id, so each message gets a distinct name.
        bean.name = message.getMsgId() + ".jpg";
        list.add(bean);
        MCallHelper.toMediaPreViewActivity((Activity) context, 0, list, false, true);
    }
}

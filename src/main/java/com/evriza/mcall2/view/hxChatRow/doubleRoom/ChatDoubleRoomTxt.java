package com.evriza.mcall2.view.hxChatRow.doubleRoom;

import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evriza.mh.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseImageUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Text line of the two-person room chat: the sender's small avatar and name above the text, on a
 * translucent bubble. The sender comes from the JSON in the "userInfo" (or "user") attribute.
 */
public class ChatDoubleRoomTxt extends EaseChatRow {

    protected TextView contentView;
    protected ImageView pictureView;

    public ChatDoubleRoomTxt(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.row_mc_double_room, this);
    }

    @Override
    protected void onFindViewById() {
        contentView = (TextView) findViewById(R.id.tv_chatcontent);
        pictureView = (ImageView) findViewById(R.id.iv_picture);
    }

    @Override
    protected void onSetUpView() {
        String nick = senderField("nickName", "nick", "fromNick", "userNick");
        usernickView.setText(TextUtils.isEmpty(nick) ? message.getFrom() : nick);
        EaseImageUtils.loadRecImage(context, userAvatarView, senderField("dataUrl", "avatar", "fromImg", "headImg"));
        contentView.setText(message.getBody() instanceof EMTextMessageBody
                ? ((EMTextMessageBody) message.getBody()).getMessage() : "");
        updateSendState();
    }

    /** The first of the given keys (any letter case) found in the sender JSON, or "". */
    protected String senderField(String... keys) {
        String json = message.getStringAttribute("userInfo", message.getStringAttribute("user", ""));
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            JSONObject object = new JSONObject(json);
            for (String key : keys) {
                for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                    String name = it.next();
                    if (name.equalsIgnoreCase(key)) {
                        return object.optString(name);
                    }
                }
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }
}

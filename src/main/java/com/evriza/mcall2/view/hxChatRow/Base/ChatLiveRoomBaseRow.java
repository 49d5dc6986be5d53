package com.evriza.mcall2.view.hxChatRow.Base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evriza.mcall2.entity.event.ClickChatRoomAvatarEvent;
import com.evriza.mcall2.entity.event.LongClickChatRoomAvatarEvent;
import com.evriza.mh.R;
import com.google.gson.Gson;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.HXRoomUserInfo;
import com.hyphenate.easeui.utils.EaseImageUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the live-room chat rows. The sender's room profile travels as JSON in the message's
 * "user" attribute; this row reads it into {@link #roomInfo} and shows the sender's avatar, name
 * and badges (sex/age, role, VIP, wealth level, guard). Tapping the avatar posts
 * ClickChatRoomAvatarEvent (the room opens the user card), a long press posts
 * LongClickChatRoomAvatarEvent (the room @-mentions the user).
 */
public abstract class ChatLiveRoomBaseRow extends EaseChatRow {

    protected HXRoomUserInfo roomInfo;
    protected TextView ageSexView;
    protected TextView roleView;
    protected TextView vipView;
    protected TextView levelView;
    protected TextView medalView;
    protected ImageView levelImage;

    public ChatLiveRoomBaseRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    /** Finds the badge views of the row layout; a layout without one gets a detached stand-in. */
    protected void initRoomUserViews() {
        ageSexView = find(R.id.txt_ageAndSex, TextView.class, new TextView(context));
        roleView = find(R.id.txt_angle, TextView.class, new TextView(context));
        vipView = find(R.id.txt_vip, TextView.class, new TextView(context));
        levelView = find(R.id.txt_level, TextView.class, new TextView(context));
        medalView = find(R.id.txt_medal, TextView.class, new TextView(context));
        levelImage = find(R.id.iv_level, ImageView.class, new ImageView(context));
    }

    private <T extends View> T find(int id, Class<T> type, T fallback) {
        View view = findViewById(id);
        return type.isInstance(view) ? type.cast(view) : fallback;
    }

    /** Reads the sender's room profile and fills the avatar, name and badges from it. */
    protected void setUpRoomUserInfo() {
        String user = message.getStringAttribute("user", "");
        roomInfo = null;
        if (!TextUtils.isEmpty(user)) {
            try {
                roomInfo = new Gson().fromJson(user, HXRoomUserInfo.class);
            } catch (RuntimeException e) {
                roomInfo = null;
            }
        }
        if (roomInfo == null) {
            return;
        }
        usernickView.setText(roomInfo.getNickName());
        EaseImageUtils.loadRecImage(context, userAvatarView, roomInfo.getDataUrl());
        final HXRoomUserInfo info = roomInfo;
        userAvatarView.setOnClickListener(v -> EventBus.getDefault().post(new ClickChatRoomAvatarEvent(info)));
        userAvatarView.setOnLongClickListener(v -> {
            EventBus.getDefault().post(new LongClickChatRoomAvatarEvent(info));
            return true;
        });

        String age = String.valueOf(roomInfo.getAge());
        boolean man = "1".equals(String.valueOf(roomInfo.getSex()));
        ageSexView.setText("0".equals(age) ? "" : age);
        ageSexView.setCompoundDrawablesWithIntrinsicBounds(man ? R.drawable.man : R.drawable.woman, 0, 0, 0);
        ageSexView.setBackgroundResource(man ? R.drawable.tag_light_blue : R.drawable.tag_light_pink);
        ageSexView.setVisibility(VISIBLE);

        roleView.setVisibility(VISIBLE);
        switch (roomInfo.getRoomRole()) {
            case 2:
                roleView.setText("主播");
                roleView.setBackgroundResource(R.drawable.tag_yellow);
                break;
            case 3:
                roleView.setText("小管家");
                roleView.setBackgroundResource(R.drawable.tag_purple);
                ageSexView.setVisibility(GONE);
                break;
            case 4:
                roleView.setText("管理员");
                roleView.setBackgroundResource(R.drawable.tag_pink);
                break;
            default:
                roleView.setVisibility(GONE);
                break;
        }
        vipView.setVisibility(roomInfo.isVIP() ? VISIBLE : GONE);
        int wealth = roomInfo.getUserWealthLevel();
        levelView.setText("Lv." + wealth);
        levelView.setVisibility(wealth > 0 ? VISIBLE : GONE);
        medalView.setText("守护");
        medalView.setVisibility(roomInfo.isUserGurad() ? VISIBLE : GONE);
        levelImage.setVisibility(GONE);
    }
}

/*
 * Draws a gift message in one-to-one chat, choosing a sent or received layout by direction. When
 * EaseMessageUtils returns a model for the message, the row shows a direction-dependent caption,
 * loads the avatar and hides the user tags. The "data" attribute is then parsed as a GiftListBean
 * to show the gift's small image and count. setUserInfoTag maps an EaseRoomInfo's sex, roles and
 * VIP flag onto the three tag views.
 */
package com.evriza.mcall2.view.hxChatRow.singleChat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evriza.mcall2.entity.bean.GiftListBean;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mh.R;
import com.orhanobut.logger.Logger;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseRoomInfo;
import com.hyphenate.easeui.utils.EaseImageUtils;
import com.hyphenate.easeui.utils.EaseMessageUtils;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

import org.dync.giftlibrary.widget.GiftFrameLayout;

/**
 * desc   : 环信单聊 礼物的展示方式
 */

public class ChatRowGift extends EaseChatRow {
    private TextView contentText;
    private TextView giftCountText;
    private RoundedImageView avatarView;
    private ImageView giftImage;
    private GiftFrameLayout giftLayout;
    private TextView ageSexTag, roleTag, vipTag;
    private LinearLayout giftCountContainer;


    public ChatRowGift(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // Both layouts must contain every id looked up in onFindViewById, since the lookups do not
        // depend on direction.
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                R.layout.ease_row_received_gift : R.layout.ease_row_sent_gift, this);
    }

    @Override
    protected void onFindViewById() {
        giftCountContainer = (LinearLayout) findViewById(R.id.rl_gift_count);
        contentText = (TextView) findViewById(R.id.tv_chatcontent);
        giftCountText = (TextView) findViewById(R.id.tv_gift_count);
        avatarView = (RoundedImageView) findViewById(R.id.iv_userhead);
        giftImage = (ImageView) findViewById(R.id.iv_gift);
        giftLayout = (GiftFrameLayout) findViewById(R.id.gift_layout);
        ageSexTag = (TextView) findViewById(R.id.txt_ageAndSex);
        roleTag = (TextView) findViewById(R.id.txt_angle);
        vipTag = (TextView) findViewById(R.id.txt_vip);

    }

    @Override
    protected void onSetUpView() {

        EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
        // The caption, avatar and tag hiding run only when this lookup is non-null. Otherwise this
        // method leaves them unchanged.
        if (EaseMessageUtils.getLastSingleChatMessageModel(message) != null) {
            if (message.direct() == EMMessage.Direct.SEND) {
                // The body text is the gift description. For example, a body of "玫瑰" reads "赠送了玫瑰"
                // when sent and "送你玫瑰" when received.
                contentText.setText("赠送了" + txtBody.getMessage());
            } else {
                contentText.setText("送你" + txtBody.getMessage());
            }
            EaseImageUtils.loadUserAvatar(message, context, avatarView);

            ageSexTag.setVisibility(View.GONE);
            vipTag.setVisibility(View.GONE);
            roleTag.setVisibility(View.GONE);
        }

        String data = message.getStringAttribute("data", "");
        if (!TextUtils.isEmpty(data)) {
            // The whole data string is mapped to a GiftListBean by Gson.
            GiftListBean giftListBean = new Gson().fromJson(data, GiftListBean.class);
            if (giftListBean != null) {
                String giftInfoImg = giftListBean.getSmallUrl();
                Logger.d("giftInfoImg = " + giftInfoImg);
                EaseImageUtils.loadRecImage(context, giftImage, giftInfoImg);
                // A non-zero count shows the container, for example giftNum 3 shows "3". A zero
                // count hides it and reloads the gift image with an empty URL, replacing the image
                // loaded just above.
                if (giftListBean.getGiftNum() != 0) {
                    giftCountContainer.setVisibility(View.VISIBLE);
                    giftCountText.setText("" + giftListBean.getGiftNum());
                } else {
                    giftCountContainer.setVisibility(View.GONE);
                    EaseImageUtils.loadRecImage(context, giftImage, "");
                }
            }
        }

    }

    /**
     * A sex of "1" gets the man icon and blue background; any other value gets the woman icon and
     * pink. The chosen color is also the role tag's default background, so a plain "2" role keeps
     * the sex color.
     */
    private void setUserInfoTag(EaseRoomInfo model) {
        int colorId = R.drawable.tag_light_blue;
        if ("1".equals(model.getSex())) {
            //男
            ageSexTag.setCompoundDrawablesWithIntrinsicBounds(R.drawable.man, 0, 0, 0);
            colorId = R.drawable.tag_light_blue;
            ageSexTag.setBackgroundResource(colorId);
        } else {
            //女
            ageSexTag.setCompoundDrawablesWithIntrinsicBounds(R.drawable.woman, 0, 0, 0);
            colorId = R.drawable.tag_light_pink;
            ageSexTag.setBackgroundResource(colorId);
        }
        roleTag.setBackgroundResource(colorId);
        ageSexTag.setText(model.getAge());

        // Role id "7" is tested first, so it wins over the specialist check. The specialist check
        // parses the role id as an int, so non-numeric ids must not reach it. An unmatched role
        // hides the tag.
        if ("7".equals(model.getRoleid())) {
            roleTag.setBackgroundResource(R.drawable.tag_purple);
            roleTag.setText("特约咨询师");
        } else if (MCallHelper.isSpecialist(Integer.parseInt(model.getRoleid()))) {
            roleTag.setBackgroundResource(R.drawable.at_blue);
            roleTag.setText("专家");
        } else if ("2".equals(model.getRoleid())) {
            roleTag.setText("咨询师");
        } else {
            roleTag.setVisibility(View.GONE);
        }

        // The room role is checked after the user role and overrides it. "2" shows the host label
        // and "4" the admin label, and both force the tag visible again even if the block above
        // hid it.
        if ("2".equals(model.getRoomRoleid())) {
            roleTag.setVisibility(View.VISIBLE);
            roleTag.setBackgroundResource(R.drawable.tag_yellow);
            roleTag.setText("主播");
        } else if ("4".equals(model.getRoomRoleid())) {
            roleTag.setVisibility(View.VISIBLE);
            roleTag.setBackgroundResource(R.drawable.tag_pink);
            roleTag.setText("管理员");
        }
        Logger.d(model.getRoleid() + "");
        Logger.d(model.getRoomRoleid() + "");
        // Only an isvip of exactly "1" shows the VIP tag.
        if ("1".equals(model.getIsvip())) {
            vipTag.setVisibility(View.VISIBLE);
        } else {
            vipTag.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onUpdateView() {

    }

    @Override
    protected void onBubbleClick() {

    }
}

/*
 * Binds rows of item_invitation_prize_record. An avatar tap opens the invited user's profile with
 * the same arguments as InvitationPeopleRecordAdapter. nullToEmpty here is a separate copy of that
 * adapter's helper, so changing one leaves the other as it is.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evriza.mcall2.entity.bean.InvitationRecordBean;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Invite reward rows: avatar, nickname, invite time and rebate amount. Each text passes through
 * nullToEmpty, so null becomes empty.
 */
public class InvitationPrizeRecordAdapter extends BaseQuickAdapter<InvitationRecordBean.OnlyOneDataBean, BaseViewHolder> {
    private Context context;

    public InvitationPrizeRecordAdapter(Context context) {
        super(R.layout.item_invitation_prize_record);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final InvitationRecordBean.OnlyOneDataBean item) {
        RoundedImageView img_head = (RoundedImageView) helper.getView(R.id.img_head);//头像
        TextView tv_nick_name = (TextView) helper.getView(R.id.tv_nick_name);//昵称
        TextView tv_time = (TextView) helper.getView(R.id.tv_time);//邀请时间
        TextView tv_income = (TextView) helper.getView(R.id.tv_income);//收益


        //头像
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.loadImage(context, img_head, item.getSmallDataUrl());
        //收益
        tv_income.setText(nullToEmpty(item.getRebateMoney()));
        //昵称
        tv_nick_name.setText(nullToEmpty(item.getNickName()));
        //邀请时间
        tv_time.setText(nullToEmpty(item.getAddTime()));

        // The listener is replaced on every bind, so the captured final item always belongs to the
        // row currently shown.
        img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MCallHelper.toUserInfoActivity(context,item.getUserID(),"",6);
            }
        });

    }

    /**
     * Returns "" for null or a zero-length string. A string of spaces has length above zero, so it
     * passes through unchanged.
     */
    public String nullToEmpty(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        } else {
            return text;
        }
    }
}

/*
 * Lists invited people, one item_invitation_people_record row each, with avatar, nickname and
 * invite time. Tapping the avatar opens that user's profile through MCallHelper. Texts pass
 * through nullToEmpty, so setText never receives null from here.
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

public class InvitationPeopleRecordAdapter extends BaseQuickAdapter<InvitationRecordBean.OnlyOneDataBean, BaseViewHolder> {
    private Context context;

    public InvitationPeopleRecordAdapter(Context context) {
        super(R.layout.item_invitation_people_record);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final InvitationRecordBean.OnlyOneDataBean item) {
        RoundedImageView img_head = (RoundedImageView) helper.getView(R.id.img_head);//头像
        TextView tv_nick_name = (TextView) helper.getView(R.id.tv_nick_name);//昵称
        TextView tv_time = (TextView) helper.getView(R.id.tv_time);//邀请时间


        //头像
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The image loads with the Context stored by the constructor.
        imageLoader.loadImage(context, img_head, item.getSmallDataUrl());
        //昵称
        tv_nick_name.setText(nullToEmpty(item.getNickName()));
        //邀请时间
        tv_time.setText(nullToEmpty(item.getAddTime()));

        // The listener is reassigned on each bind, so a recycled row opens the profile of its
        // current item, not an earlier one.
        img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MCallHelper.toUserInfoActivity(context,item.getUserID(),"",6);
            }
        });
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both return "". Any other string, even one
     * made only of spaces, is returned unchanged.
     */
    public String nullToEmpty(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        } else {
            return text;
        }
    }
}

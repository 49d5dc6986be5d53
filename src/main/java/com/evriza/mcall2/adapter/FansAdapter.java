/*
 * Binds one follower row: avatar, nickname, sex and role tags, a new-follower badge, an optional
 * signature, and a follow button whose text and selected state follow the attention flag. Clicks
 * on the avatar, the follow button and the row, and long clicks on the row, go to the listeners
 * set on the adapter, which receive the position. After such an action the caller can rebind a
 * single row through upDateItem.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.evriza.mcall2.entity.bean.MyFansBean;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class FansAdapter extends BaseQuickAdapter<MyFansBean.OnlyOneDataBean, BaseViewHolder> {
    private Context context;

    public FansAdapter(Context context) {
        super(R.layout.my_fans_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyFansBean.OnlyOneDataBean item) {
        helper.addOnClickListener(R.id.img_head)
                .addOnClickListener(R.id.btn_attention)
                .addOnClickListener(R.id.rl_main);
        helper.addOnLongClickListener(R.id.rl_main);
        RoundedImageView imgHead = helper.getView(R.id.img_head);
        TextView txtAgeAndSex = helper.getView(R.id.txt_ageAndSex);
        TextView txtArea = helper.getView(R.id.txt_area);
        Button btn_attention = helper.getView(R.id.btn_attention);
        TextView txtAngel = helper.getView(R.id.txt_angel);

        String headPath = AppUtils.formatPath(item.getSmallDataUrl());
        // The avatar loads only when the formatted path is non-empty. Otherwise the recycled view
        // shows the default avatar again.
        if (!TextUtils.isEmpty(headPath)) {
            ImageLoader.getInstance().loadImage(context, imgHead, headPath);
        } else {
            imgHead.setImageResource(R.drawable.default_circle_avatar_bg);
        }
        //name
        helper.setText(R.id.txt_user_name, item.getNickName());
        //sex,age
        MCallHelper.showSexTag(item.isSex(), txtAgeAndSex);
        //设置角色标签
        MCallHelper.showAngleTag(item.isSex(), item.getRoleID(), item.getUserLevel(), txtAngel);

        //new Fans  1新增
        if (item.getIsNew() == 1) {
            helper.setVisible(R.id.img_newFans, true);
            if (item.isSex() == 1) {
                helper.setImageDrawable(R.id.img_newFans, ContextCompat.getDrawable(context, R.drawable.newfans_male_icon));
            } else {
                helper.setImageDrawable(R.id.img_newFans, ContextCompat.getDrawable(context, R.drawable.newfans_female_icon));
            }
        } else {
            helper.setVisible(R.id.img_newFans, false);
        }

        //个性签名显示
        if (!TextUtils.isEmpty(item.getMyTips())) {
            helper.setVisible(R.id.txt_signature, true);
            helper.setText(R.id.txt_signature, item.getMyTips());
        } else {
            helper.setVisible(R.id.txt_signature, false);
        }

        // An attention value of 1 means already followed: the button shows the followed text and
        // is selected, which gives it its selected styling. Any other value shows the follow
        // prompt.
        if (item.getIsAttention() == 1) {
            btn_attention.setText(R.string.haveAttentioned);
            btn_attention.setSelected(true);
        } else {
            btn_attention.setText(R.string.attentionTA);
            btn_attention.setSelected(false);
        }

    }

    /**
     * 局部刷新数据
     */
    public void upDateItem(int position, MyFansBean.OnlyOneDataBean item) {
        notifyItemChanged(position, item);
    }
}

/*
 * Binds each blacklist search row: a button labelled by the user's black relation, a circular
 * avatar, name, age and sex, role and author tags, a VIP badge and a signature. Taps on the button
 * are only registered here, so the item-child click listener set on the adapter decides what a tap
 * does.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evriza.mcall2.entity.bean.SearchResult;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class BlacklistAdapter extends BaseQuickAdapter<SearchResult.OnlyOneDataBean, BaseViewHolder> {

    private Context context;

    public BlacklistAdapter(Context context) {
        super(R.layout.live_blacklist_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchResult.OnlyOneDataBean item) {
        helper.addOnClickListener(R.id.btn_delete);
        Button btnAdd = helper.getView(R.id.btn_delete);
        // Relation 0 means not yet added, so the button reads 添加 and is unselected. Any other
        // value, positive or negative, shows 已添加 in the selected state.
        if (item.getBlackRelation() == 0) {
            btnAdd.setText("添加");
            btnAdd.setSelected(false);
        } else {
            btnAdd.setText("已添加");
            btnAdd.setSelected(true);
        }
        ImageView userHead = helper.getView(R.id.img_head);
        ImageLoader.getInstance().loadCircleImage(context, userHead, item.getSmallDataUrl());

        helper.setText(R.id.txt_user_name, item.getNickName());
        helper.setText(R.id.txt_ageAndSex, "" + item.getAge());
        TextView tvAgeAndSex = helper.getView(R.id.txt_ageAndSex);
        TextView tvAngle = helper.getView(R.id.txt_angle);
        TextView txtAuthor = helper.getView(R.id.txt_author);

        MCallHelper.showAuthorInfo(txtAuthor, item.getLiveType());
        MCallHelper.showAngleTag(0, item.getRoleID(), item.getUserLevel(), tvAngle);
        MCallHelper.showAgeSexTag(item.getAge(), item.getSex(), tvAgeAndSex);
        // Zero or below hides the VIP badge. Both branches set visibility so a recycled row never
        // keeps the previous user's badge.
        if (item.getIsVIP() <= 0) {//非会员
            helper.setVisible(R.id.txt_vip, false);
        } else {
            helper.setVisible(R.id.txt_vip, true);
        }
        helper.setText(R.id.txt_signature, item.getMyTips());       //个性签名
    }
}

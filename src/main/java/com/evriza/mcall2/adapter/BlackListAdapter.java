/*
 * Binds each blocked-user entry to a live_blacklist_item row. The constructor fixes the layout and
 * keeps the Context that convert passes to ImageLoader for the round avatar. convert registers the
 * delete button as a child click, so the screen that hosts this adapter handles removal through
 * the adapter's child-click listener. It then fills in the nickname, the role, age/sex and anchor
 * tags, the VIP badge, and the time the entry was added.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.evriza.mcall2.entity.bean.BlackListBean;
import com.evriza.mcall2.util.DisplayUtil;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class BlackListAdapter extends BaseQuickAdapter<BlackListBean.OnlyOneDataBean,BaseViewHolder> {

    private Context context;

    public BlackListAdapter(Context context) {
        super(R.layout.live_blacklist_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, BlackListBean.OnlyOneDataBean item) {

        //添加事件
        helper.addOnClickListener(R.id.btn_delete);
        //设置文字
        helper.setText(R.id.btn_delete, R.string.delete);

        //头像
        ImageView avatar = (ImageView) helper.getView(R.id.img_head);
        ImageLoader.getInstance().loadCircleImage(context,avatar,item.getDataUrl());
        //昵称
        helper.setText(R.id.txt_user_name,item.getNickName());
        //性别，年龄
        helper.setText(R.id.txt_ageAndSex,item.getAge()+"");
        TextView txtAgeAndSex = (TextView) helper.getView(R.id.txt_ageAndSex);
        TextView txtAngle = (TextView) helper.getView(R.id.txt_angle);

        // The first argument is 0 here, while LiveLineUserAdapter passes the user's sex in the
        // same position.
        MCallHelper.showAngleTag(0,item.getRoleID(),item.getUserLevel(),txtAngle);//标签
        MCallHelper.showAgeSexTag(item.getAge(),item.isSex(),txtAgeAndSex);
        MCallHelper.showAuthorInfo((TextView) helper.getView(R.id.txt_author),item.getLiveType());//主播标识

        //vip标识
        if (item.getIsVIP() <= 0){
            // An IsVIP of 0 or below hides the badge, and any positive value shows it. Both
            // branches set visibility so that a recycled row never keeps the previous user's
            // badge.
            helper.setVisible(R.id.txt_vip,false);
        }else {
            helper.setVisible(R.id.txt_vip,true);
        }
        //签名栏显示添加时间
        helper.setText(R.id.txt_signature, DisplayUtil.getEditTime(item.getAddTime()));
    }
}

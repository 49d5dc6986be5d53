/*
 * Binds each online user into a row showing avatar, name, an optional role status, a live
 * indicator and a sex tag. The role follows a fixed order: anonymous users get the guest name,
 * then connected users, then the room owner, then ordinary users.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evriza.mcall2.entity.bean.LiveOnlineListBean;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.view.voiceLine.BarChartView;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class OppoOnlineUserAdapter extends BaseQuickAdapter<LiveOnlineListBean.OnlyOneDataBean, BaseViewHolder> {


    private Context context;

    public OppoOnlineUserAdapter(Context context) {
        super(R.layout.item_oppo_online_user);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveOnlineListBean.OnlyOneDataBean item) {

        BarChartView bar = helper.getView(R.id.bar);
        FrameLayout fl_living = helper.getView(R.id.fl_living);
        TextView tv_sexTag = helper.getView(R.id.tv_sexTag);
        ImageView iv_head = helper.getView(R.id.iv_head);
        ImageLoader.getInstance().loadImage(context, iv_head, item.getDataUrl());
        // Every value other than 1 is treated as a named user.
        if (item.getIsAnonymous() != 1) {//是否匿名用户
            // Being connected takes priority over being the owner. A user who is both shows the
            // connected status.
            if (item.getIsConnecter() == 1) {  //是否正在连线
                helper.setText(R.id.tv_name, item.getNickName());
                helper.setVisible(R.id.tv_status, true);
                helper.setText(R.id.tv_status, "连线");
            } else {
                if (item.getIsLiveUser() == 1) {  //是否房主
                    helper.setText(R.id.tv_name, item.getNickName());
                    helper.setVisible(R.id.tv_status, true);
                    helper.setText(R.id.tv_status, "房主");
                } else {
                    helper.setText(R.id.tv_name, item.getNickName());
                    helper.setVisible(R.id.tv_status, false);
                }
            }
        } else {
            // Anonymous users always get the fixed guest name with the status hidden.
            helper.setText(R.id.tv_name, "游客");
            helper.setVisible(R.id.tv_status, false);
        }
        // Only the exact value 1 shows the live indicator and starts the bar animation.
        if (item.getIsLiving() == 1) {
            fl_living.setVisibility(View.VISIBLE);
            bar.start();
        } else {
            fl_living.setVisibility(View.GONE);
        }
        // Only the value 1 gets the male icon and blue background. Any other value gets the female
        // icon and its background. The icon is drawn on the tag's left side.
        if (item.getSex() == 1) {
            tv_sexTag.setCompoundDrawablesWithIntrinsicBounds(R.drawable.item_man, 0, 0, 0);
            tv_sexTag.setBackgroundResource(R.drawable.tag_man_blue);

        } else {
            tv_sexTag.setCompoundDrawablesWithIntrinsicBounds(R.drawable.item_woman, 0, 0, 0);
            tv_sexTag.setBackgroundResource(R.drawable.tag_age_sex);
        }


    }
}

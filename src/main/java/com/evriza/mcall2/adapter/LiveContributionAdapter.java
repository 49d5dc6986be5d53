/*
 * Shows a live room's gift contributors as avatar rings. Every row loads its avatar; the row at
 * layout position 0 gets a yellow ring plus a gold marker, and every other row gets a white ring
 * with the marker gone. Avatar taps are registered as child clicks, so the hosting screen reacts
 * through the adapter's child-click listener.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evriza.mcall2.entity.bean.LiveDetailBean;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class LiveContributionAdapter extends BaseQuickAdapter<LiveDetailBean.OnlyOneDataBean.GiftRankUser,BaseViewHolder> {
    private Context context;

    public LiveContributionAdapter(Context context) {
        super(R.layout.live_contribution_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveDetailBean.OnlyOneDataBean.GiftRankUser giftRankUser) {

        //添加事件
        helper.addOnClickListener(R.id.img_avatar);//头像

        //找到控件
        ImageView iv_avatar = (ImageView) helper.getView(R.id.img_avatar);
        ImageView iv_gold = (ImageView) helper.getView(R.id.iv_gold);
        RelativeLayout layout_head = (RelativeLayout) helper.getView(R.id.layout_head);

        // Logs each avatar path on every bind, including rebinds during scrolling.
        com.orhanobut.logger.Logger.d("当前头像 --- "+giftRankUser.getHeaderPath());

        ImageLoader.getInstance().loadImage(context,iv_avatar,giftRankUser.getHeaderPath());



        // Both branches set the ring and the marker, because a recycled first row would otherwise
        // carry its gold marker into a later position.
        if (helper.getLayoutPosition() == 0) {
            layout_head.setBackground(context.getResources().getDrawable(R.drawable.shape_yellow_ring));
            iv_gold.setVisibility(View.VISIBLE);
        }else {
            layout_head.setBackground(context.getResources().getDrawable(R.drawable.shape_white_ring));
            iv_gold.setVisibility(View.GONE);
        }

    }
}

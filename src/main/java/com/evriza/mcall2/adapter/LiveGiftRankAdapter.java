/*
 * Fills the live room gift ranking with avatar, name, wealth level tag, rank marker and
 * contribution value. The rank is the layout position plus one. Ranks 1 to 3 show a coloured
 * circle with a digit, and every other rank shows "NO.n" text. The colour chosen in the same
 * switch is then applied to the contribution text. Avatar taps are registered as child clicks for
 * the host to handle.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evriza.mcall2.entity.bean.LiveGiftRankBean;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.LevelListUtils;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 直播间礼物榜单道具
 */

public class LiveGiftRankAdapter extends BaseQuickAdapter<LiveGiftRankBean.OnlyOneDataBean.RankListBean, BaseViewHolder> {

    private Context context;

    public LiveGiftRankAdapter(Context context) {
        super(R.layout.live_gift_rank_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveGiftRankBean.OnlyOneDataBean.RankListBean item) {
        //点击头像
        helper.addOnClickListener(R.id.img_avatar);
        //获取控件
        ImageView ivAvatar = (ImageView) helper.getView(R.id.img_avatar);
        TextView tvWealth = (TextView) helper.getView(R.id.tv_giftValue);

        //加载头像
        ImageLoader.getInstance().loadImage(context,ivAvatar,item.getDataUrl());
        //加载名字
        helper.setText(R.id.tv_name,item.getNickName());

        //财富等级标签
        ImageView tagIcon = (ImageView) helper.getView(R.id.iv_wealthIcon);
        TextView tagNumLevel = (TextView) helper.getView(R.id.tv_wealthNumLevel);
        RelativeLayout tagWealth = (RelativeLayout) helper.getView(R.id.wealthTag);
        // LevelListUtils receives the wealth level and the three tag views, and sets them up
        // itself.
        LevelListUtils.showWealthById(context,item.getUserWealthLevel(), tagWealth, tagNumLevel, tagIcon);

        //加载排名数字 itemPosition = 0为第一
        int rank = helper.getLayoutPosition()+1;//取出的值从1开始
        // Every branch of the switch overwrites this 0, so the contribution text never gets colour
        // 0.
        int wealthColor = 0;//财富值颜色
        switch (rank){
            case 1:
                helper.setVisible(R.id.tv_rankShape,true);
                helper.setVisible(R.id.tv_rank,false);
                helper.setBackgroundRes(R.id.tv_rankShape, R.drawable.circle_pink_shape);
                helper.setText(R.id.tv_rankShape, "1");
                // Ranks 1, 2 and 3 share the pink_protocol text colour; only their circle drawable
                // differs.
                wealthColor = ContextCompat.getColor(context, R.color.pink_protocol);
                break;
            case 2:
                helper.setVisible(R.id.tv_rankShape,true);
                helper.setVisible(R.id.tv_rank,false);
                helper.setBackgroundRes(R.id.tv_rankShape, R.drawable.circle_yellow_shape);
                helper.setText(R.id.tv_rankShape, "2");
                wealthColor = ContextCompat.getColor(context, R.color.pink_protocol);
                break;
            case 3:
                helper.setVisible(R.id.tv_rankShape,true);
                helper.setVisible(R.id.tv_rank,false);
                helper.setBackgroundRes(R.id.tv_rankShape, R.drawable.circle_blue_shape);
                helper.setText(R.id.tv_rankShape, "3");
                wealthColor = ContextCompat.getColor(context, R.color.pink_protocol);
                break;
            default:
                helper.setVisible(R.id.tv_rankShape,false);
                helper.setVisible(R.id.tv_rank,true);
                // Ranks from 4 up use plain text. Example: rank 12 shows "NO.12" and hides the
                // circle.
                helper.setText(R.id.tv_rank, "NO."+rank);
                wealthColor = ContextCompat.getColor(context, R.color.gray_deep);
                break;
        }
        //加载财富值
        tvWealth.setTextColor(wealthColor);
        // Example: a contribution value of 300 shows "300贡献值" in the colour set just above.
        helper.setText(R.id.tv_giftValue,item.getContributionValue()+"贡献值");
    }


}

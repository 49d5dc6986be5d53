/*
 * Binds contribution-ranking rows for a live room, showing avatar, name, a live indicator, a rank
 * label and the contribution value. The rank label is derived from the adapter position. Tapping
 * the avatar opens that user's profile with a fixed source-page label.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evriza.mcall2.entity.bean.LiveGiftRankBean;
import com.evriza.mcall2.util.DisplayUtil;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.view.voiceLine.BarChartView;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class LiveRankListAdapter extends BaseQuickAdapter<LiveGiftRankBean.OnlyOneDataBean.RankListBean, BaseViewHolder> {
    private Context context;

    public LiveRankListAdapter(Context context) {
        super(R.layout.item_oppo_rank_list);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final LiveGiftRankBean.OnlyOneDataBean.RankListBean bean) {
        helper.addOnClickListener(R.id.img_avatar);
        TextView txt_rank = helper.getView(R.id.txt_rank);
        ImageView img_avatar = helper.getView(R.id.img_avatar);
        FrameLayout fl_living = helper.getView(R.id.fl_living);
        ImageLoader.getInstance().loadImage(context, img_avatar, bean.getDataUrl());
        helper.setText(R.id.tv_name, bean.getNickName());
        BarChartView bar = helper.getView(R.id.bar);
        // Only the exact value 1 shows the live indicator and starts its bar animation. Any other
        // value hides it.
        if (bean.getIsLiving() == 1) {
            fl_living.setVisibility(View.VISIBLE);
            bar.start();
        } else {
            fl_living.setVisibility(View.GONE);
        }
        int adapterPosition = helper.getAdapterPosition();
        // The label is offset by four, so position 0 gets getShowNumber(4) and position 2 gets
        // getShowNumber(6).
        txt_rank.setText(DisplayUtil.getShowNumber(adapterPosition+4));
        // The raw contribution number is concatenated with the fixed suffix, so 120 becomes
        // "120贡献值".
        helper.setText(R.id.tv_value,bean.getContributionValue()+"贡献值");

        img_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean!=null){
                    // This uses the profile overload that takes only a source-page string, with no
                    // source type.
                    MCallHelper.toUserInfoActivity(context,bean.getUserID(),"直播间贡献榜页面");
                }
            }
        });

    }
}

/*
 * Shows popularity ranking rows with a rank, avatar, nickname, live indicator with animated bars,
 * follow button and popularity text. The rank is the row position plus 3, so the first row reads
 * "03". Clicks on the follow button, the live-status area and the avatar are child clicks for the
 * host to handle.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evriza.mcall2.entity.bean.RankBean;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mcall2.view.voiceLine.BarChartView;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class LivePopularListAdapter extends BaseQuickAdapter<RankBean.OnlyOneDataBean.DataBean,BaseViewHolder> {
    private Context context;
    public LivePopularListAdapter(Context context) {
        super(R.layout.live_popular_list_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, RankBean.OnlyOneDataBean.DataBean item) {
        helper.addOnClickListener(R.id.tv_attention)
                .addOnClickListener(R.id.ll_liveStatus)
                .addOnClickListener(R.id.iv_avatar);//小头像

        //排行榜
        int index = helper.getLayoutPosition()+3;
        if (index < 10){
            helper.setText(R.id.tv_rank,"0"+index);
        }else {
            helper.setText(R.id.tv_rank,String.valueOf(index));
        }

        //头像
        RoundedImageView avatar = (RoundedImageView) helper.getView(R.id.iv_avatar);
        ImageLoader.getInstance().loadCircleImage(context,avatar,item.getSmallDataUrl());

        //昵称
        helper.setText(R.id.tv_nick,item.getNickName());

        //标签 年龄，性别，主播标识，在线状态

        TextView angle = (TextView) helper.getView(R.id.tv_ageTag);//性别，年龄
        ImageView vip = (ImageView) helper.getView(R.id.tv_vipTag);
        BarChartView liveStatus = (BarChartView) helper.getView(R.id.listening_anima);
        LinearLayout liveStatusLayout = (LinearLayout) helper.getView(R.id.ll_liveStatus);

        //直播状态
        if (item.getLiveType() > 0){
            liveStatusLayout.setVisibility(View.VISIBLE);
            // The bar animation runs only while LiveType is positive.
            liveStatus.start();
        }else {
            liveStatusLayout.setVisibility(View.GONE);
            // The animation is stopped in this branch so a recycled row from a live user does not
            // keep animating.
            liveStatus.stop();
        }

        //关注
        TextView attention = (TextView) helper.getView(R.id.tv_attention);
        //当前是否关注
        if (item.getIsAttention()){
            attention.setText("已关注");
            // The button is disabled while the user is already followed, so it no longer delivers
            // clicks, and the gray background marks that state.
            attention.setEnabled(false);
            attention.setBackground(context.getResources().getDrawable(R.drawable.btn_gray_bg));
        }else {
            attention.setText("关注ta");
            attention.setEnabled(true);
            attention.setBackground(context.getResources().getDrawable(R.drawable.btn_pink_bg));
        }

        //人气值
        helper.setText(R.id.tv_popularity,item.getShowContent());


        //自己不显示关注按钮
        if (item.getMeterNo().equals(MCallHelper.getCurrentAccount())){
            // Hiding the button on the user's own row runs after the follow-state setup, so
            // visibility is decided last. getMeterNo() must not be null.
            attention.setVisibility(View.GONE);
        }else {
            // Visibility is restored here because a recycled row may last have shown the current
            // user, where the button was hidden.
            attention.setVisibility(View.VISIBLE);
        }

    }
}

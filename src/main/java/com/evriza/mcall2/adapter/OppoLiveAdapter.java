/*
 * Binds live-room cards showing a cover image, title, nickname and sex badge. Each card then takes
 * one of two states based on the current live ID. If the room is live, the card shows the bar
 * animation, audience count and lock icon. If not, it shows the scheduled start time when one
 * exists. Rows are recycled, so each branch sets the visibility of every view it toggles.
 */
package com.evriza.mcall2.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evriza.mcall2.entity.bean.LiveItemBean;
import com.evriza.mcall2.util.DisplayUtil;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mcall2.view.voiceLine.BarChartView;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class OppoLiveAdapter extends BaseQuickAdapter<LiveItemBean.OnlyOneDataBean, BaseViewHolder> {


    private Activity activity;


    public OppoLiveAdapter(Activity activity) {
        super(R.layout.item_oppo_live);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveItemBean.OnlyOneDataBean item) {

        RoundedImageView img_avatar = helper.getView(R.id.img_avatar);
        ImageView iv_sex = helper.getView(R.id.iv_sex);
        FrameLayout fl_sex = helper.getView(R.id.fl_sex);
        TextView tv_predictTime = helper.getView(R.id.tv_predictTime);
        String imageUrl = item.getDataUrl();
        // The default background drawable is used as the placeholder while the cover loads.
        ImageLoader.getInstance().loadImage(activity, img_avatar, imageUrl, R.drawable.default_app_bg);
        helper.setText(R.id.tv_firstTitle, item.getLiveTitle());
        helper.setText(R.id.txt_nickName, item.getNickName());
        // Only a sex value of 1 gets the male icon and blue tag. Every other value, including 0,
        // gets the female icon and tag.
        if (item.getSex() == 1) {
            iv_sex.setImageResource(R.drawable.item_man);
            fl_sex.setBackgroundResource(R.drawable.tag_man_blue);
        } else {
            iv_sex.setImageResource(R.drawable.item_woman);
            fl_sex.setBackgroundResource(R.drawable.tag_age_sex);
        }
        BarChartView listeningAnima = helper.getView(R.id.listening_anima);
        // A positive current live ID means the room is live.
        if (item.getCurrentLiveID() > 0) {//当前直播ID
            listeningAnima.start();
            listeningAnima.setVisibility(View.VISIBLE);
            helper.setVisible(R.id.tv_audienceCount, true);
            helper.setText(R.id.tv_audienceCount,String.valueOf(item.getCurrentUser()));
            // The lock icon follows isIsPass and appears only on live cards.
            helper.setVisible(R.id.iv_lock,item.isIsPass());
            tv_predictTime.setVisibility(View.GONE);
        } else {
            // The animation is stopped here because a recycled card that was live would otherwise
            // keep animating.
            listeningAnima.stop();
            listeningAnima.setVisibility(View.GONE);
            helper.setVisible(R.id.tv_audienceCount, false);
            helper.setVisible(R.id.iv_lock,false);
            // Both a null and an empty trailer time hide the scheduled time. A non-empty value is
            // formatted by getOpenLiveTime.
            if (!TextUtils.isEmpty( item.getTrailerBeginTime())) {//有预告就显示预告时间
                tv_predictTime.setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_predictTime, DisplayUtil.getOpenLiveTime( item.getTrailerBeginTime()));
            }else {
                tv_predictTime.setVisibility(View.GONE);
            }


        }

    }


}

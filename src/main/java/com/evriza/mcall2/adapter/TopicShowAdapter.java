/*
 * Binds topic cards: the cover image, a single rank badge, dynamic and view counts, the title and
 * the description. Tapping a card logs an analytics event, then opens the topic detail with the
 * topic's id and its isShowSoundTab flag.
 */
package com.evriza.mcall2.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evriza.mcall2.entity.bean.TopicShowBean;
import com.evriza.mcall2.util.DisplayUtil;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mh.R;
import com.orhanobut.logger.Logger;

public class TopicShowAdapter extends BaseQuickAdapter<TopicShowBean.OnlyOneDataBean, BaseViewHolder> {

    private Activity activity;

    public TopicShowAdapter(Activity activity) {
        super(R.layout.topic_show_item);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, TopicShowBean.OnlyOneDataBean item) {
        ImageView imageView = helper.getView(R.id.imageView);
        if (!TextUtils.isEmpty(item.getTopicImage())) {
            //话题图片
            ImageLoader.getInstance().loadCenterCropImage(activity, imageView, item.getTopicImage());
        } else {
            // Clearing the image keeps a recycled card from showing another topic's picture when
            // this topic has none.
            imageView.setImageDrawable(null);
        }
        TextView tvRankType = helper.getView(R.id.tv_rankType);
        Logger.d("isNew =" + item.isNew());
        Logger.d("isHot =" + item.isHot());
        //排名类型
        if (item.isNew()) {
            //新
            tvRankType.setVisibility(View.VISIBLE);
            tvRankType.setText("NEW");
            tvRankType.setBackgroundResource(R.drawable.top1_shape);
        } else if (item.isHot()) {
            //热
            tvRankType.setVisibility(View.VISIBLE);
            tvRankType.setText("HOT");
            tvRankType.setBackgroundResource(R.drawable.top2_shape);
        } else if (item.isPrize()) {
            //奖
            tvRankType.setVisibility(View.VISIBLE);
            tvRankType.setText("奖");
            tvRankType.setBackgroundResource(R.drawable.top3_shape);
        } else {
            tvRankType.setVisibility(View.GONE);
        }
        //动态数
        TextView commenNumView = helper.getView(R.id.tv_comment_num);
        // Both counts go through DisplayUtil.getFormat before the "动态" or "浏览" suffix is appended.
        commenNumView.setText(DisplayUtil.getFormat(item.getRealDynamicCount()) + "动态");
        //浏览数
        TextView hotNumView = helper.getView(R.id.tv_hotNum);
        hotNumView.setText(DisplayUtil.getFormat(item.getTotalHotsNum()) + "浏览");
        //话题名称
        helper.setText(R.id.tv_topic_title, item.getTopicTitle());
        //话题描述
        helper.setText(R.id.tv_topic_description, item.getTopicContent());

        //事件处理
        helper.getView(R.id.topic_show_item).setOnClickListener(v -> jumpToTopicDetail(item, v));
    }

    /**
     * Records the event before navigating, using the activity given to the constructor as the
     * context for both calls.
     */
    private void jumpToTopicDetail(TopicShowBean.OnlyOneDataBean bean, View view) {
        MCallHelper.mobclickAgent(activity, "话题", "进入话题详情");
        MCallHelper.toTopicDetailActivity(activity, bean.getAutoID(), bean.isShowSoundTab());
    }
}

/*
 * Binds one expert article row: avatar with a default placeholder, name, time, age tag, title,
 * read count and content text. Clicks on the more icon go to the adapter's child-click listener. A
 * pre-draw listener decides after layout whether to show the open button, and that button opens
 * the article URL in ViewUrlActivity under a fixed title.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.evriza.mcall2.activity.ViewUrlActivity;
import com.evriza.mcall2.entity.bean.NewExpertArticleBean;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ExpertArticleAdapter extends BaseQuickAdapter<NewExpertArticleBean.OnlyOneDataBean, BaseViewHolder> {
    private Context context;

    public ExpertArticleAdapter(Context con) {
        super(R.layout.expert_article_list_item);
        context = con;
    }

    @Override
    protected void convert(BaseViewHolder helper, final NewExpertArticleBean.OnlyOneDataBean item) {
        // Registers the more icon as a child view whose clicks reach the listener set on the
        // adapter, along with the row position.
        helper.addOnClickListener(R.id.iv_more);
        RoundedImageView ivAvatar = helper.getView(R.id.iv_avatar);
        ImageLoader.getInstance().loadImage(context, ivAvatar, item.getSmallDataUrl(), R.drawable.default_app_bg);
        helper.setText(R.id.tv_name, item.getNickName());
        helper.setText(R.id.tv_addTime, item.getAddTime());
        TextView tvAgeTag = helper.getView(R.id.tv_ageTag);
        MCallHelper.showAgeTag(item.getAge(), item.getSex(), tvAgeTag);
        helper.setText(R.id.tv_articleTitle, item.getTitle());
        helper.setText(R.id.tv_readCount, "阅读量：" + item.getViewCount());
        final TextView tvOpen = helper.getView(R.id.tv_open);
        final TextView tvContent = helper.getView(R.id.tv_articleContent);
        //内容满四行时显示展开按钮
        ViewTreeObserver vto = tvContent.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                tvContent.getViewTreeObserver().removeOnPreDrawListener(this);
                if (tvContent.getLineCount() == 4) {
                    tvOpen.setVisibility(View.VISIBLE);
                } else {
                    tvOpen.setVisibility(View.GONE);
                }
                return false;
            }
        });

        tvContent.setText(item.getContentText());
        tvOpen.setOnClickListener(v -> openArticle(item,v));
    }

    /**
     * The clicked view is not read; only the item's URL and the fixed title are passed to the
     * activity.
     */
    private void openArticle(NewExpertArticleBean.OnlyOneDataBean item,View v){
        ViewUrlActivity.openUrlActivity(context, "文章详情", item.getUrl(), true);
    }
}

/*
 * Fills each hot_topic_item row with a topic's image and title, and uses the Context kept by the
 * constructor only for the image load.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.evriza.mcall2.entity.bean.TopicShowBean;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class HotTopicAdapter extends BaseQuickAdapter<TopicShowBean.OnlyOneDataBean,BaseViewHolder> {

    private Context context;

    public HotTopicAdapter(Context context) {
        super(R.layout.hot_topic_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, TopicShowBean.OnlyOneDataBean item) {

        //加载图片
        ImageView hotTopicImage = (ImageView) helper.getView(R.id.iv_hottopic);
        // The image URL comes straight from the item, and ImageLoader's shared instance does the
        // loading into iv_hottopic.
        ImageLoader.getInstance().loadImage(context, hotTopicImage, item.getTopicImage());

        //加载标题
        helper.setText(R.id.tv_hottopic,item.getTopicTitle());

    }
}

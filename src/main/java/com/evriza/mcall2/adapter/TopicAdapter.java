package com.evriza.mcall2.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evriza.mcall2.entity.bean.TopicShowBean;
import com.evriza.mh.R;

/**
 * Topics to attach a voice show to; the selected one is marked.
 */
public class TopicAdapter extends BaseQuickAdapter<TopicShowBean.OnlyOneDataBean, BaseViewHolder> {

    public TopicAdapter(Context context) {
        super(R.layout.item_topic);
    }

    @Override
    protected void convert(BaseViewHolder helper, TopicShowBean.OnlyOneDataBean item) {
        helper.setText(R.id.tv_topic, "#" + item.getTopicTitle() + "#");
        helper.setVisible(R.id.iv_select, item.isSelect());
        helper.getView(R.id.tv_topic).setSelected(item.isSelect());
    }

    /** Rebinds one row after its selection changed. */
    public void updateItem(int position) {
        notifyItemChanged(position + getHeaderLayoutCount());
    }
}

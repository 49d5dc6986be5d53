package com.evriza.mcall2.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evriza.mh.R;

/**
 * Text tags laid out in a flow (search history, recommended topics).
 */
public class FlowTagAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public FlowTagAdapter(Context context) {
        super(R.layout.item_flow_tag);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_tag, item);
    }
}

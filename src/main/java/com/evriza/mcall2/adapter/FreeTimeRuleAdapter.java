/*
 * Shows each free-time rule as a row, with the title and content text taken straight from the
 * FreeTimeRule item and laid out with the layout set in the constructor.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;

import com.evriza.mcall2.entity.bean.FreeTimeRule;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class FreeTimeRuleAdapter extends BaseQuickAdapter<FreeTimeRule, BaseViewHolder> {
    private Context context;

    public FreeTimeRuleAdapter(Context context) {
        super(R.layout.free_time_rule_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, FreeTimeRule item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_content, item.getContent());
    }
}

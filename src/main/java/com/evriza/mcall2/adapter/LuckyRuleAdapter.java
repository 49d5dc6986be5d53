/*
 * Binds each treasure rule to a row of title and content text. Rows come from the quick adapter's
 * data set by the caller, and the constructor keeps no context.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evriza.mcall2.entity.bean.LuckyTreasureBean;
import com.evriza.mh.R;

/**
 * The treasure rules: a title and its text each.
 */
public class LuckyRuleAdapter extends BaseQuickAdapter<LuckyTreasureBean.RuleBean, BaseViewHolder> {

    public LuckyRuleAdapter(Context context) {
        super(R.layout.item_lucky_rule);
    }

    @Override
    protected void convert(BaseViewHolder helper, LuckyTreasureBean.RuleBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_content, item.getContent());
    }
}

/*
 * Binds untyped record objects into rows of time and amount, reading each value by key through
 * ConsumeRecordAdapter.field rather than through typed getters.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evriza.mh.R;

import static com.evriza.mcall2.adapter.ConsumeRecordAdapter.field;

/**
 * The user's own treasure draws: when and how much was put in.
 */
public class MyConsumeRecordAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    public MyConsumeRecordAdapter(Context context) {
        super(R.layout.item_lucky_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        helper.setText(R.id.tv_time, field(item, "AddTime"));
        // The amount comes from field with the keys "MB" and "Money" and is wrapped in a fixed
        // prefix and suffix.
        helper.setText(R.id.tv_content, "投入" + field(item, "MB", "Money") + "声币");
    }
}

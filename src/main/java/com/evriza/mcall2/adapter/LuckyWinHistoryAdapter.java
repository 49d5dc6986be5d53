/*
 * Reads each winner record by its server field names through ConsumeRecordAdapter.field, so the
 * record's class doesn't matter.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evriza.mh.R;

import static com.evriza.mcall2.adapter.ConsumeRecordAdapter.field;

/**
 * The treasure winners: when, who and how much was won.
 */
public class LuckyWinHistoryAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    public LuckyWinHistoryAdapter(Context context) {
        super(R.layout.item_lucky_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        helper.setText(R.id.tv_time, field(item, "AddTime"));
        // The amount comes from WinMoney, or from Money when WinMoney is absent or null; a record
        // with neither shows an empty amount.
        helper.setText(R.id.tv_content, field(item, "NickName") + " 获得" + field(item, "WinMoney", "Money") + "声币");
    }
}

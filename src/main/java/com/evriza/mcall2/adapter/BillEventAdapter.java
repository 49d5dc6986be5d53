/*
 * Binds each bill entry to a row of R.layout.my_bill_event_item, showing its remark, its time and
 * a signed amount, with debits and credits told apart by color.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.evriza.mcall2.entity.bean.MoneyDetail;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 描述：我的账单的adapter
 */
public class BillEventAdapter extends BaseQuickAdapter<MoneyDetail.OnlyOneDataBean, BaseViewHolder> {

    private Context context;

    public BillEventAdapter(Context context) {
        super(R.layout.my_bill_event_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MoneyDetail.OnlyOneDataBean item) {
        helper.setText(R.id.txt_event, item.getRemark());
        helper.setText(R.id.txt_date, item.getShowTime());
        TextView txt_costMoney = (TextView) helper.getView(R.id.txt_costMoney);
        // The sign is read from the text form of currentValue. Any "-" marks a debit, which is
        // shown as is in deep_black. Otherwise a "+" is prepended and new_update_color is used, so
        // -5 shows "-5" and 0 shows "+0".
        if (!TextUtils.isEmpty(String.valueOf(item.getCurrentValue())) && String.valueOf(item.getCurrentValue()).contains("-")) {
            txt_costMoney.setTextColor(context.getResources().getColor(R.color.deep_black));
            txt_costMoney.setText(String.valueOf(item.getCurrentValue()));
        } else {
            txt_costMoney.setText("+" + String.valueOf(item.getCurrentValue()));
            txt_costMoney.setTextColor(context.getResources().getColor(R.color.new_update_color));
        }
    }
}

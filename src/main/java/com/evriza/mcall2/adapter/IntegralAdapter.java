/*
 * Binds each score change to a R.layout.myintegral_item row, showing its type name, score and time
 * as given, and the balance after the change behind the "积分余额：" prefix, so a balance of 120 reads
 * "积分余额：120".
 */
package com.evriza.mcall2.adapter;

import android.content.Context;

import com.evriza.mcall2.entity.bean.MyIntegralBean;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 描述：我的积分的adapter
 */
public class IntegralAdapter extends BaseQuickAdapter<MyIntegralBean.ScoreChangeListBean, BaseViewHolder> {

    private Context context;

    public IntegralAdapter(Context context) {
        super(R.layout.myintegral_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyIntegralBean.ScoreChangeListBean item) {
        helper.setText(R.id.integral_des, item.getTypeName());
        helper.setText(R.id.integral_add, item.getScore());
        helper.setText(R.id.integral_date, item.getAddTime());
        helper.setText(R.id.integral_balance, "积分余额：" + item.getAfterTotalScore());
    }
}

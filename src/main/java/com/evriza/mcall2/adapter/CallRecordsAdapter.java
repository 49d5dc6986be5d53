/*
 * Binds each pending call record to a row: a circular avatar, nickname, start time and tip text,
 * with a fixed evaluate label on the button. The row, the avatar and the button are each
 * registered as child click targets, so the hosting screen tells them apart by view id in its
 * item-child click listener.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evriza.mcall2.entity.bean.IndexBean;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mh.R;

/**
 * Calls that still wait for an evaluation: the row opens the call details, the button evaluates.
 */
public class CallRecordsAdapter extends BaseQuickAdapter<IndexBean.OnlyOneDataBean, BaseViewHolder> {

    private final Context context;

    public CallRecordsAdapter(Context context) {
        super(R.layout.item_call_records);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, IndexBean.OnlyOneDataBean item) {
        helper.addOnClickListener(R.id.rl_main).addOnClickListener(R.id.img_head).addOnClickListener(R.id.btn_calling);
        ImageLoader.getInstance().loadCircleImage(context, (ImageView) helper.getView(R.id.img_head), item.getSmallDataUrl());
        helper.setText(R.id.txt_user_name, item.getNickName());
        helper.setText(R.id.txt_starttime, item.getShowTime());
        helper.setText(R.id.txt_calltime, item.getShowTip());
        // The label is set in code on every bind, whatever text the layout holds.
        helper.setText(R.id.btn_calling, "评价");
    }
}

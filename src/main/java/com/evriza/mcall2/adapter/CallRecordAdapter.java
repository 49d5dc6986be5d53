/*
 * Binds each call-record entry into a row of the allcall_records_item layout, showing a circular
 * avatar, an online marker, the name, start time, tip text and a call button. Avatar and
 * calling-area clicks and main-row long presses are registered with the base adapter, so the
 * hosting screen handles them through the adapter's child click listeners. The call button's state
 * depends only on the entry's call status.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evriza.mcall2.entity.bean.IndexBean;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mh.R;

public class CallRecordAdapter extends BaseQuickAdapter<IndexBean.OnlyOneDataBean, BaseViewHolder> {
    private Context context;

    public CallRecordAdapter(Context context) {
        super(R.layout.allcall_records_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, IndexBean.OnlyOneDataBean item) {
        helper.addOnClickListener(R.id.img_head).addOnClickListener(R.id.rl_calling);
        helper.addOnLongClickListener(R.id.rl_main);

        ImageView imgHead = helper.getView(R.id.img_head);
        TextView txtAgeAndSex = helper.getView(R.id.txt_ageAndSex);
        TextView txtArea = helper.getView(R.id.txt_area);
        TextView btnCall = helper.getView(R.id.btn_calling);
        ImageLoader.getInstance().loadCircleImage(context, imgHead, item.getSmallDataUrl());
        if (item.isIsOnline()) {
            helper.setVisible(R.id.txt_online, true);
        } else {
            helper.setVisible(R.id.txt_online, false);
        }

        helper.setText(R.id.txt_user_name, item.getNickName());
        helper.setText(R.id.txt_starttime, item.getShowTime());
        helper.setText(R.id.txt_calltime, item.getShowTip());
        String strButton;
        // Only status 2 or 5 enables the button with the first label; any other status, such as 3,
        // disables it and shows the second label.
        if (item.getCallStatus() == 2 || item.getCallStatus() == 5) {
            btnCall.setEnabled(true);
            strButton = "重新拨打";
        } else {
            btnCall.setEnabled(false);
            strButton = "请勿打扰";
        }
        btnCall.setText(strButton);
    }

}

/*
 * Binds one free-call allowance row: type message, remaining minutes, used over total minutes,
 * expiry message and a progress bar. The bar's width is the used share of the screen width minus
 * 30 dp, written directly into its layout params. The four text views are stored in fields and
 * overwritten on each bind, so they refer only to the row bound last.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evriza.mcall2.entity.bean.FreeTimeBean;
import com.evriza.mcall2.util.ScreenUtils;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.orhanobut.logger.Logger;

public class FreeTimeAdapter extends BaseQuickAdapter<FreeTimeBean.FreeCallInfoBean, BaseViewHolder> {
    private Context context;
    TextView titleView;
    TextView resetTimeView;
    TextView usedTimeView;
    TextView timeUpView;

    public FreeTimeAdapter(Context context) {
        super(R.layout.free_time_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, FreeTimeBean.FreeCallInfoBean item) {
        titleView = helper.getView(R.id.tv_title);
        resetTimeView = helper.getView(R.id.tv_reset_time);
        usedTimeView = helper.getView(R.id.tv_used_time);
        timeUpView = helper.getView(R.id.tv_time_up);
        titleView.setText(item.getFreeCallTypeMsg());
        resetTimeView.setText(item.getCanUseMinute() + "分钟");
        usedTimeView.setText(item.getUsedMinute() + "分钟/共" + item.getTotalMinute() + "分钟");
        timeUpView.setText(item.getExpireMsg());
        View progressView = helper.getView(R.id.view_progress);
        // The full bar width is the screen width less 30 dp converted to pixels.
        int maxWidth = ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 30.0F);
        // A total of zero shows an empty bar, so a recycled view does not keep the width from the
        // last row bound to it.
        if (item.getTotalMinute() != 0) {
            // Multiplying before dividing keeps integer precision. For example, 30 used of 60
            // total with a 1000 px maximum gives 30 * 1000 / 60 = 500 px.
            int progressViewWidth = item.getUsedMinute() * maxWidth / item.getTotalMinute();
            Logger.d("progressViewWidth =" + progressViewWidth + ",maxWidth=" + maxWidth);
            ViewGroup.LayoutParams layoutParams = progressView.getLayoutParams();
            layoutParams.width = progressViewWidth;
            // The height is fixed at 10 dp here; the zero-total branch keeps whatever height the
            // params already had.
            layoutParams.height = ScreenUtils.dip2px(context, 10.0F);
            progressView.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = progressView.getLayoutParams();
            layoutParams.width = 0;
            progressView.setLayoutParams(layoutParams);
        }
    }
}

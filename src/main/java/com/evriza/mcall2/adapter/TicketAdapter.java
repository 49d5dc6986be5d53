/*
 * Binds coupon rows and routes taps on them. Valid tickets open the trial-call page for type 1 or
 * the recharge page for other types. Expired ones only show a toast naming the ticket kind.
 * Validity also picks the background and enables or disables the row's texts.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evriza.mcall2.activity.MyBalanceActivity;
import com.evriza.mcall2.activity.NewBoonActivity;
import com.evriza.mcall2.entity.bean.TicketBean;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DecimalFormat;

public class TicketAdapter extends BaseQuickAdapter<TicketBean.OnlyOneDataBean, BaseViewHolder> {
    private Context context;

    public TicketAdapter(Context context){
        super(R.layout.reward_ticket_item);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, TicketBean.OnlyOneDataBean item) {
        RelativeLayout rl_content = helper.getView(R.id.rl_content);
        TextView tv_freeValue = helper.getView(R.id.tv_freeValue);
        TextView tv_ticketTypeName = helper.getView(R.id.tv_ticketTypeName);
        TextView tv_ticketName = helper.getView(R.id.tv_ticketName);
        TextView tv_endTime = helper.getView(R.id.tv_endTime);
        TextView tv_isValid = helper.getView(R.id.tv_isValid);
        int isValid = item.getIsValid();//1：有效 其他：无效
        int ticketType = item.getTicketType();//1：通话体验券 其他：充值优惠券
        // Every view's enabled state is set in both branches, so recycled rows pick up the right
        // look.
        if (isValid == 1){
            rl_content.setBackgroundResource(R.drawable.img_ticket_bg_normal);
            tv_isValid.setText("去使用");
            tv_isValid.setEnabled(true);
            tv_freeValue.setEnabled(true);
            tv_ticketTypeName.setEnabled(true);
            tv_ticketName.setEnabled(true);
        }else {
            rl_content.setBackgroundResource(R.drawable.img_ticket_bg_limit);
            tv_isValid.setText("已失效");
            tv_isValid.setEnabled(false);
            tv_freeValue.setEnabled(false);
            tv_ticketTypeName.setEnabled(false);
            tv_ticketName.setEnabled(false);
        }
        tv_endTime.setText("有效期至：" + item.getEndTime());
        String freeValue;
        // Type 1 shows minutes, so 30 becomes 30分钟. Other types show an empty string for a null or
        // empty value and a percentage otherwise.
        if (ticketType == 1){
            freeValue = item.getFreeValue() + "分钟";
        }else if (TextUtils.isEmpty(item.getFreeValue())){
            freeValue = "";
        }else {
            // The value must parse as a decimal. It is scaled by 100 and printed with no fraction
            // digits, so 0.85 gives 85%.
            double v = Double.valueOf(nullToEmpty(item.getFreeValue())) * 100;
            freeValue = new DecimalFormat("#").format(v) + "%";
        }
        tv_freeValue.setText(freeValue);
        tv_ticketTypeName.setText(nullToEmpty(item.getTicketTypeName()));
        tv_ticketName.setText(nullToEmpty(item.getTicketName()));

        // isValid and ticketType are fixed at bind time, while the choice of target page re-reads
        // the item's ticket type on each tap.
        rl_content.setOnClickListener(v -> {
            if (isValid == 1){
                if (item.getTicketType() == 1){
                    Intent intent = new Intent(context, NewBoonActivity.class);
                    context.startActivity(intent);
                }else {
                    MyBalanceActivity.openRechargeActivity(context);
                }
            }else {
                ToastUtils.showToast(ticketType == 1 ? "该通话体验券已过期" : "该充值优惠券已过期");
            }
        });
    }

    //对字符串为null进行处理
    public String nullToEmpty(String str){
        if (TextUtils.isEmpty(str)){
            return "";
        }
        return str;
    }
}

/*
 * Binds payment-method entries into pay_type_item rows. The type string selects one of four logo
 * and label pairs, and isEnable picks the colored or the gray logo. A type matching none of the
 * four leaves the logo and label unchanged. Enabled rows get dark text, a hidden "not supported"
 * note and a marker reflecting isSelect. Disabled rows get gray text, the note shown, a fixed
 * disabled marker and a disabled rl_main.
 */
package com.evriza.mcall2.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.evriza.mcall2.entity.bean.PayTypeBean;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class PayTypeAdapter extends BaseQuickAdapter<PayTypeBean,BaseViewHolder> {

    private Context context;

    public PayTypeAdapter(Context context) {
        super(R.layout.pay_type_item);
        this.context = context;
    }


    @Override
    protected void convert(BaseViewHolder helper, PayTypeBean item) {
        ImageView iv_payLogo=helper.getView(R.id.iv_payLogo);
        TextView tv_payType=helper.getView(R.id.tv_payType);
        ImageView iv_selected=helper.getView(R.id.iv_selected);

       // equals is called on getType(), so the type must not be null.
       if(item.getType().equals("WeiChatPay")){
           iv_payLogo.setImageResource( item.isEnable()==true?R.drawable.wx_pay_logo:R.drawable.gray_wx_pay_logo);
           tv_payType.setText("微信支付");
       }else if( item.getType().equals("Alipay")){
           iv_payLogo.setImageResource( item.isEnable()==true?R.drawable.ali_pay_logo:R.drawable.gray_ali_pay_logo);
           tv_payType.setText("支付宝");
       }else  if(item.getType().equals("Unionpay")){
           iv_payLogo.setImageResource( item.isEnable()==true?R.drawable.union_pay_logo:R.drawable.gray_union_pay_logo);
           tv_payType.setText("银联");
       }else if(item.getType().equals("NotePay")){
           iv_payLogo.setImageResource( item.isEnable()==true?R.drawable.sms_pay_logo:R.drawable.gray_sms_pay_logo);
           tv_payType.setText("短信");
       }


        if(item.isEnable()){
            tv_payType.setTextColor(ContextCompat.getColor(context,R.color.deep_black));
            helper.setVisible(R.id.tv_noSupportType,false);

           // The selector drawable together with setSelected shows whether this method is the
           // chosen one.
           iv_selected.setImageResource(R.drawable.vip_pay_type_selector);
            iv_selected.setSelected(item.isSelect());
        }else {//灰色信息
            tv_payType.setTextColor(ContextCompat.getColor(context,R.color.gray_middle));
            helper.setVisible(R.id.tv_noSupportType,true);

            iv_selected.setImageResource(R.drawable.unenable_selected);
        }
        // The enabled flag is set on every bind, so recycled rows follow the current item.
        helper.getView(R.id.rl_main).setEnabled(item.isEnable());
    }
}

/*
 * Places no order: pay only stores the activity, pay type and balance and flashes the loading
 * dialog. onResult turns a status code and the stored pay type into an analytics event. For a VIP
 * payment (pay type 1002) with state 100 it also posts an is_finish_vip MessageEvent. onResult
 * relies on pay having run first, because payType stays null until then and every branch is
 * skipped.
 */
package com.evriza.mcall2.pay.local;

import android.app.Activity;
import android.util.Log;

import com.evriza.mcall2.entity.bean.PayBalanceBean;
import com.evriza.mcall2.entity.bean.PayTypeBean;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.pay.BasePayHelper;
import com.evriza.mcall2.util.LoadingDialogUtils;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class LocalPayChannel extends BasePayHelper {

    private Activity activity;
    private PayTypeBean payType;


    private final String channelId = "30636";

    private String orderNo = "";

    private String remark = "";

    private PayBalanceBean.OnlyOneDataBean balance;

    public LocalPayChannel() {
    }

    @Override
    public void exitSDK(Object object) {

    }

    @Override
    public void initSDK(Object object) {
        // The cast throws ClassCastException if anything other than an Activity is passed, and
        // onResult later uses this activity for its analytics calls.
        this.activity = (Activity) object;
    }

    @Override
    public void onActivityCreate() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityDestroy() {

    }

    @Override
    public void onCreateOrder(Object object) {

    }

    public void onResult(int state, String msg, String orderId) {
        Log.v("Test", "状态码：" + state);
        Log.v("Test", "数据说明：" + msg);
        Log.v("Test", "订单号：" + orderId);
        ToastUtils.showToast(msg);
        // Branches are tried in order and at most one fires. A null payType, or any state other
        // than 100, 101 or 109, skips them all, leaving only the toast and the log lines. Pay type
        // 1002 is reported under the vip_pay key and 1001 under meibi_pay.
        if (payType != null && payType.getPayForType() == 1002 && state == 100) {
            MCallHelper.mobclickAgent(activity, "vip_pay", "会员充值成功");
            // Only the VIP success branch posts an event; a 1001 success only records analytics.
            EventBus.getDefault().post(new MessageEvent("is_finish_vip",true));
        } else if (payType != null && payType.getPayForType() == 1002 && state == 101) {
            MCallHelper.mobclickAgent(activity, "vip_pay", "会员充值失败");
        } else if (payType != null && payType.getPayForType() == 1002 && state == 109) {
            MCallHelper.mobclickAgent(activity, "vip_pay", "会员充值取消");
        } else if (payType != null && payType.getPayForType() == 1001 && state == 100) {
            MCallHelper.mobclickAgent(activity, "meibi_pay", "声币充值成功");
        } else if (payType != null && payType.getPayForType() == 1001 && state == 101) {
            MCallHelper.mobclickAgent(activity, "meibi_pay", "声币充值失败");
        } else if (payType != null && payType.getPayForType() == 1001 && state == 109) {
            MCallHelper.mobclickAgent(activity, "meibi_pay", "声币充值取消");
        }
        Log.i("devlog", "resultCode=" + state);
    }

    @Override
    public void operate(int action, Object object) {

    }

    @Override
    public void pay(Activity activity, PayTypeBean payType, PayBalanceBean.OnlyOneDataBean balance) {
        // These fields are kept so a later onResult can tell which product was paid for and which
        // activity to report against.
        this.activity = activity;
        this.payType = payType;
        this.balance = balance;
        showLoading();
        LoadingDialogUtils.hideLoadingDialog(activity);
    }


    private void showLoading() {
        LoadingDialogUtils.showLoadingDialog(activity, false);
    }
}

/*
 * Places a payment order on the server and hands the returned transaction number to UpmpPayHelper,
 * then turns the payment outcome into analytics and bus events. pay stores the activity, pay type
 * and balance, then calls createVipOrder for pay type 1002 or createCashOrder for 1001. Both build
 * a header map and a parameter map, call ApiClient, and on a successful response read Data.tn and
 * pass it to payVsofo. payVsofo starts the payment and routes its callback through handlePayResult
 * to onResult. The fields set in pay are shared state read by the request builders and onResult,
 * so pay must run before any of them.
 */
package com.evriza.mcall2.pay.union;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.constant.AppConstants;
import com.evriza.mcall2.entity.bean.PayBalanceBean;
import com.evriza.mcall2.entity.bean.PayTypeBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.entity.event.VipPayEvent;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.pay.BasePayHelper;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.LoadingDialogUtils;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.NetworkUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.upmppay.UpmpPayHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UnionPayChannel extends BasePayHelper {

    private Activity activity;
    private PayTypeBean payType;
    private PayBalanceBean.OnlyOneDataBean balance;

    private String orderRemark = "";

    private String accountNo = "";

    private String extraInfo = "";

    public UnionPayChannel() {
    }

    @Override
    public void exitSDK(Object object) {
    }

    @Override
    public void initSDK(Object object) {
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
    public void operate(int actionType, Object object) {
    }

    @Override
    public void onCreateOrder(Object object) {
    }

    @Override
    public void pay(final Activity activity, PayTypeBean payType, PayBalanceBean.OnlyOneDataBean balance) {
        this.activity = activity;
        this.payType = payType;
        this.balance = balance;
        // Any other pay-for type places no order, and only the loading dialog is hidden.
        switch (payType.getPayForType()) {
            case 1002:
                createVipOrder();
                break;
            case 1001:
                createCashOrder();
                break;
        }
        LoadingDialogUtils.hideLoadingDialog(activity);
    }

    public void onResult(int state, String msg, String orderId) {
        Log.v("Test", "状态码：" + state);
        Log.v("Test", "数据说明：" + msg);
        Log.v("Test", "订单号：" + orderId);
        ToastUtils.showToast(msg);
        // Each branch pairs a pay type with state 100, 101 or 109 and logs the matching success,
        // failure or cancel label. A null payType or any other state reaches the else and returns,
        // after the toast has already shown msg.
        if (payType != null && payType.getPayForType() == 1002 && state == 100) {
            MCallHelper.mobclickAgent(activity, "vip_pay", "会员充值成功");
            EventBus.getDefault().post(new MessageEvent("is_finish_vip", true));
            // A VIP success posts two events, an is_finish_vip MessageEvent and a VipPayEvent
            // flagged true, so listeners of either type learn of it.
            EventBus.getDefault().post(new VipPayEvent(true, "description"));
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
        } else {
            return;
        }
    }

    /**
     * 银联 -- 创建声币订单
     */
    private void createCashOrder() {
        Map params = new HashMap<String, String>();
        // The server method name travels in the header under RequestKeys.HEADER_METHOD, while the
        // order details go in params.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put(RequestKeys.HEADER_METHOD, "CreatePayOrder");
        params.put("ChannelID", AppConstants.CHANNEL_ID);
        params.put("UseType", "1");
        params.put("ValueID", payType.payId);
        // The amount paid and the amount credited are sent as separate values, turned into text by
        // string concatenation; a cash pay value of 6 becomes "6".
        params.put("PayMoney", "" + balance.getCashPayValue());
        params.put("GetMoney", "" + balance.getCashValue());
        params.put("PayType", payType.payType);
        params.put("OrderRemark", "安卓客户端声币充值");
        params.put("body", "乐语充值");
        params.put("PackName", MCallApplication.getInstance().getPackageName());
        params.put("detail", "乐语账户充值" + balance.getCashPayValue() + "声币");
        params.put("IP", NetworkUtils.getInstance().getIPAddress(MCallApplication.getInstance().getContext()));
        params.put("Version", AppUtils.getAppVersion(MCallApplication.getInstance().getContext()));
        // Both meter number fields take the current User's own meter number.
        params.put("ToMeterNo", User.getInstance().getMeterNo());
        params.put("FromMeterNo", User.getInstance().getMeterNo());
        ApiClient.getInstance().createPayOrder(headers, params, new ResultObserver() {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                com.orhanobut.logger.Logger.d("银联支付下单 --- " + response.toString());
                // Only a response whose return status is true is parsed; any other response gets
                // nothing beyond the superclass onNext call.
                if (response.isReturnStatus()) {
                    try {
                        Gson gson = new Gson();
                        // The response is serialized back to JSON with Gson so that its Data
                        // object can be read with org.json.
                        String gsno = gson.toJson(response);
                        JSONObject object = new JSONObject(gsno);
                        JSONObject jo = object.optJSONObject("Data");
                        String tn = jo.optString("tn");
                        jo.optString("msg");
                        // optString yields an empty string when tn is absent, so in that case no
                        // payment is started.
                        if (!TextUtils.isEmpty(tn)) {
                            payVsofo(tn);//支付
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 银联 -- 创建 VIP 订单
     */
    public void createVipOrder() {
        Map params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        headers.put(RequestKeys.HEADER_METHOD, "CreateVIPOrder");
        params.put("ChannelID", AppConstants.CHANNEL_ID);
        params.put("UseType", "1");
        // Unlike the cash order, the VIP order sends the package id as AutoID and adds ProductType
        // and VipMonth, with no GetMoney amount.
        params.put("AutoID", payType.payId);
        params.put("CashPayValue", "" + balance.getCashPayValue());
        params.put("PayType", payType.payType);
        params.put("ProductType", "6");
        params.put("VipMonth", "" + balance.getVipMonth());
        params.put("OrderRemark", "安卓客户端VIP充值");
        params.put("body", "乐语VIP充值");
        params.put("PackName", MCallApplication.getInstance().getPackageName());
        // With getVipMonth() returning 3, the detail text carries 3 as the number of VIP months.
        params.put("detail", "乐语充值" + balance.getVipMonth() + "个月VIP");
        params.put("IP", NetworkUtils.getInstance().getIPAddress(MCallApplication.getInstance().getContext()));
        params.put("Version", AppUtils.getAppVersion(MCallApplication.getInstance().getContext()));
        params.put("ToMeterNo", User.getInstance().getMeterNo());
        params.put("FromMeterNo", User.getInstance().getMeterNo());
        ApiClient.getInstance().createVipOrder(headers, params, new ResultObserver() {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                com.orhanobut.logger.Logger.d("银联支付下单 --- " + response.toString());
                if (response.isReturnStatus()) {
                    try {
                        Gson gson = new Gson();
                        String gsno = gson.toJson(response);
                        JSONObject object = new JSONObject(gsno);
                        JSONObject jo = object.optJSONObject("Data");
                        String tn = jo.optString("tn");
                        if (!TextUtils.isEmpty(tn)) {
                            jo.optString("msg");
                            payVsofo(tn);//支付
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }


    public void payVsofo(String nO) {
        // nO is the tn from the order response. The lambda adapts UpmpPayHelper's result callback
        // to handlePayResult.
        UpmpPayHelper.startPay(activity, orderRemark, nO,
                (state, msg, orderId) -> handlePayResult(state, msg, orderId)
        );
    }

    /**
     * The only link from the payment callback to onResult, which still needs payType and activity
     * as pay set them.
     */
    private void handlePayResult(int state, String msg, String orderId) {
        onResult(state, msg, orderId);
    }
}

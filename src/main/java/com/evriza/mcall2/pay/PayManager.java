package com.evriza.mcall2.pay;

import android.app.Activity;

import com.evriza.mcall2.entity.bean.PayBalanceBean;
import com.evriza.mcall2.entity.bean.PayTypeBean;
import com.evriza.mcall2.pay.local.LocalPayChannel;
import com.evriza.mcall2.pay.union.UnionPayChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * Picks the payment channel by the pay type (WeiChatPay: WeChat, Unionpay: UnionPay, Alipay and
 * NotePay: the local channel), initialises it with the activity and starts the payment. One helper
 * is kept per channel.
 */
public class PayManager {
    /** Pay type of the last payment started. */
    public static String currentPayType = "";
    private static PayManager instance;
    private final Map<String, BasePayHelper> helpers = new HashMap<>();

    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public void pay(Activity activity, PayTypeBean payType, PayBalanceBean.OnlyOneDataBean balance) {
        String type = payType == null || payType.getType() == null ? "" : payType.getType();
        currentPayType = type;
        BasePayHelper helper = helpers.get(type);
        if (helper == null) {
            switch (type) {
                case "WeiChatPay":
                    helper = new WxPayHelper();
                    break;
                case "Unionpay":
                    helper = new UnionPayChannel();
                    break;
                case "Alipay":
                case "NotePay":
                    helper = new LocalPayChannel();
                    break;
                default:
                    return;
            }
            helpers.put(type, helper);
        }
        helper.initSDK(activity);
        helper.pay(activity, payType, balance);
    }
}

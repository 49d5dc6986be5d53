// Stand-in for the maker's WeChat pay launcher library (not served; billing stand-in). No payment can be made
// here, so startPay answers 109 (cancelled) on the main thread. Only a test's own call to answerPaidForTest(true)
// makes it answer 100 (paid).
package com.evriza.wx.wxpaylib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelpay.PayReq;

public class WxPayLauncher {
    public static final int RESULT_SUCCESS = 100;
    public static final int RESULT_FAIL = 101;
    public static final int RESULT_CANCEL = 109;
    private static volatile boolean paidForTest;

    public interface PayCallback {
        void onResult(int result, String resultInfo, String orderNo);
    }

    /** Test only: answer paid (100) instead of cancelled (109); default false. */
    public static void answerPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public static void startPay(Activity activity, final PayReq req, final PayCallback callback) {
        final boolean paid = paidForTest;
        final String orderNo = req == null ? null : req.prepayId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) return;
            if (req == null) callback.onResult(RESULT_FAIL, "支付参数错误", null);
            else if (paid) callback.onResult(RESULT_SUCCESS, "支付成功", orderNo);
            else callback.onResult(RESULT_CANCEL, "支付已取消", orderNo);
        });
    }
}

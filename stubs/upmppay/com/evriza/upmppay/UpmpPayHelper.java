// Stand-in for the maker's UnionPay helper library (not served; billing stand-in). No payment can be made here,
// so startPay answers 109 (cancelled) on the main thread. Only a test's own call to answerPaidForTest(true) makes
// it answer 100 (paid).
package com.evriza.upmppay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class UpmpPayHelper {
    public static final int STATE_SUCCESS = 100;
    public static final int STATE_FAIL = 101;
    public static final int STATE_CANCEL = 109;
    private static volatile boolean paidForTest;

    public interface PayCallback {
        void onResult(int state, String msg, String orderId);
    }

    /** Test only: answer paid (100) instead of cancelled (109); default false. */
    public static void answerPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** tn is the UnionPay transaction number of the server's order; it is reported back as the order id. */
    public static void startPay(Activity activity, String orderRemark, final String tn, final PayCallback callback) {
        final boolean paid = paidForTest;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) return;
            if (TextUtils.isEmpty(tn)) callback.onResult(STATE_FAIL, "订单号为空", tn);
            else if (paid) callback.onResult(STATE_SUCCESS, "支付成功", tn);
            else callback.onResult(STATE_CANCEL, "支付已取消", tn);
        });
    }
}

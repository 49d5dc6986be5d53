// Stand-in for the WeChat open SDK (billing stand-in): there is no WeChat app here, so the handle reports WeChat
// as not installed and sends nothing. Only a test's own call to presentForTest(true) makes it report WeChat
// present, so that the payment flow reaches the pay launcher (which answers unpaid unless that test says otherwise).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {
    private static volatile boolean presentForTest;

    /** Test only: pretend WeChat is installed and supports the pay API (default false). */
    public static void presentForTest(boolean present) {
        presentForTest = present;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            private String registeredId;

            @Override
            public boolean registerApp(String id) {
                registeredId = id;
                return id != null && !id.isEmpty();
            }

            @Override
            public boolean isWXAppInstalled() {
                return presentForTest;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return presentForTest;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return presentForTest && registeredId != null && req != null;
            }
        };
    }
}

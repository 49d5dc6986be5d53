// Stand-in for ESSocialSDK (not served): third-party login. Without WeChat or QQ (see SocialUtils) a login ends at
// once as cancelled: an SSOBusEvent TYPE_CANCEL is posted on the bus (main thread).
package com.elbbbird.android.socialsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elbbbird.android.socialsdk.otto.BusProvider;
import com.elbbbird.android.socialsdk.otto.SSOBusEvent;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class SocialSDK {
    private static boolean debug;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void doOauthVerify(Activity activity, SHARE_MEDIA platform) {
        if (debug) Log.d("SocialSDK", "oauth " + platform + ": app not installed, cancelled");
        new Handler(Looper.getMainLooper()).post(() ->
                BusProvider.getInstance().post(new SSOBusEvent(SSOBusEvent.TYPE_CANCEL, null, platform + " not installed")));
    }

    /** Forwards QQ's login result; no QQ login is ever started here, so there is nothing to forward. */
    public static void oauthQQCallback(int requestCode, int resultCode, Intent data) {
    }
}

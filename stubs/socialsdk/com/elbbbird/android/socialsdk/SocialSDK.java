// Stand-in for ESSocialSDK (not served): third-party login. Without WeChat or QQ (see SocialUtils) a login ends at
// once as cancelled: an SSOBusEvent TYPE_CANCEL is posted on the bus (main thread). Only a test's own call may set
// testUser, the account the user then signs in with (TYPE_SUCCESS).
package com.elbbbird.android.socialsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elbbbird.android.socialsdk.model.SocialUser;
import com.elbbbird.android.socialsdk.otto.BusProvider;
import com.elbbbird.android.socialsdk.otto.SSOBusEvent;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class SocialSDK {
    private static boolean debug;
    /** Test-only: the account signed in to WeChat (type TYPE_WECHAT) or QQ (TYPE_QQ); null: neither is installed. */
    public static SocialUser testUser;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void doOauthVerify(Activity activity, SHARE_MEDIA platform) {
        if (debug) Log.d("SocialSDK", "oauth " + platform + ": app not installed, cancelled");
        SocialUser user = testUser;
        boolean signedIn = user != null && user.getType() == (platform == SHARE_MEDIA.QQ ? SocialUser.TYPE_QQ : SocialUser.TYPE_WECHAT);
        new Handler(Looper.getMainLooper()).post(() -> BusProvider.getInstance().post(signedIn
                ? new SSOBusEvent(SSOBusEvent.TYPE_SUCCESS, user, null)
                : new SSOBusEvent(SSOBusEvent.TYPE_CANCEL, null, platform + " not installed")));
    }

    /** Forwards QQ's login result; no QQ login is ever started here, so there is nothing to forward. */
    public static void oauthQQCallback(int requestCode, int resultCode, Intent data) {
    }
}

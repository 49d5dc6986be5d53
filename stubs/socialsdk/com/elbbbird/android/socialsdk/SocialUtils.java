// Stand-in for ESSocialSDK (not served): whether WeChat / QQ can be used. The stand-in has no bridge to either
// app, so both count as not installed and the app takes its own "not installed" branch, unless a test's own call
// set SocialSDK.testUser.
package com.elbbbird.android.socialsdk;

import android.content.Context;

import com.elbbbird.android.socialsdk.model.SocialUser;

public class SocialUtils {
    public static boolean isInstalledWeChat(Context context) {
        return SocialSDK.testUser != null && SocialSDK.testUser.getType() == SocialUser.TYPE_WECHAT;
    }

    public static boolean isInstalledQQ(Context context) {
        return SocialSDK.testUser != null && SocialSDK.testUser.getType() == SocialUser.TYPE_QQ;
    }
}

// Stand-in for ESSocialSDK (not served): whether WeChat / QQ can be used. The stand-in has no bridge to either
// app, so both count as not installed and the app takes its own "not installed" branch.
package com.elbbbird.android.socialsdk;

import android.content.Context;

public class SocialUtils {
    public static boolean isInstalledWeChat(Context context) {
        return false;
    }

    public static boolean isInstalledQQ(Context context) {
        return false;
    }
}

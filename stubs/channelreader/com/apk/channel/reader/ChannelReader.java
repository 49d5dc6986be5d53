// Stand-in for the APK channel reader (not served): the channel from the app's manifest meta-data CHANNEL (or
// UMENG_CHANNEL); null when neither is there.
package com.apk.channel.reader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ChannelReader {
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta == null) return null;
            Object channel = meta.get("CHANNEL") != null ? meta.get("CHANNEL") : meta.get("UMENG_CHANNEL");
            return channel == null ? null : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

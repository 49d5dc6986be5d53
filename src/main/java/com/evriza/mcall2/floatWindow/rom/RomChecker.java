package com.evriza.mcall2.floatWindow.rom;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/** Tells the phone ROM apart, for ROM-specific background and float permission hints. */
public class RomChecker {

    /** MIUI sets ro.miui.ui.version.name. */
    public static boolean checkIsMiuiRom() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    /** Vivo ROMs (Funtouch OS) set ro.vivo.os.version, or report the maker as vivo. */
    public static boolean checkIsVivoRom() {
        return !TextUtils.isEmpty(getSystemProperty("ro.vivo.os.version"))
                || "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}

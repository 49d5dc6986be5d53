/*
 * Reads and writes single typed values in private SharedPreferences files. Every Context overload
 * goes through one helper that opens the fixed file named by SP_NAME. Every String overload opens
 * the file with that name through the application context instead. All writes use apply(), so the
 * new value is in memory at once and reaches disk in the background; a read right after a write
 * already sees it.
 */
package com.evriza.mcall2.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evriza.mcall2.MCallApplication;

/**
 * Small helpers over the app's SharedPreferences file. The overloads that take a String instead of
 * a Context use that string as the name of a separate preferences file.
 */
public class SpUtils {

    private static final String SP_NAME = "mcall_config";

    private static SharedPreferences sp(Context context) {
        // A null context is replaced by the application's context, so callers without one still
        // reach the same file.
        Context ctx = context != null ? context : MCallApplication.getInstance().getContext();
        return ctx.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The name picks the file, so the same key in two files holds two separate values, and none of
     * them touches the SP_NAME file.
     */
    private static SharedPreferences sp(String spName) {
        return MCallApplication.getInstance().getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A missing key reads as an empty string, never null.
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(String spName, String key, String defValue) {
        return sp(spName).getString(key, defValue);
    }

    public static void putString(String spName, String key, String value) {
        sp(spName).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        // A missing key reads as false.
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }
}

/*
 * Gathers device and network facts through one shared instance: identifiers, build strings,
 * connection type and the local IPv4 address. The no-argument methods read system services through
 * the application context from MCallApplication, while getNetworkState and getIPAddress take a
 * caller's context. getImei can only fall back to an OAID after getAllDeviceIds has run and its
 * SDK callback has written "OAID" through SpUtils. Failures in the SDK, telephony lookup and
 * interface enumeration are caught and become empty results or a log line rather than exceptions.
 */
package com.evriza.mcall2.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.evriza.mcall2.MCallApplication;
import com.orhanobut.logger.Logger;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device and network facts sent with requests: ids, model, network type and address.
 */
public class NetworkUtils {
    /**
     * Created eagerly and holding no instance fields, so every caller shares the same stateless
     * behaviour.
     */
    private static final NetworkUtils INSTANCE = new NetworkUtils();

    /** Values of getNetworkType(). */
    public static final int NETWORK_NONE = 0;
    /**
     * NETWORK_WIFI and NETWORK_MOBILE are what getNetworkType returns for a connection;
     * getIPAddress only compares against NETWORK_NONE.
     */
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    public static NetworkUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on every call, so the no-argument methods need MCallApplication.getInstance() to
     * return a live application.
     */
    private Context appContext() {
        return MCallApplication.getInstance().getContext();
    }

    /**
     * Asks the device-id SDK for OAID, VAID and AAID and stores the ones it returns under "OAID",
     * "VAID" and "AAID". Devices without support store nothing.
     */
    public void getAllDeviceIds(Context context) {
        // The listener captures ctx, so using the application context keeps the passed-in activity
        // or service out of that capture.
        final Context ctx = context.getApplicationContext();
        try {
            MdidSdkHelper.InitSdk(ctx, false, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier supplier) {
                    // An unsupported device or a missing supplier leaves earlier stored ids
                    // untouched.
                    if (!isSupport || supplier == null) return;
                    save(ctx, "OAID", supplier.getOAID());
                    save(ctx, "VAID", supplier.getVAID());
                    save(ctx, "AAID", supplier.getAAID());
                }
            });
        } catch (Throwable e) {
            // Catching Throwable keeps any SDK error, not only exceptions, away from the caller;
            // it is only logged.
            Logger.d("getAllDeviceIds failed: " + e);
        }
    }

    private static void save(Context context, String key, String value) {
        // Null or empty ids are skipped, so a blank value never overwrites one saved earlier under
        // the same key.
        if (!TextUtils.isEmpty(value)) SpUtils.putString(context, key, value);
    }

    /**
     * The phone's IMEI where the system still gives it, else the stored OAID, else the Android id.
     * Never null.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getImei() {
        Context context = appContext();
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) id = tm.getDeviceId();
        } catch (Exception ignored) {
            // no permission, or not allowed on this system version
        }
        // Fallback order is IMEI, then the OAID saved by getAllDeviceIds, then ANDROID_ID; if
        // telephony throws and no OAID was saved, the Android id is returned.
        if (TextUtils.isEmpty(id)) id = SpUtils.getString(context, "OAID", "");
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Settings.Secure.getString can return null, so null becomes "" to keep the never-null
        // contract.
        return id == null ? "" : id;
    }

    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getSystemModel() {
        return Build.MODEL;
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The MAC address of the Wi-Fi interface, or "" when it is not readable. */
    public String getMac() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0 is examined, case-insensitively; the first match
                // ends the method either way.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) continue;
                byte[] mac = nif.getHardwareAddress();
                // A null hardware address returns "" at once without trying other interfaces.
                if (mac == null) return "";
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) sb.append(':');
                    // Each byte becomes two upper-case hex digits with negative bytes printed
                    // unsigned, so bytes 0x0A and 0xFF give "0A:FF".
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /** 1 = Wi-Fi, 2 = mobile data, 0 = no connection. */
    public int getNetworkType() {
        NetworkInfo info = activeNetwork(appContext());
        // A network that is present but not connected counts as none.
        if (info == null || !info.isConnected()) return NETWORK_NONE;
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    /** "WIFI", "2G", "3G", "4G", "MOBILE" or "NONE". */
    public String getNetworkState(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) return "NONE";
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "WIFI";
        // Only non-Wi-Fi connections reach the subtype check; subtypes not listed here, including
        // newer radio generations, give "MOBILE".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                return "MOBILE";
        }
    }

    /** Screen width in pixels when type is 1, height otherwise. */
    public int getHeightOrWidth(Context context, int type) {
        return type == 1 ? ScreenUtils.getScreenWidth(context) : ScreenUtils.getScreenHeight(context);
    }

    /** The device's first non-loopback IPv4 address, or "" without a connection. */
    public String getIPAddress(Context context) {
        // The early exit uses getNetworkType, which reads the application context rather than the
        // context passed in.
        if (getNetworkType() == NETWORK_NONE) return "";
        try {
            // Interfaces are walked in enumeration order and the first non-loopback IPv4 address
            // wins, so with Wi-Fi and mobile both up the result depends on that order.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager gives null, which both callers treat as no connection.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}

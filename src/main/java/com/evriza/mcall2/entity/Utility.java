/*
 * Bridge object whose @JavascriptInterface methods a WebView page can call. Its methods show
 * toasts, open the user-info, recharge and live-room screens, and return fields of the current
 * User singleton and the device IMEI. share and getShare pass one string through the shared
 * shareData field, which stays null until share runs.
 */
package com.evriza.mcall2.entity;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.activity.MyBalanceActivity;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.NetworkUtils;
import com.orhanobut.logger.Logger;

public class Utility {
    /**
     * Captured once from the application singleton, so every screen opened through this bridge
     * starts from the application context rather than from an activity.
     */
    private Context context = MCallApplication.getInstance().getApplicationContext();

    private String shareData;

    /**
     * WebView calls bridge methods on its own background thread, not on the UI thread.
     */
    @JavascriptInterface
    public void text1(String json) {
        ToastUtils.showToast(json);
    }

    @JavascriptInterface
    public void text2(String json) {
        ToastUtils.showToast(json);
    }

    @JavascriptInterface
    public void text3(String json) {
        ToastUtils.showToast(json);
    }

    @JavascriptInterface
    public void showUserInfo(String userId) {
        MCallHelper.toUserInfoActivity(context, userId, "");
    }

    @JavascriptInterface
    public void enterCharge() {
        MyBalanceActivity.openRechargeActivity(context);
    }

    @JavascriptInterface
    public void enterLiveRoom(String roomID) {
        MCallHelper.joinLiveRoom(context, roomID);
    }

    @JavascriptInterface
    public String getImei() {
        return NetworkUtils.getInstance().getImei();
    }

    @JavascriptInterface
    public int getSex() {
        return User.getInstance().getSex();
    }

    @JavascriptInterface
    public String getHeadPath() {
        return User.getInstance().getHeadImg();
    }

    @JavascriptInterface
    public String getName() {
        return User.getInstance().getNickName();
    }

    @JavascriptInterface
    public String getIdent() {
        return "";
    }

    @JavascriptInterface
    public String getNum() {
        return User.getInstance().getUserId();
    }

    @JavascriptInterface
    public int getVipType() {
        return User.getInstance().getVipType();
    }

    @JavascriptInterface
    public void share(String string) {
        Logger.d("string==" + shareData);
        shareData = string;
    }

    @JavascriptInterface
    public String getShare() {
        // Returns the most recent value passed to share, or null if share has not been called.
        return shareData;
    }
}

/*
 * Looks up page rules from the server and opens or returns the web page URL they name. Each method
 * sends action GetGoPageRule with a RuleKey through the ApiClient in the net.api package, not the
 * one in this package, and handles the reply in a ResultObserver. On a successful status, Gson
 * turns the response back into JSON and the Url string is read from its Data object. The URL is
 * then shown in ViewUrlActivity or stored for the caller.
 */
package com.evriza.mcall2.api;

import android.content.Context;

import com.evriza.mcall2.activity.ViewUrlActivity;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class H5Rules {

    /**
     * 打开首充有礼页面
     */
    public static void getFirstCostUrl(final Context context) {
        Map<String, String> map = new HashMap<>();
        map.put(RequestKeys.ACTION, "GetGoPageRule");
        map.put("RuleKey", "FirstRecharge");
        ApiClient.getInstance().getH5Rule(map, new ResultObserver() {
            @Override
            public void onNext(ApiResponse apiResponse) {
                super.onNext(apiResponse);
                Logger.d("获取H5规则 ---- " + apiResponse.toString());
                // Nothing happens when isReturnStatus is false, and JSON errors are only printed.
                if (apiResponse.isReturnStatus()) {
                    try {
                        Gson gson = new Gson();
                        // Round-trips through Gson so the Data member can be read generically
                        // without knowing its type.
                        String json = gson.toJson(apiResponse);
                        JSONObject object = new JSONObject(json);
                        JSONObject dataObject = object.optJSONObject("Data");
                        // optString yields an empty string when Url is absent.
                        String linkUrl = dataObject.optString("Url");
                        ViewUrlActivity.openUrlActivity(context, "首充有礼", linkUrl, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    public static String getRuleUrl(String ruleKey) {
        // A one-element array because the anonymous observer can only capture effectively final
        // locals; it starts as an empty string, and onNext writes the URL into slot 0.
        final String[] url = {""};
        Map<String, String> map = new HashMap<>();
        map.put(RequestKeys.ACTION, "GetGoPageRule");
        map.put("RuleKey", ruleKey);
        ApiClient.getInstance().getH5Rule(map, new ResultObserver() {
            @Override
            public void onNext(ApiResponse apiResponse) {
                super.onNext(apiResponse);
                Logger.d("获取H5规则 ---- " + apiResponse.toString());
                if (apiResponse.isReturnStatus()) {
                    try {
                        Gson gson = new Gson();
                        String json = gson.toJson(apiResponse);
                        JSONObject object = new JSONObject(json);
                        JSONObject dataObject = object.optJSONObject("Data");
                        String ruleurl = dataObject.optString("Url");
                        url[0] = ruleurl;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return url[0];
    }

    /**
     * Same lookup as getFirstCostUrl, but with a rule key and page title chosen by the caller.
     */
    public static void getWebViewUrl(final Context context, String ruleKey, final String title) {
        Map<String, String> map = new HashMap<>();
        map.put(RequestKeys.ACTION, "GetGoPageRule");
        map.put("RuleKey", ruleKey);
        ApiClient.getInstance().getH5Rule(map, new ResultObserver() {
            @Override
            public void onNext(ApiResponse apiResponse) {
                super.onNext(apiResponse);
                Logger.d("获取H5规则 ---- " + apiResponse.toString());
                if (apiResponse.isReturnStatus()) {
                    try {
                        Gson gson = new Gson();
                        String json = gson.toJson(apiResponse);
                        JSONObject object = new JSONObject(json);
                        JSONObject dataObject = object.optJSONObject("Data");
                        String linkUrl = dataObject.optString("Url");
                        ViewUrlActivity.openUrlActivity(context, title, linkUrl, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}

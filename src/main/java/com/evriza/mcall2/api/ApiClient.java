/*
 * Builds the request parameters and bodies for the app's HTTP calls and sends them through
 * Retrofit services. Each request method merges a fresh set of device and app fields from
 * buildBaseParams into the caller's map. It then signs the map for a query string, serializes it
 * to XML, form or JSON text, or wraps it as a multipart form. Every call creates a new ApiService,
 * subscribes on the IO scheduler and delivers results on the Android main thread to the given
 * ApiSubscriber.
 */
package com.evriza.mcall2.api;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.NetworkUtils;
import com.evriza.mcall2.util.SignUtils;
import com.orhanobut.logger.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;

/**
 * okhttp进行网络请求
 */
public class ApiClient {

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private volatile static ApiClient instance;

    /**
     * Each request method overwrites this with a newly created service, so it holds only the one
     * from the latest call.
     */
    private ApiService apiService;

    private ApiClient() {

    }

    //构建 参数String
    private String buildParamString(Map<String, String> params, int dateType) {
        // A null map is replaced by the base fields; otherwise the base fields are copied into the
        // caller's own map and overwrite any caller value under the same key.
        if (params == null) {
            params = buildBaseParams();
        } else {
            params.putAll(buildBaseParams());
        }
        // The signature is computed over the merged map before "sign" is added, so it does not
        // cover itself.
        String sign = SignUtils.getSignature(params);
        params.put("sign", sign);
        Logger.d("sign = " + sign);
        Set<String> keys = params.keySet();
        StringBuilder builder = new StringBuilder();
        String result = null;
        // dateType picks the format: 0 gives XML, 1 gives key=value pairs joined by &, 2 gives a
        // JSON object; key order follows the map's key set iteration.
        if (dateType == 0) {
            builder.append("<xml version=\"1.0\" encoding=\"UTF-8\">");
            for (String key : keys) {
                builder.append("<");
                builder.append(key);
                // Example: a value a]]>b is written as a]]]]><![CDATA[>b, two CDATA sections that
                // a parser joins back into a]]>b.
                builder.append("><![CDATA[");
                // 拆分值中的 ]]>，避免提前结束 CDATA 段
                builder.append(String.valueOf(params.get(key)).replace("]]>", "]]]]><![CDATA[>"));
                builder.append("]]></");
                builder.append(key);
                builder.append(">");
            }
            builder.append("</xml>");
            result = builder.toString();
            Logger.d("PARAM_XML" + result);
        } else if (dateType == 1) {
            for (String key : keys) {
                builder.append(key);
                builder.append("=");
                builder.append(params.get(key));
                builder.append("&");

            }
            String temp = builder.toString();
            // Cuts off the trailing separator, so a=1&b=2& becomes a=1&b=2; the merged map always
            // holds base fields and sign, so at least one & exists.
            result = temp.substring(0, temp.lastIndexOf("&"));
            Logger.d("PARAM_TEXT" + result);
        } else if (dateType == 2) {
            JSONObject object = new JSONObject(params);
            result = object.toString();
            Logger.d("PARAM_JSON" + result);
        }
        Log.i("UrlBuilder", "param : " + result.toString());
        return result;
    }

    /**
     * 构建RequestBody
     */
    public RequestBody getUploadFileParams(Map<String, String> files, Map<String, String> params) {

        MultipartBody.Builder builder = new MultipartBody.Builder();
        //设置类型为表单
        builder.setType(MultipartBody.FORM);
        if (files != null) {
            for (String key : files.keySet()) {
                File file = new File(files.get(key));
                RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
                builder.addFormDataPart(key, file.getName(), body);
            }
        }
        if (params == null) {
            params = buildBaseParams();
        } else {
            params.putAll(buildBaseParams());
        }
        if (params != null) {
            for (String key : params.keySet()) {
                builder.addFormDataPart(key, params.get(key));
            }
        }


        return builder.build();

    }


    /**
     * Builds a new map on every call, including a new r token from generateTimeToken.
     */
    private Map<String, String> buildBaseParams() {
        Map<String, String> maps = new HashMap<>();

        String imei = NetworkUtils.getInstance().getImei();
        maps.put("imei",imei==null?"":imei);
        // Sends the installed versionCode; if the lookup throws NameNotFoundException, pkgCode is
        // sent as 0.
        try {
            PackageInfo info = MCallApplication.getInstance().getPackageManager().getPackageInfo(MCallApplication.getInstance().getPackageName(), 0);
            maps.put("pkgCode",String.valueOf(info.versionCode));//应用版本号
        } catch (PackageManager.NameNotFoundException e) {
            maps.put("pkgCode","0");
            e.printStackTrace();
        }

        maps.put(RequestKeys.PACKAGE_NAME,MCallApplication.getInstance().getPackageName());
        maps.put("r", generateTimeToken());
        maps.put("clienttype", "0");
        maps.put("appmcode", "1.0.0");
        maps.put("Version", AppUtils.getAppVersion(MCallApplication.getInstance().getContext()));//应用版本号
        maps.put("mac", NetworkUtils.getInstance().getMac());//MAC地址
        maps.put("mobilemodel", NetworkUtils.getInstance().getSystemModel());//手机型号
        String networkState = NetworkUtils.getInstance().getNetworkState(MCallApplication.getInstance().getContext());
        maps.put("nettype", networkState);// 网络类型
        maps.put("screenwidth", NetworkUtils.getInstance().getHeightOrWidth(MCallApplication.getInstance().getContext(), 1)
                + "");//手机屏幕宽度
        maps.put("screenheight", NetworkUtils.getInstance().getHeightOrWidth(MCallApplication.getInstance().getContext(), 0)
                + "");//手机屏幕高度
        maps.put("systemtype", NetworkUtils.getInstance().getSystemVersion());//操作系统版本
        maps.put("applicatype","0");
        maps.put("ip", NetworkUtils.getInstance().getIPAddress(MCallApplication.getInstance().getContext()));
        return maps;

    }

    //生成时间戳+随机数
    private String generateTimeToken() {
        // Current time plus the application's lastActivityTime field, in milliseconds.
        long curTime = System.currentTimeMillis() + MCallApplication.getInstance().lastActivityTime;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long mCalendar = 0;
        try {
            // The reference point is parsed in the device's default time zone; if parsing failed,
            // it stays 0 and the raw sum is used.
            mCalendar = sdf.parse("2010-01-01 00:00:00").getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String r = curTime - mCalendar + "";
        Random random = new Random();
        // Prepends three random digits, each 0 to 8 because nextInt(9) excludes 9. Example:
        // elapsed 123456789 with draws 4, 7, 2 gives 4123456789, then 74123456789, then
        // 274123456789.
        for (int i = 0; i < 3; i++) {
            r = random.nextInt(9) + r;
        }
        return r;
    }


    public static ApiClient getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }


    /**
     * 获取区域码
     */
    public void getAreaCodeList(Map<String, String> maps, ApiSubscriber subscriber) {
        // The signed parameters go out as the query string.
        apiService = ApiService.ServiceFactory.createService();
        apiService.getAreaCodeList(getRequestParams(maps))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }


    /**
     * Mutates and returns the caller's map when one is given, so the caller sees the added base
     * fields and sign.
     */
    public Map<String, String> getRequestParams(Map<String, String> params) {
        if (params == null) {
            params = buildBaseParams();
        } else {
            params.putAll(buildBaseParams());
        }
        String sign = SignUtils.getSignature(params);
        params.put("sign", sign);
        Logger.d("sign = " + sign);
        return params;
    }

    /**
     * 网络呼获取呼叫背景
     */
    public void netWorkCallingBgList(Map<String, String> map, ApiSubscriber apiSubscriber) {
        apiService = ApiService.ServiceFactory.createService();
        // Sends the fields as a multipart form with no files and no sign field.
        apiService.netWorkCallingBgList(getUploadFileParams(null,map)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiSubscriber);

    }



    public void getPushGiftTime(ApiSubscriber subscriber)
    {
        apiService = ApiService.ServiceFactory.createService();
        // Sends only the base fields, unsigned, as the query.
        apiService.getPushGiftTimeData(buildBaseParams()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }


    /**
     * 判断是否需要推送
     */
    public void ifNeedPush(Map<String, String> maps, ApiSubscriber subscriber) {
        apiService = ApiService.ServiceFactory.createService();
        apiService.ifNeedPush(getRequestParams(maps)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public void netCallSendBg(Map<String,String> maps,ApiSubscriber subscriber)
    {
        apiService = ApiService.ServiceFactory.createService();
        // The signed parameters are serialized as XML (dateType 0) and posted as an
        // application/xml body.
        RequestBody body = RequestBody.create(MediaType.parse("application/xml;charset=UTF-8"), buildParamString(maps, 0));
        apiService.netCallSendBg(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}

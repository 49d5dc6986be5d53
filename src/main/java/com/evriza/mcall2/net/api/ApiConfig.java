/*
 * Static, mutable process-wide settings: the two base addresses, and the fallback base URL list
 * whose size ResultObserver uses to count retries. It also holds cached expert and head lists,
 * plus lastTime and initialized, which start at 0 and false.
 */
package com.evriza.mcall2.net.api;

import com.evriza.mcall2.entity.bean.AppConfigBean;
import com.evriza.mcall2.entity.bean.LiveDetailBean;

import java.util.ArrayList;
import java.util.List;

public class ApiConfig {
    public static String apiUrl = "http://service.example/";
    public static String kmUrl = "https://content.example/";
    public static List<String> baseUrls = new ArrayList<>();
    public static List<AppConfigBean.OnlyOneDataBean.ExpertBean> expertList = new ArrayList<>();
    public static List<LiveDetailBean.OnlyOneDataBean.HeadBean> headList = new ArrayList<>();
    public static long lastTime = 0;
    public static boolean initialized = false;
}

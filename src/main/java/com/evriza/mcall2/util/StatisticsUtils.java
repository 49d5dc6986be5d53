package com.evriza.mcall2.util;

import android.text.TextUtils;

import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.AnalysisBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Page-view and action statistics. Each record is kept in memory and, as a JSON list, in the
 * preference "analyis_key"; analysisPV uploads the stored list and drops what the server accepted.
 */
public class StatisticsUtils {

    private static final String SP_KEY = "analyis_key";
    /** Stored records are uploaded once this many have gathered. */
    private static final int UPLOAD_SIZE = 20;

    /** Records not yet accepted by the server. */
    public static final List<AnalysisBean> analysisList = new ArrayList<>();

    /** Time marks (seconds) shared by the login and register pages to measure their durations. */
    public static long lastPvTime;
    public static long lastPageTime;
    public static long lastJumpTime;
    public static long registerStartTime;
    public static long registerStepTime;

    private static boolean uploading;

    /**
     * Records one page view (type 20) or action (type 19).
     *
     * @param account    the current user id, "" for visitors
     * @param targetId   the user or item the page or action is about
     * @param pageId     the page
     * @param fromPageId the page it was opened from
     * @param type       19 action, 20 page view
     * @param duration   seconds spent
     * @param classify   action class
     * @param source     action source
     * @param describe   readable description
     * @param extra      extra value, e.g. an amount
     */
    public static void savePV(String account, String targetId, int pageId, int fromPageId, int type, long duration,
                              int classify, int source, String describe, String extra) {
        AnalysisBean bean = new AnalysisBean();
        bean.setAccount(account == null ? "" : account);
        bean.setTargetId(targetId == null ? "" : targetId);
        bean.setPageId(pageId);
        bean.setFromPageId(fromPageId);
        bean.setType(type);
        bean.setDuration(Math.max(0, duration));
        bean.setClassify(classify);
        bean.setSource(source);
        bean.setDescribe(describe == null ? "" : describe);
        bean.setExtra(extra == null ? "" : extra);
        bean.setTime(System.currentTimeMillis() / 1000);
        String json;
        synchronized (analysisList) {
            analysisList.add(bean);
            json = new Gson().toJson(analysisList);
        }
        store(json);
        if (analysisList.size() >= UPLOAD_SIZE) {
            analysisPV(json);
        }
    }

    /** The records in a stored JSON list; never null. */
    public static List<AnalysisBean> getList(String json) {
        if (TextUtils.isEmpty(json)) return new ArrayList<>();
        try {
            List<AnalysisBean> list = new Gson().fromJson(json, new TypeToken<List<AnalysisBean>>() {}.getType());
            return list == null ? new ArrayList<>() : list;
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    /**
     * Uploads the records in the JSON list. Accepted records are removed from memory and storage;
     * on failure they are kept for the next upload.
     */
    public static void analysisPV(String json) {
        final List<AnalysisBean> sent = getList(json);
        if (sent.isEmpty() || uploading) return;
        uploading = true;
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "UploadPageViews");
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        params.put("Data", new Gson().toJson(sent));
        ApiClient.getInstance().uploadPageViews(params, new ResultObserver(false) {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                uploading = false;
                if (!response.isReturnStatus()) return;
                String rest;
                synchronized (analysisList) {
                    // Records are matched by their JSON form, so copies read back from storage count.
                    Gson gson = new Gson();
                    List<String> done = new ArrayList<>();
                    for (AnalysisBean bean : sent) done.add(gson.toJson(bean));
                    List<AnalysisBean> keep = new ArrayList<>();
                    for (AnalysisBean bean : analysisList) {
                        if (!done.remove(gson.toJson(bean))) keep.add(bean);
                    }
                    analysisList.clear();
                    analysisList.addAll(keep);
                    rest = keep.isEmpty() ? "" : gson.toJson(keep);
                }
                store(rest);
            }

            @Override
            public void onError(Throwable e) {
                uploading = false;
                Logger.d("analysisPV failed, records kept: " + e);
            }
        });
    }

    private static void store(String json) {
        MCallApplication app = MCallApplication.getInstance();
        if (app != null) SpUtils.putString(app.getContext(), SP_KEY, json);
    }
}

/*
 * Shows and edits one call period per weekday and saves them all in one request. begins and ends
 * hold the periods by index, 0 (Monday) to 6 (Sunday), as "HH:mm" strings; a null or empty begin
 * means that day takes no calls. load fills them from the server and editDay changes one day
 * through two time pickers. showPeriods redraws every row from the arrays, and save sends the
 * non-empty days back, closing on success.
 */
package com.evriza.mcall2.activity;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The host's weekly call periods: for each weekday one period in which calls are taken, or none.
 */
public class SetMyCallTimeActivity extends MCallFragmentActivity {

    /**
     * Row labels. Each index is the one used in begins, ends and periodViews, and the server's
     * Week value is this index plus one.
     */
    private static final String[] WEEK_DAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private final String[] begins = new String[7];
    private final String[] ends = new String[7];
    private final TextView[] periodViews = new TextView[7];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_my_call_time_activity);
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText("语聊时段");
        imgLeft = findViewById(R.id.img_left);
        imgLeft.setOnClickListener(v -> finish());
        txtRight = findViewById(R.id.txt_right);
        txtRight.setText("保存");
        txtRight.setVisibility(View.VISIBLE);
        txtRight.setOnClickListener(v -> save());
        immersionBar.statusBarDarkFont(true).init();
        LinearLayout days = findViewById(R.id.ll_days);
        // Rows are built before load runs, so showPeriods can fill all seven views. They first
        // show "不接听" because the arrays start empty.
        for (int i = 0; i < 7; i++) {
            View row = LayoutInflater.from(this).inflate(R.layout.call_time_day_item, days, false);
            ((TextView) row.findViewById(R.id.txt_week)).setText(WEEK_DAYS[i]);
            periodViews[i] = row.findViewById(R.id.txt_period);
            final int day = i;
            row.setOnClickListener(v -> editDay(day));
            days.addView(row);
        }
        showPeriods();
        load();
    }

    private void showPeriods() {
        for (int i = 0; i < 7; i++) {
            periodViews[i].setText(TextUtils.isEmpty(begins[i]) ? "不接听" : begins[i] + "-" + ends[i]);
        }
    }

    private void load() {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "GetUserChatTime");
        ApiClient.getInstance().getUserChatTime(params, new ResultObserver() {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                if (isFinishing() || !response.isReturnStatus()) {
                    return;
                }
                try {
                    // The periods are read from Data.OnlyOneData of the response's text. A missing
                    // object or array leaves the days unchanged.
                    JSONObject data = new JSONObject(response.toString()).optJSONObject("Data");
                    JSONArray periods = data == null ? null : data.optJSONArray("OnlyOneData");
                    for (int i = 0; periods != null && i < periods.length(); i++) {
                        JSONObject period = periods.getJSONObject(i);
                        // Server weeks run 1 to 7, so Week 1 becomes index 0 (Monday); values
                        // outside that range are skipped.
                        int day = period.optInt("Week") - 1;
                        if (day >= 0 && day < 7) {
                            begins[day] = period.optString("BeginTime");
                            ends[day] = period.optString("EndTime");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs even when parsing threw, so days read before the error still show.
                showPeriods();
            }
        });
    }

    private void editDay(int day) {
        new AlertDialog.Builder(this).setTitle(WEEK_DAYS[day])
                .setItems(new String[]{"设置接听时段", "该天不接听"}, (dialog, which) -> {
                    if (which == 1) {
                        // A cleared day is left out of the next save, since save only sends days
                        // with a begin time.
                        begins[day] = null;
                        ends[day] = null;
                        showPeriods();
                    } else {
                        // The end picker opens only after a start time is chosen; the two pickers
                        // start at 9:00 and 22:00.
                        pickTime("开始时间", 9, begin -> pickTime("结束时间", 22, end -> {
                            // Both strings are zero-padded 24-hour "HH:mm", so string order
                            // matches time order: "09:30" sorts before "22:00". An equal or
                            // earlier end, such as 22:00 to 02:00, is rejected and the day keeps
                            // its old period.
                            if (end.compareTo(begin) <= 0) {
                                ToastUtils.showToast("结束时间需晚于开始时间");
                                return;
                            }
                            begins[day] = begin;
                            ends[day] = end;
                            showPeriods();
                        }));
                    }
                }).show();
    }

    private interface TimeListener {
        void onTime(String time);
    }

    private void pickTime(String title, int hour, TimeListener listener) {
        TimePickerDialog dialog = new TimePickerDialog(this, (view, h, m) ->
                listener.onTime(String.format(Locale.CHINA, "%02d:%02d", h, m)), hour, 0, true);
        dialog.setTitle(title);
        dialog.show();
    }

    private void save() {
        JSONArray periods = new JSONArray();
        try {
            for (int i = 0; i < 7; i++) {
                if (!TextUtils.isEmpty(begins[i])) {
                    // Only days with a begin time are sent. For example, Monday 9 to 22 becomes
                    // {"Week":1,"BeginTime":"09:00","EndTime":"22:00"}; with no days set, an empty
                    // array is sent.
                    periods.put(new JSONObject().put("Week", i + 1).put("BeginTime", begins[i]).put("EndTime", ends[i]));
                }
            }
        } catch (Exception e) {
            // If building the JSON throws, nothing is sent and no message is shown.
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "SetUserChatTime");
        params.put("ChatTime", periods.toString());
        showLoadingDialog(false);
        ApiClient.getInstance().setUserChatTime(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                hideLoadingDialog();
                // On a failed status the screen stays open with the edits in place.
                if (!isFinishing() && response.isReturnStatus()) {
                    ToastUtils.showToast(TextUtils.isEmpty(response.getMessageCN()) ? "保存成功" : response.getMessageCN());
                    finish();
                }
            }
        });
    }
}

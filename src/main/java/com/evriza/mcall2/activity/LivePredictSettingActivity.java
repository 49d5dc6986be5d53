/*
 * Edits and saves a live preview made of a start time and a length in minutes. onCreate fills
 * startTime and liveMinutes from the intent. The two pickers change them, and showValues redraws
 * both rows after each change. save checks both values and sends them to the server, and only
 * after a successful reply returns them to the caller and closes.
 */
package com.evriza.mcall2.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The broadcast preview: when the next broadcast starts and how long it lasts. In: starTime (text,
 * "yyyy-MM-dd HH:mm") and endTime (minutes); the saved values go back under the same keys.
 */
public class LivePredictSettingActivity extends MCallFragmentActivity {

    /**
     * The only lengths the picker offers; the index chosen in the list maps into this array.
     */
    private static final int[] MINUTES = {30, 60, 90, 120, 180};
    /**
     * Formats picked times in the same pattern as the incoming starTime text, which is shown as
     * given.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    private TextView txtStart;
    private TextView txtMinutes;
    private String startTime;
    private int liveMinutes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_predict_setting_activity);
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText("直播预告");
        imgLeft = findViewById(R.id.img_left);
        imgLeft.setOnClickListener(v -> finish());
        txtRight = findViewById(R.id.txt_right);
        txtRight.setText("保存");
        txtRight.setVisibility(android.view.View.VISIBLE);
        txtRight.setOnClickListener(v -> save());
        immersionBar.statusBarDarkFont(true).init();
        txtStart = findViewById(R.id.txt_start_time);
        txtMinutes = findViewById(R.id.txt_live_minutes);
        startTime = getIntent().getStringExtra("starTime");
        // Zero, the default, means no length is set.
        liveMinutes = getIntent().getIntExtra("endTime", 0);
        showValues();
        findViewById(R.id.rl_start_time).setOnClickListener(v -> pickStartTime());
        findViewById(R.id.rl_live_minutes).setOnClickListener(v -> pickMinutes());
    }

    private void showValues() {
        // An empty start, or a length of zero or less, shows as 未设置.
        txtStart.setText(TextUtils.isEmpty(startTime) ? "未设置" : startTime);
        txtMinutes.setText(liveMinutes > 0 ? liveMinutes + "分钟" : "未设置");
    }

    private void pickStartTime() {
        Calendar now = Calendar.getInstance();
        // The date dialog opens the time dialog; both start at the current date and time, and the
        // time dialog uses 24-hour mode.
        new DatePickerDialog(this, (view, year, month, day) -> new TimePickerDialog(this, (v, hour, minute) -> {
            Calendar picked = Calendar.getInstance();
            // Seconds are zeroed; the month from the date dialog is zero-based like Calendar's, so
            // it passes straight through.
            picked.set(year, month, day, hour, minute, 0);
            // A time before the moment of the check is refused and the old value kept, e.g.
            // choosing 14:29 today at 14:30.
            if (picked.before(Calendar.getInstance())) {
                ToastUtils.showToast("开播时间不能早于当前时间");
                return;
            }
            startTime = format.format(picked.getTime());
            showValues();
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show(),
                now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void pickMinutes() {
        String[] items = new String[MINUTES.length];
        for (int i = 0; i < MINUTES.length; i++) {
            items[i] = MINUTES[i] + "分钟";
        }
        new AlertDialog.Builder(this).setTitle("直播时长").setItems(items, (dialog, which) -> {
            // For example, the third item (which 2) gives 90 minutes.
            liveMinutes = MINUTES[which];
            showValues();
        }).show();
    }

    private void save() {
        // Both values must be set before anything is sent.
        if (TextUtils.isEmpty(startTime)) {
            ToastUtils.showToast("请选择开播时间");
            return;
        }
        if (liveMinutes <= 0) {
            ToastUtils.showToast("请选择直播时长");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // This request names its method under RequestKeys.K and sends the start time as the
        // formatted text.
        params.put(RequestKeys.K, "SetLiveTrailer");
        params.put("TrailerBeginTime", startTime);
        params.put("LiveMinutes", String.valueOf(liveMinutes));
        showLoadingDialog(false);
        ApiClient.getInstance().setLiveTrailer(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                hideLoadingDialog();
                // A failed reply leaves the screen open with the values unchanged.
                if (isFinishing() || !response.isReturnStatus()) {
                    return;
                }
                // The server's Chinese message is shown when present.
                ToastUtils.showToast(TextUtils.isEmpty(response.getMessageCN()) ? "保存成功" : response.getMessageCN());
                Intent data = new Intent();
                // Results use the same keys the screen was opened with, so the caller can read
                // them back as it wrote them.
                data.putExtra("starTime", startTime);
                data.putExtra("endTime", liveMinutes);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}

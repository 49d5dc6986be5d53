/*
 * Fetches one call order by the orderid extra with GetCallOrderDetail. It fills the header and a
 * multi-line summary from the returned JSON, which is read raw rather than as a typed bean. A
 * failed status, a missing Data.OnlyOneData or a parse error leaves the layout as inflated.
 */
package com.evriza.mcall2.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mh.R;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The details of one call record (orderid): the partner, line, start time, talk time, cost and
 * the evaluation, if any.
 */
public class CallRecordsDatailsActivity extends MCallFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_records_details_activity);
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText("通话详情");
        imgLeft = findViewById(R.id.img_left);
        imgLeft.setOnClickListener(v -> finish());
        immersionBar.statusBarDarkFont(true).init();
        loadDetail(getIntent().getStringExtra("orderid"));
    }

    private void loadDetail(String orderId) {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "GetCallOrderDetail");
        params.put("OrderID", orderId);
        showLoadingDialog(true);
        ApiClient.getInstance().getCallOrderDetail(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                hideLoadingDialog();
                // The loading dialog is hidden before this check, so it also closes on a failed
                // status.
                if (isFinishing() || !response.isReturnStatus()) {
                    return;
                }
                try {
                    JSONObject data = new JSONObject(response.toString()).optJSONObject("Data");
                    JSONObject order = data == null ? null : data.optJSONObject("OnlyOneData");
                    if (order != null) {
                        show(order);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void show(JSONObject order) {
        // optString and optInt return defaults instead of throwing, so a missing field shows as
        // empty text or 0 rather than stopping the display.
        ImageLoader.getInstance().loadCircleImage(this, (ImageView) findViewById(R.id.img_head), order.optString("DataUrl"));
        ((TextView) findViewById(R.id.txt_name)).setText(order.optString("NickName"));
        // An EvaluateScore of 0 or less, which includes a missing field, is shown as not
        // evaluated. Otherwise a score of 4 gives "4星 " followed by the evaluation remark.
        int score = order.optInt("EvaluateScore");
        // LineType 1 is labelled as HD voice and any other value as network voice. A missing
        // FeeAmount shows as 0.
        String detail = "通话方式：" + (order.optInt("LineType") == 1 ? "高清语音" : "网络语音")
                + "\n开始时间：" + order.optString("AddTime")
                + "\n通话时长：" + order.optInt("CallMinute") + "分钟"
                + "\n消费声币：" + order.optString("FeeAmount", "0")
                + "\n通话评价：" + (score > 0 ? score + "星 " + order.optString("EvaluateContent") : "未评价");
        ((TextView) findViewById(R.id.txt_detail)).setText(detail);
    }
}

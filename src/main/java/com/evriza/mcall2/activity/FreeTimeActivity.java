/*
 * Sets up two vertical lists and fills both from one GetFreeCallInfo request. The free-call
 * entries of FreeTimeBean feed the first adapter and its rules feed the second. load runs only
 * from onCreate, so coming back to the screen does not refresh it.
 */
package com.evriza.mcall2.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.FreeTimeAdapter;
import com.evriza.mcall2.adapter.FreeTimeRuleAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.FreeTimeBean;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mh.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's free call minutes: each kind with its used and remaining minutes and expiry, and the
 * rules of free minutes.
 */
public class FreeTimeActivity extends MCallFragmentActivity {

    /**
     * Kept as fields because the callback in load fills them after onCreate has returned.
     */
    private FreeTimeAdapter timeAdapter;
    private FreeTimeRuleAdapter ruleAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.free_time_activity);
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText("免费时长");
        imgLeft = findViewById(R.id.img_left);
        imgLeft.setOnClickListener(v -> finish());
        immersionBar.statusBarDarkFont(true).init();
        // Each RecyclerView needs a LayoutManager of its own; one cannot be shared.
        RecyclerView timeList = findViewById(R.id.time_list);
        timeList.setLayoutManager(new LinearLayoutManager(this));
        timeAdapter = new FreeTimeAdapter(this);
        timeList.setAdapter(timeAdapter);
        RecyclerView ruleList = findViewById(R.id.rule_list);
        ruleList.setLayoutManager(new LinearLayoutManager(this));
        ruleAdapter = new FreeTimeRuleAdapter(this);
        ruleList.setAdapter(ruleAdapter);
        load();
    }

    private void load() {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "GetFreeCallInfo");
        // Both onError and onNext hide this dialog.
        showLoadingDialog(true);
        ApiClient.getInstance().getFreeCallInfo(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                hideLoadingDialog();
                // A failed status or missing data leaves both lists as created; the isFinishing
                // check keeps the adapters untouched once the screen is closing.
                if (isFinishing() || !response.isReturnStatus() || response.getData() == null) {
                    return;
                }
                FreeTimeBean bean = ((FreeTimeBean) response.getData());
                // setNewData replaces the list contents rather than appending.
                timeAdapter.setNewData(bean.getFreeCallInfo());
                ruleAdapter.setNewData(bean.getRule());
            }
        });
    }
}

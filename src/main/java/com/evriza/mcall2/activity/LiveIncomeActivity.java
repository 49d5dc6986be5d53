/*
 * Loads the host's live income once and shows it as one flat list. The rows field is both the
 * adapter's data and the target of each response. onNext clears it, appends each day's rows in
 * server order and hands it back to the adapter. The loading dialog covers the request and is
 * hidden on success and on error.
 */
package com.evriza.mcall2.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.LiveIncomeAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.LiveInComeBean;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mh.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

/**
 * The host's live income by day: each day's total (a header row) and the gifts received that day.
 */
public class LiveIncomeActivity extends MCallFragmentActivity {

    /**
     * Shared with the adapter from construction; in this screen it changes only inside onNext.
     */
    private final List<LiveInComeBean.InComeDetailListBean.InComeListBean> rows = new ArrayList<>();
    private LiveIncomeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billing_details_activity);
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText("直播收益");
        imgLeft = findViewById(R.id.img_left);
        imgLeft.setOnClickListener(v -> finish());
        immersionBar.statusBarDarkFont(true).init();
        RecyclerView recyclerView = findViewById(R.id.data_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LiveIncomeAdapter(rows);
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.no_data_layout, null));
        recyclerView.setAdapter(adapter);
        load();
    }

    private void load() {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "GetLiveInCome");
        showLoadingDialog(true);
        ApiClient.getInstance().getLiveInCome(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                hideLoadingDialog();
                // On failure, or once the screen is closing, the earlier rows are kept.
                if (isFinishing() || !response.isReturnStatus() || response.getData() == null) {
                    return;
                }
                // Cleared before refilling so a repeated load does not duplicate days.
                rows.clear();
                List<LiveInComeBean.InComeDetailListBean> days = ((LiveInComeBean) response.getData()).getInComeDetailList();
                // A null day list, or a day with a null list, adds nothing; with no rows the
                // no-data view shows.
                if (days != null) {
                    // Each day's list starts with its header row (type 1), followed by its gifts (type 2).
                    for (LiveInComeBean.InComeDetailListBean day : days) {
                        if (day.getInComeList() != null) {
                            rows.addAll(day.getInComeList());
                        }
                    }
                }
                adapter.setNewData(rows);
            }
        });
    }
}

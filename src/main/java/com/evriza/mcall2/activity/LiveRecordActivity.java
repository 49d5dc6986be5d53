/*
 * Shows the host's broadcast history as a paged list fetched with method GetLiveRecordList.
 * onCreate wires the RecyclerView and the quick adapter with its load-more footer and empty view,
 * then requests page 1. Reaching the end of the list calls onLoadMoreRequested, which advances
 * pageIndex before loadPage runs again. Each reply's Data.OnlyOneData array becomes a list of raw
 * JSONObjects that replaces the rows on page 1 and is appended on later pages. A page shorter than
 * ten rows stops further loading.
 */
package com.evriza.mcall2.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.view.LoadMoreView;
import com.evriza.mh.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's past broadcasts, newest first: start time, length, audience and income of each.
 */
public class LiveRecordActivity extends MCallFragmentActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    private RecordAdapter adapter;
    /**
     * One-based page number sent as PAGE_INDEX. The load-more callback and both response handlers
     * read and change it, so it must always name the page the latest request asked for.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billing_details_activity);
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText("直播记录");
        imgLeft = findViewById(R.id.img_left);
        imgLeft.setOnClickListener(v -> finish());
        immersionBar.statusBarDarkFont(true).init();
        RecyclerView recyclerView = findViewById(R.id.data_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecordAdapter();
        adapter.setLoadMoreView(new LoadMoreView());
        adapter.setOnLoadMoreListener(this, recyclerView);
        // The empty view appears when the adapter holds no rows, for example when page 1 comes
        // back empty or cannot be parsed.
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.no_data_layout, null));
        recyclerView.setAdapter(adapter);
        loadPage();
    }

    @Override
    public void onLoadMoreRequested() {
        // The increment must come first because loadPage reads the field when it builds the
        // request.
        pageIndex++;
        loadPage();
    }

    private void loadPage() {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "GetLiveRecordList");
        params.put(RequestKeys.PAGE_INDEX, String.valueOf(pageIndex));
        ApiClient.getInstance().getLiveRecordList(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Stepping back means the next load-more asks for the same page again instead of
                // skipping it. Page 1 is never decremented, so the index stays at least 1. Whether
                // it steps back also depends on ResultObserver's isLastError.
                if (pageIndex > 1 && isLastError()) {
                    pageIndex--;
                }
                // The footer switches to its failure state, so the user can ask for the page
                // again.
                adapter.loadMoreFail();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                // A closing screen ignores late replies instead of touching its adapter.
                if (isFinishing()) {
                    return;
                }
                // If parsing fails, the list stays empty and is treated as a short page, which
                // ends paging.
                List<JSONObject> list = new ArrayList<>();
                try {
                    // The response is turned back into text and parsed again. A missing Data or
                    // OnlyOneData gives an empty list rather than an exception.
                    JSONObject data = new JSONObject(response.toString()).optJSONObject("Data");
                    JSONArray array = data == null ? null : data.optJSONArray("OnlyOneData");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        list.add(array.getJSONObject(i));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (pageIndex == 1) {
                    adapter.setNewData(list);
                } else {
                    adapter.addData(list);
                }
                // Ten is the page size the code expects: a reply of 7 rows ends loading, while 10
                // rows keeps it open. Passing true on page 1 hides the end footer, so a short
                // single page shows no end marker.
                if (list.size() < 10) {
                    adapter.loadMoreEnd(pageIndex == 1);
                } else {
                    adapter.loadMoreComplete();
                }
            }
        });
    }

    private static class RecordAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
        RecordAdapter() {
            super(R.layout.live_record_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, JSONObject item) {
            // The opt getters tolerate missing keys: an absent LiveMinutes shows as 0 and an
            // absent ReceiveMoney as "0".
            helper.setText(R.id.txt_time, item.optString("BeginTime"));
            helper.setText(R.id.txt_duration, "直播时长：" + item.optInt("LiveMinutes") + "分钟");
            helper.setText(R.id.txt_audience, "观看人数：" + item.optInt("TotalUserJoin"));
            helper.setText(R.id.txt_income, "收益：" + item.optString("ReceiveMoney", "0") + "声币");
        }
    }
}

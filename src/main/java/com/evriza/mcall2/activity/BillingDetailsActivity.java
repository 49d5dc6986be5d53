/*
 * Pages through the income bill with a load-more list. The first page replaces the list, later
 * pages are appended, and a page shorter than ten items ends paging. Subclasses can override
 * title() and pageParams() to reuse the same paging for other bills. The request still always goes
 * through getMoneyDetail, and the response is read as MoneyDetail.
 */
package com.evriza.mcall2.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.BillEventAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.MoneyDetail;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.view.LoadMoreView;
import com.evriza.mh.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The income bill: every change of the withdrawable income, newest first, ten a page.
 */
public class BillingDetailsActivity extends MCallFragmentActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    private BillEventAdapter adapter;
    /**
     * One-based index of the page last requested. It is raised before each load-more request and
     * lowered again if that request fails.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billing_details_activity);
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText(title());
        imgLeft = findViewById(R.id.img_left);
        imgLeft.setOnClickListener(v -> finish());
        immersionBar.statusBarDarkFont(true).init();
        RecyclerView recyclerView = findViewById(R.id.data_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BillEventAdapter(this);
        adapter.setLoadMoreView(new LoadMoreView());
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.no_data_layout, null));
        recyclerView.setAdapter(adapter);
        loadPage();
    }

    protected String title() {
        return "账单明细";
    }

    /** The request of one page; subclasses list other bills. */
    protected Map<String, String> pageParams(int pageIndex) {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "GetMoneyDetail");
        params.put(RequestKeys.PAGE_INDEX, String.valueOf(pageIndex));
        return params;
    }

    @Override
    public void onLoadMoreRequested() {
        pageIndex++;
        loadPage();
    }

    private void loadPage() {
        ApiClient.getInstance().getMoneyDetail(pageParams(pageIndex), new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Stepping the index back on failure means the next load-more asks for the same
                // page again instead of skipping it. Page 1 is never lowered.
                if (pageIndex > 1 && isLastError()) {
                    pageIndex--;
                }
                adapter.loadMoreFail();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                if (isFinishing()) {
                    return;
                }
                // A failed status or missing data counts as an empty page. On page 1 the list is
                // then cleared and the empty view shows.
                List<MoneyDetail.OnlyOneDataBean> list = response.isReturnStatus() && response.getData() != null
                        ? ((MoneyDetail) response.getData()).getOnlyOneData() : null;
                if (pageIndex == 1) {
                    adapter.setNewData(list);
                } else if (list != null) {
                    adapter.addData(list);
                }
                // Ten is the page size assumed here. A full page keeps load-more on: 10 items on
                // page 2 allow a request for page 3, while 7 items end paging. On page 1,
                // loadMoreEnd(true) hides the end footer, so a short first page shows no "no more"
                // line.
                if (list == null || list.size() < 10) {
                    adapter.loadMoreEnd(pageIndex == 1);
                } else {
                    adapter.loadMoreComplete();
                }
            }
        });
    }
}

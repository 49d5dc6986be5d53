/*
 * Lists the user's coupons page by page in a RecyclerView, with pull-to-refresh and load-more.
 * onStart and onRefresh both reset to page 1 with isRefreshing true, while onLoadMoreRequested
 * moves to the next page with isRefreshing false. loadTickets sends pageIndex, and its callbacks
 * use isRefreshing to choose between replacing the list and appending to the adapter. A page of at
 * least 10 items keeps load-more on, and a shorter page ends it. finishLoading stops the spinner
 * and shows an empty view whenever the adapter holds nothing.
 */
package com.evriza.mcall2.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.TicketAdapter;
import com.evriza.mcall2.api.H5Rules;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.TicketBean;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.view.LoadMoreView;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠券列表界面
 *
 */

public class RewardTicketActivity extends MCallFragmentActivity implements
	SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener{

    private Context context;

    /**
     * Reused across requests and cleared each time in loadTickets.
     */
    private Map<String, String > requestParams = new HashMap<>();//请求参数

    /**
     * Page numbering starts at 1. A failed load-more can step it back.
     */
    private int pageIndex = 1;//页码
    /**
     * True for page-1 loads and false for load-more; the response handler uses it to choose
     * between replacing and appending.
     */
    private boolean isRefreshing = true;

    /**
     * Holds only the page-1 result. Later pages go straight into the adapter.
     */
    private List<TicketBean.OnlyOneDataBean> ticketList = new ArrayList<>();


    @BindView (R.id.swipeLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView (R.id.data_list)
    RecyclerView recyclerView;

    private TicketAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.rewardticket);
        ButterKnife.bind(this);
        setupViews();
    }

    private void setupViews() {
        initTitleBar();
        immersionBar.statusBarDarkFont(true).init();
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(
            ContextCompat.getColor(context, R.color.pink_protocol));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is set up once. With isFirstOnly(false), items animate each time they
        // appear, not just the first time.
        if (adapter == null) {
            adapter = new TicketAdapter(context);
            adapter.openLoadAnimation();
            adapter.setOnLoadMoreListener(this);
            adapter.isFirstOnly(false);
            adapter.setLoadMoreView(new LoadMoreView());
            recyclerView.setAdapter(adapter);
        }

    }

    /** 初始化头部 */
    private void initTitleBar() {
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText(R.string.myReward_Ticket);
        imgLeft = (ImageView) findViewById(R.id.img_left);
        imgLeft.setVisibility(View.VISIBLE);
        txtRight = (TextView) findViewById(R.id.txt_right);
        txtRight.setVisibility(View.VISIBLE);
        txtRight.setText(R.string.useRule);
    }

    @Override
    public void onRefresh() {
        // Load-more is off while page 1 reloads, and refreshList decides whether to turn it back
        // on.
        adapter.setEnableLoadMore(false);
        isRefreshing = true;
        pageIndex = 1;
        loadTickets();
    }

    private void loadTickets() {
        requestParams.clear();
        requestParams.put(RequestKeys.METHOD, "GetUserFreeTicketList");
        requestParams.put(RequestKeys.PAGE_INDEX, String.valueOf(pageIndex));
        ApiClient.getInstance().getUserFreeTicketList(requestParams, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed page-1 load only stops the spinner. A failed load-more marks the footer
                // as failed and, when isLastError() is true, steps pageIndex back so a retry asks
                // for the same page.
                if (!isRefreshing) {
                    if (isLastError()) pageIndex--;
                    adapter.loadMoreFail();
                }
                finishLoading();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                if (isFinishing())
                    return;
                Logger.d("优惠券列表 ---- " + response.toString());
                if (response.isReturnStatus()) {
                    TicketBean ticketBean = (TicketBean) response.getData();
                    // A success with no data ends loading without touching the list.
                    if (ticketBean == null || ticketBean.getOnlyOneData() == null) {
                        finishLoading();
                        return;
                    }
                    List<TicketBean.OnlyOneDataBean> newList = ticketBean.getOnlyOneData();
                    if (isRefreshing) {
                        ticketList.clear();
                        ticketList.addAll(newList);
                        refreshList();
                    } else {
                        if (newList != null) adapter.addData(newList);
                        // A load-more page of 10 or more items is treated as not the last.
                        // Example: 7 items on page 3 end load-more.
                        if (newList != null && newList.size() >= 10) {
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd(false);
                            Logger.d("loadMoreEnd");
                        }
                    }
                }
                // Runs after a failed status as well as a success, so the spinner always stops
                // once a response arrives.
                finishLoading();
            }
        });
    }

    private void finishLoading() {
        if (swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);
        // For example, a refresh that returns no coupons leaves the adapter empty and shows the
        // no-data layout.
        if (adapter.getData() == null || adapter.getData().isEmpty()) {
            View noDataView = LayoutInflater.from(this).inflate(R.layout.no_data_layout, null);
            adapter.setEmptyView(noDataView);
        }
    }

    /**
     * 刷新列表
     */
    private void refreshList() {
        // 10 or more enables load-more. Fewer ends it at once. An empty result is set on the
        // adapter and turns load-more off.
        if (!ticketList.isEmpty()) {
            if (ticketList.size() >= 10){
                adapter.setNewData(ticketList);
                adapter.setEnableLoadMore(true);
            } else {
                adapter.loadMoreEnd(false);
                adapter.setNewData(ticketList);
                adapter.setEnableLoadMore(false);
            }
        } else {
            adapter.setNewData(ticketList);
            adapter.setEnableLoadMore(false);
        }
    }

    @OnClick ({R.id.img_left, R.id.txt_right})
    public void onClick (View v) {
        switch (v.getId()) {
            case R.id.img_left: // 返回键
                this.finish();
                break;
            case R.id.txt_right: // 使用规则
                H5Rules.getWebViewUrl(context, "TicketUseRule", "优惠券使用规则");
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Page 1 reloads each time the activity starts, so coming back to the screen refreshes the
        // list.
        swipeRefreshLayout.setRefreshing(true);
        isRefreshing = true;
        pageIndex = 1;
        loadTickets();
    }

    @Override
    public void onLoadMoreRequested() {
        isRefreshing = false;
        // Advanced before the request is sent; onError may step it back.
        pageIndex++;
        loadTickets();
    }
}

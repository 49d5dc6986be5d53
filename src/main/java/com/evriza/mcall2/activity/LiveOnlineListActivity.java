/*
 * Lists the users in a live room page by page with BaseQuickAdapter's load-more. pageIndex names
 * the page being requested: onLoadMoreRequested advances it before loadPage, and onError may step
 * it back so the same page can be asked again. Page 1 replaces the list, later pages append, and a
 * page shorter than twenty rows ends paging.
 */
package com.evriza.mcall2.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.OnlineUserAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.LiveOnlineListBean;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.view.LoadMoreView;
import com.evriza.mh.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The users now in the host's live room (live_id, current_live_id), twenty a page; a named user
 * opens their profile.
 */
public class LiveOnlineListActivity extends MCallFragmentActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    private OnlineUserAdapter adapter;
    /**
     * Page numbers start at 1, and page 1 is the request sent from onCreate.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billing_details_activity);
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText("在线用户");
        imgLeft = findViewById(R.id.img_left);
        imgLeft.setOnClickListener(v -> finish());
        immersionBar.statusBarDarkFont(true).init();
        RecyclerView recyclerView = findViewById(R.id.data_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OnlineUserAdapter(this);
        adapter.setLoadMoreView(new LoadMoreView());
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.no_data_layout, null));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter a, View view, int position) {
                LiveOnlineListBean.OnlyOneDataBean item = adapter.getItem(position);
                // Anonymous users (IsAnonymous 1) open nothing.
                if (item != null && item.getIsAnonymous() != 1) {
                    MCallHelper.toUserInfoActivity(context, item.getUserID(), "直播间在线用户");
                }
            }
        });
        loadPage();
    }

    @Override
    public void onLoadMoreRequested() {
        // Advanced before the request is sent; onError may undo it.
        pageIndex++;
        loadPage();
    }

    private void loadPage() {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "GetLiveOnlineList");
        params.put(RequestKeys.LIVE_ID, getIntent().getStringExtra("live_id"));
        params.put(RequestKeys.CURRENT_LIVE_ID, getIntent().getStringExtra("current_live_id"));
        params.put(RequestKeys.PAGE_INDEX, String.valueOf(pageIndex));
        ApiClient.getInstance().getLiveOnlineList(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Only later pages step back, and only when isLastError() holds; page 1 stays 1.
                if (pageIndex > 1 && isLastError()) {
                    pageIndex--;
                }
                // Marks the load-more row as failed in the adapter.
                adapter.loadMoreFail();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                if (isFinishing()) {
                    return;
                }
                // A failed response or missing data counts as an empty page.
                List<LiveOnlineListBean.OnlyOneDataBean> list = response.isReturnStatus() && response.getData() != null
                        ? ((LiveOnlineListBean) response.getData()).getOnlyOneData() : null;
                if (pageIndex == 1) {
                    // Page 1 replaces whatever was shown, even when the list is null.
                    adapter.setNewData(list);
                } else if (list != null) {
                    adapter.addData(list);
                }
                // Twenty rows count as a full page: 20 rows keep load-more on, while 12 end it. On
                // page 1 the end row is hidden.
                if (list == null || list.size() < 20) {
                    adapter.loadMoreEnd(pageIndex == 1);
                } else {
                    adapter.loadMoreComplete();
                }
            }
        });
    }
}

/*
 * Pages through invitation records from the GetUserInviteInfo call with a fixed type, and supports
 * pull-to-refresh and load-more. onViewCreated sets up the list and fetches page 1. onRefresh
 * resets to page 1 and sets isRefresh to true, while onLoadMoreRequested advances pageIndex and
 * sets isRefresh to false. The response callback in loadRecords branches on that flag to either
 * replace or append rows. Because pageIndex and isRefresh are shared, each response is handled
 * according to the flag left by the latest trigger, not the one that started it.
 */
package com.evriza.mcall2.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evriza.mcall2.adapter.InvitationPeopleRecordAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.InvitationRecordBean;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.view.LoadMoreView;
import com.evriza.mcall2.view.WrapContentLinearLayoutManager;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvitationPeopleRecordFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Set in onCreateView and used in onDestroyView, so those two must run as a pair.
     */
    Unbinder unbinder;

    List<InvitationRecordBean.OnlyOneDataBean> records;
    InvitationPeopleRecordAdapter adapter;

    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.pull) SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Sent unchanged as the type parameter of every request.
     */
    private int type = 2;
    /**
     * Page numbers start at 1, and refresh resets to that value.
     */
    private int pageIndex = 1;
    /**
     * Tells the callback whether to replace the list (refresh) or append to it (load more).
     */
    private boolean isRefresh = true;

    private void initRecyclerView() {

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(),
                                                                          R.color.pink_protocol));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));

        adapter = new InvitationPeopleRecordAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        adapter.isFirstOnly(false);
        adapter.openLoadAnimation();
        // Load-more starts enabled, and showRecords later decides from the first page's size
        // whether it stays on.
        adapter.setEnableLoadMore(true);
        adapter.setLoadMoreView(new LoadMoreView());
        adapter.setOnLoadMoreListener(this);
    }


    private void loadRecords() {
        Map<String, String> map = new HashMap<>();
        map.put(RequestKeys.METHOD, "GetUserInviteInfo");
        map.put("type", "" + type);
        map.put("pageIndex", "" + pageIndex);
        ApiClient.getInstance().getInvitationRecordData(map, new ResultObserver() {
            @Override public void onError(Throwable e) {
                super.onError(e);
                // On a failed load-more this can step pageIndex back, so a retry asks for the same
                // page again. For example, if page 3 fails, pageIndex returns to 2 and the next
                // load-more requests 3.
                if (!isRefresh && pageIndex > 1 && isLastError()) pageIndex--;
                // The view may be gone by the time the response arrives, so the spinner and
                // adapter are not touched then.
                if (swipeRefreshLayout == null) return;
                if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
                if (!isRefresh) adapter.loadMoreFail();
            }

            @Override public void onNext(ApiResponse response) {
                super.onNext(response);
                Logger.d("--返利记录--" + response.toString());
                // Skipped once detached or once the views are gone.
                if (isDetached() || swipeRefreshLayout == null) return;
                if (response.isReturnStatus()) {
                    InvitationRecordBean data = (InvitationRecordBean) response.getData();
                    if (data == null) return;
                    List<InvitationRecordBean.OnlyOneDataBean> list = data.getOnlyOneData();
                    if (list == null) return;
                    // A refresh replaces the records, while a load-more appends the new page to
                    // the adapter.
                    if (isRefresh) {
                        records = list;
                        showRecords();
                    } else {
                        // An empty page on load-more marks loading as finished instead of adding
                        // rows.
                        if (list == null || list.size() == 0) {
                            adapter.loadMoreEnd(false);
                            return;
                        }
                        adapter.addData(list);
                        adapter.loadMoreComplete();
                    }
                }
            }
        });
    }

    private void showRecords() {
        boolean isShowLoadmore = false;

        if (records != null && !records.isEmpty()) {
            // A first page of fewer than 6 rows is treated as the whole list. For example, 4 rows
            // means loading is marked finished and load-more is switched off, while 6 or more
            // keeps it on. An empty or null list also switches it off and leaves the empty view to
            // updateEmptyView.
            if (records.size() >= 6) {
                adapter.setNewData(records);
                isShowLoadmore = true;
            } else {
                adapter.loadMoreEnd(false);
                adapter.setNewData(records);
            }
        }
        adapter.setEnableLoadMore(isShowLoadmore);
        updateEmptyView();
    }

    private void updateEmptyView() {
        // The refresh path ends here, so the pull spinner is stopped here.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (records == null || records.size() == 0) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.no_data_layout, null);
            TextView txtNoData = (TextView) view.findViewById(R.id.txt_no_data);
            txtNoData.setText("邀请越多，赚的越多哦");
            // Lets the header and the empty view show together when there are no records.
            adapter.setHeaderAndEmpty(true);
            adapter.setEmptyView(view);
        }
    }

    /*****************************************
     * 实现父类方法
     *****************************************/
    @Override protected void initData() {

    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_invitation_record, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Sets the append mode first, then moves to the next page, for example from 1 to 2, before
     * requesting it.
     */
    @Override public void onLoadMoreRequested() {
        isRefresh = false;
        pageIndex++;
        Logger.d("---onLoadMore--- isRefresh : " + isRefresh + "   page : " + pageIndex);
        loadRecords();
    }

    /**
     * Starts again from page 1 in replace mode, whatever page load-more had reached.
     */
    @Override public void onRefresh() {
        isRefresh = true;
        pageIndex = 1;
        Logger.d("---onRefresh--- isRefresh : " + isRefresh + "  page : " + pageIndex);
        loadRecords();
    }

    /*****************************************
     * Life Cycle
     *****************************************/
    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs here rather than in onCreateView because the bound views must already exist.
        initRecyclerView();
        loadRecords();
    }
}

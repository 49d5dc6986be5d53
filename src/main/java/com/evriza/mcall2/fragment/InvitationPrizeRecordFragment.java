/*
 * Shows the user's invitation reward records as a paged list that supports pull-to-refresh and
 * load-more. onViewCreated, onRefresh and onLoadMoreRequested each set the mode flag and the page
 * number, then call loadRecords. The callback of loadRecords compares the mode and page it
 * captured at send time with the current ones, so replies that are no longer current are dropped.
 * A refresh reply replaces records and decides whether load-more stays on, and a load-more reply
 * appends to the adapter. On failure, a refresh stops its spinner and a load-more rolls the page
 * number back.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evriza.mcall2.adapter.InvitationPrizeRecordAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.InvitationRecordBean;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.view.LoadMoreView;
import com.evriza.mcall2.view.WrapContentLinearLayoutManager;
import com.evriza.mh.R;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvitationPrizeRecordFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Set in onCreateView and released in onDestroyView; after that the bound views are null.
     */
    Unbinder unbinder;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.pull)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Sent as the "type" request parameter; it stays 1 in this class.
     */
    private int type = 1;
    /**
     * One-based page number sent with each request: refresh resets it to 1, load-more increments
     * it before sending, and onLoadFailed decrements it again if that load fails.
     */
    private int pageIndex = 1;
    /**
     * Mode of the most recent request: true means the reply replaces the list, false means it is
     * appended.
     */
    private boolean isRefresh = true;

    InvitationPrizeRecordAdapter adapter;
    /**
     * Holds only the page from the last successful refresh; load-more pages go straight into the
     * adapter and are not added here.
     */
    List<InvitationRecordBean.OnlyOneDataBean> records;


    @Override
    protected void initData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invitation_prize, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    /**
     * Uses the bound views, so it must run after onCreateView has bound them; it is called from
     * onViewCreated before the first load.
     */
    private void initViews() {
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.pink_protocol));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        adapter = new InvitationPrizeRecordAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // With isFirstOnly(false), the adapter's load animation plays each time a row appears, not
        // only the first time.
        adapter.isFirstOnly(false);
        adapter.openLoadAnimation();
        adapter.setEnableLoadMore(true);
        adapter.setLoadMoreView(new LoadMoreView());
        adapter.setOnLoadMoreListener(this);
    }

    private void loadRecords() {
        Map<String, String> map = new HashMap<>();
        map.put(RequestKeys.METHOD, "GetUserInviteInfo");
        map.put("type", "" + type);
        map.put("pageIndex", "" + pageIndex);
        // Snapshots taken at send time. For example, if a load-more for page 3 is in flight and
        // the user pulls to refresh, isRefresh becomes true and pageIndex 1, so the page-3 reply
        // is discarded instead of being appended to the new list.
        final boolean requestRefresh = isRefresh;
        final int requestPage = pageIndex;
        ApiClient.getInstance().getInvitationRecordData(map, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Until the last host has failed too, the request is still being retried.
                if (!isLastError() || isDetached() || getView() == null
                        || (!requestRefresh && (isRefresh || requestPage != pageIndex))) {
                    return;
                }
                onLoadFailed(requestRefresh);
            }

            @Override
            public void onNext(ApiResponse apiResponse) {
                super.onNext(apiResponse);
                Logger.d("--返利记录--" + apiResponse.toString());
                // The response can arrive after the fragment has been detached, after its view has
                // been destroyed, or after a newer request replaced this load-more, so the adapter
                // and views are not touched then.
                if (isDetached() || getView() == null
                        || (!requestRefresh && (isRefresh || requestPage != pageIndex))) {
                    return;
                }
                // A failing status, a null body or a null list all count as a failure, handled
                // according to the mode the request was sent in.
                if (!apiResponse.isReturnStatus() || apiResponse.getData() == null
                        || ((InvitationRecordBean) apiResponse.getData()).getOnlyOneData() == null) {
                    onLoadFailed(requestRefresh);
                    return;
                }
                if (apiResponse.isReturnStatus()) {
                    InvitationRecordBean data = (InvitationRecordBean) apiResponse.getData();
                    if (data != null) {
                        List<InvitationRecordBean.OnlyOneDataBean> list = data.getOnlyOneData();
                        if (list == null) return;
                        // A refresh reply replaces the whole list; a load-more reply appends a
                        // non-empty page, and an empty page marks the end of the list.
                        if (requestRefresh) {
                            records = list;
                            showRecords();
                        } else {
                            if (list != null && list.size() != 0) {
                                adapter.addData(list);
                                adapter.loadMoreComplete();
                            } else {
                                // An empty page means there is nothing more to fetch; passing
                                // false keeps the end-of-list footer visible.
                                adapter.loadMoreEnd(false);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Decides from the size of the first page whether more pages are fetched; null or empty
     * records leave load-more off and show the empty view.
     */
    private void showRecords() {
        boolean enableLoadMore = false;
        if (records != null && !records.isEmpty()) {

            // A first page with at least six entries turns load-more on. A shorter one, for
            // example four, is treated as the whole list, so loadMoreEnd is called and load-more
            // is switched off afterwards.
            if (records.size() >= 6) {
                adapter.setNewData(records);
                enableLoadMore = true;
            } else {
                adapter.loadMoreEnd(false);
                adapter.setNewData(records);
            }


        }
        adapter.setEnableLoadMore(enableLoadMore);
        updateEmptyView();

    }


    /**
     * For a failed load-more, decrementing pageIndex makes the next load-more ask for the same
     * page again. For example, if page 2 fails, pageIndex goes back to 1 and the next attempt
     * sends 2.
     */
    private void onLoadFailed(boolean refresh) {
        if (refresh) {
            swipeRefreshLayout.setRefreshing(false);
        } else {
            pageIndex--;
            adapter.loadMoreFail();
        }
    }

    /**
     * Ends any refresh animation still running, then installs a placeholder message as the empty
     * view when there are no records. setHeaderAndEmpty(true) lets a header and the empty view
     * show together.
     */
    private void updateEmptyView() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (records == null || records.size() == 0) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.no_data_layout, null);
            TextView textView = (TextView) view.findViewById(R.id.txt_no_data);
            textView.setText("邀请越多，赚的越多哦");
            adapter.setHeaderAndEmpty(true);
            adapter.setEmptyView(view);
        }
    }

    /**
     * Called by the adapter when the list is scrolled near its end; switching to append mode
     * before the increment makes the reply be appended.
     */
    @Override
    public void onLoadMoreRequested() {
        isRefresh = false;
        pageIndex++;
        Logger.d("---onLoadMore--- isRefresh : " + isRefresh + "   page : " + pageIndex);
        loadRecords();
    }

    /**
     * Called by the swipe gesture; resets to page 1 in replace mode.
     */
    @Override
    public void onRefresh() {
        isRefresh = true;
        pageIndex = 1;
        Logger.d("---onRefresh--- isRefresh : " + isRefresh + "  page : " + pageIndex);
        loadRecords();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before loadRecords, because its callback writes to the adapter.
        initViews();
        loadRecords();
    }


}

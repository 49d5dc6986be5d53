/*
 * Shows a paged list of call records with pull-to-refresh and load-more. onCreateView inflates and
 * binds the layout, registers with EventBus and sets up the RecyclerView and adapter. onRefresh
 * and onLoadMoreRequested first set isRefresh and pageIndex and then call requestCallRecords. Its
 * response either replaces callRecords or appends a page through the adapter, and then updates the
 * empty view. onResume refreshes every time, and an EvaluateSuccessEvent removes the evaluated row
 * by its position.
 */
package com.evriza.mcall2.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evriza.mcall2.activity.CallEvaluateActivity;
import com.evriza.mcall2.activity.CallRecordsDatailsActivity;
import com.evriza.mcall2.adapter.CallRecordsAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.IndexBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.EvaluateSuccessEvent;
import com.evriza.mcall2.entity.event.SetRemindCountEvent;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.view.LoadMoreView;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment - 未评价记录
 */
public class EvaluateRecordsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.data_list)
    RecyclerView recyclerView;
    @BindView(R.id.no_data_layout)
    RelativeLayout noDataLayout;

    /**
     * Set to the host activity in onCreateView; the click handlers and the adapter use it.
     */
    private Context context;
    private View rootView;
    private CallRecordsAdapter adapter;
    /**
     * Holds the first page from the last successful refresh; click handlers index into it by
     * adapter position, and updateEmptyView tests it for emptiness.
     */
    private List<IndexBean.OnlyOneDataBean> callRecords;
    /**
     * viewCreated is set in onCreateView, and dataLoaded after the first successful response.
     */
    private boolean viewCreated, dataLoaded;
    /**
     * Refresh resets it to 1 and load-more adds 1 before its request. A failed load-more subtracts
     * 1 again, so if page 2 fails, the next attempt asks for page 2 again.
     */
    private int pageIndex = 1;//页码
    /**
     * Set before each request so the response handler knows whether to replace the list or append
     * a page.
     */
    private boolean isRefresh = true; //是否刷新

    @Override
    protected void lazyLoad() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = LayoutInflater.from(context).inflate(R.layout.popularity_fragment, null);

        ButterKnife.bind(this, rootView);
        // Registered here and unregistered in onDestroy; the subscriber below receives
        // EvaluateSuccessEvent on the main thread.
        EventBus.getDefault().register(this);

        initRecyclerView();
        viewCreated = true;
        MCallHelper.mobclickAgent(context, "call_records", "未评价");
        return rootView;
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(context, R.color.pink_protocol));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The position is also used to read callRecords, so the adapter rows and that list must
        // stay in the same order.
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                Intent intent;
                switch (view.getId()) {
                    case R.id.rl_main:
                        //通话详情页面
                        MCallHelper.mobclickAgent(context, "call_records", "未评价", "通话详情");
                        intent = new Intent(context, CallRecordsDatailsActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("orderid", callRecords.get(position).getOrderID());
                        context.startActivity(intent);
                        break;
                    case R.id.img_head:
                        MCallHelper.mobclickAgent(context, "call_records", "未评价", "头像");

                        break;
                    case R.id.btn_calling:
                        //评价
                        MCallHelper.mobclickAgent(context, "call_records", "未评价", "评价");
                        intent = new Intent();
                        intent.setClass(context, CallEvaluateActivity.class);
                        intent.putExtra("orderid", callRecords.get(position).getOrderID());
                        intent.putExtra("sex", callRecords.get(position).getSex());
                        intent.putExtra("nick_name", callRecords.get(position).getNickName());
                        intent.putExtra("data_url", callRecords.get(position).getDataUrl());
                        // The row position goes to the evaluation screen along with the record's
                        // order id, sex, nickname and data URL.
                        intent.putExtra("position", position);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        break;
                }
            }
        });

        // Created only once per fragment instance, so a recreated view reuses the same adapter.
        if (adapter == null) {
            adapter = new CallRecordsAdapter(context);
            adapter.openLoadAnimation();
            // Binds load-more to this RecyclerView, so reaching the end of the list calls
            // onLoadMoreRequested.
            adapter.setOnLoadMoreListener(this, recyclerView);
            // With false, the item animation plays every time a row appears, not just the first
            // time.
            adapter.isFirstOnly(false);
            adapter.setLoadMoreView(new LoadMoreView());
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus的回调方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EvaluateSuccessEvent event) {
        int position = event.position;
        Logger.d("position =" + position);
        // A negative position is ignored; otherwise the row is removed and updateAdapterData
        // re-applies the load-more rules.
        if (position >= 0) {
            adapter.remove(position);
            updateAdapterData();
        }
    }

    /**
     * 请求 -获取用户通话记录
     */
    private void requestCallRecords() {
        // The request sends the fixed K and V values plus N, the page number as a string.
        final Map<String, String> map = new HashMap<>();
        map.put(RequestKeys.K, "GetUserCallList");
        map.put(RequestKeys.V, "3004");
        map.put(RequestKeys.N, String.valueOf(pageIndex));
        ApiClient.getInstance().getUserCallList(map, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On a load-more error, the page increment is undone and the footer shows failure;
                // on a refresh error, only the spinner stops. updateEmptyView is not called on
                // this path.
                if (!isRefresh) {
                    pageIndex -= 1;
                    adapter.loadMoreFail();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onNext(ApiResponse apiResponse) {
                super.onNext(apiResponse);
                Logger.d("全部通话记录 ---- " + apiResponse.toString());
                if (apiResponse.isReturnStatus()) {//解析数据
                    IndexBean indexBean = (IndexBean) apiResponse.getData();
                    List<IndexBean.OnlyOneDataBean> callRecordsTemp = indexBean.getOnlyOneData();
                    dataLoaded = true;
                    // Every successful response zeroes the call-history red dot, whatever the
                    // page.
                    clearCallHistoryRed();
                    if (isRefresh) {
                        // The old list is cleared before the new page replaces it, then
                        // updateAdapterData decides whether load-more stays on.
                        if (callRecords != null) {
                            callRecords.clear();
                        }
                        callRecords = callRecordsTemp;
                        updateAdapterData();
                    } else {
                        if (callRecordsTemp != null) {
                            adapter.addData(callRecordsTemp);
                        }
                        // Pages hold at most 10 records. A null page or fewer than 10 records, say
                        // 7 on page 3, ends load-more with the end footer still shown (false); a
                        // full page lets loading continue.
                        if (callRecordsTemp == null || callRecordsTemp.size() < 10) {
                            adapter.loadMoreEnd(false);
                            Logger.d("loadMoreEnd");
                        } else {
                            adapter.loadMoreComplete();
                        }
                    }
                } else if (!isRefresh) {
                    pageIndex -= 1;
                    adapter.loadMoreFail();
                }
                updateEmptyView();
            }
        });
    }

    /**
     * 更新adapter
     */
    private void updateAdapterData() {
        // Before the first successful refresh there is nothing to show, so the adapter is left as
        // it is.
        if (callRecords == null) {
            return;
        }
        boolean enableLoadMore = false;

        // 10 or more records means more pages may exist, so load-more is turned on. Fewer than 10
        // marks the end at once, and an empty list leaves load-more off.
        if (!callRecords.isEmpty()) {
            if (callRecords.size() >= 10) {
                adapter.setNewData(callRecords);
                enableLoadMore = true;
            } else {
                adapter.loadMoreEnd(false);
                adapter.setNewData(callRecords);
            }
        }
        adapter.setEnableLoadMore(enableLoadMore);
        adapter.notifyDataSetChanged();
    }

    /**
     * 更新空缺页布局
     */
    private void updateEmptyView() {
        // Stops the pull-to-refresh spinner once a response has been handled.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // The empty layout follows callRecords, the first page, not the rows that load-more
        // appended to the adapter.
        noDataLayout.setVisibility((callRecords == null || callRecords.isEmpty()) ? View.VISIBLE : View.GONE);
    }

    /**
     * 清除通话记录小红点
     */
    private void clearCallHistoryRed() {
        // Zeroes the stored red-dot count first, then posts the event, so any listener reads the
        // new value.
        User.getInstance().setCallHistoryRed(0);
        EventBus.getDefault().post(new SetRemindCountEvent());
    }

    @Override
    public void onLoadMoreRequested() {//加载更多
        isRefresh = false;
        // The page number is raised before the request; the error paths lower it again.
        pageIndex += 1;
        requestCallRecords();
    }

    @Override
    public void onRefresh() {  //刷新
        // Load-more is turned off while page 1 reloads, so a scroll can't start a second request
        // at the same time. updateAdapterData turns it on again after a full page.
        adapter.setEnableLoadMore(false);
        isRefresh = true;
        pageIndex = 1;
        requestCallRecords();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests the first page again on every resume, as a refresh.
        onRefresh();
    }

    public static EvaluateRecordsFragment newInstance(String name) {
        Bundle bdl = new Bundle();
        bdl.putString("name", name);

        EvaluateRecordsFragment fragment = new EvaluateRecordsFragment();
        fragment.setArguments(bdl);
        return fragment;
    }
}

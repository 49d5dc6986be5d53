/*
 * Shows a paged list of items for one topic, whose id comes from the newInstance arguments.
 * onCreateView registers with EventBus, reads topicId and sets up the list. lazyLoad fetches page
 * 1 once the view is ready, the fragment is visible and nothing has loaded yet. A refresh clears
 * and refills dataList, while load more sends the last item's AutoID with the next page index and
 * appends to the adapter; isRefresh tells the shared callback which case it serves. Events remove
 * a deleted item or start a refresh, and EventBus registration lasts from onCreateView to
 * onDestroyView.
 */
package com.evriza.mcall2.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evriza.mcall2.adapter.DynamicListAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.DynamicListBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.DeleteVoiceShowSuccessEvent;
import com.evriza.mcall2.entity.event.RefreshVoiceNewListEvent;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.view.LoadMoreView;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 话题详情
 */

public class TopicHaveVoiceFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.data_list)
    RecyclerView mRecycleView;
    @BindView(R.id.rl_no_data_)
    RelativeLayout mRlNoData;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeLayout;
    private Context context;
    private boolean isRefresh = true;
    private DynamicListAdapter adapter;

    /**
     * Kept as one list object: a refresh clears and refills it rather than replacing it, and its
     * last element supplies LAST_ID for load more.
     */
    private List<DynamicListBean.OnlyOneDataBean> dataList = new ArrayList<>();
    private int pageIndex = 1;
    /**
     * Read from the arguments in onCreateView and sent as "topicid"; it stays 0 when there are no
     * arguments.
     */
    private int topicId;
    /**
     * Set in initRecyclerView; together with isVisibleToUser and hasLoaded it gates lazyLoad.
     */
    private boolean isViewReady;
    /**
     * Set after the first successful response so lazyLoad does not fetch again.
     */
    private boolean hasLoaded;

    public TopicHaveVoiceFragment() {
    }

    /**
     * Passes the topic id through the arguments so it is restored with the fragment.
     */
    public static TopicHaveVoiceFragment newInstance(String title, int topicId) {
        TopicHaveVoiceFragment topicHaveVoiceFragment = new TopicHaveVoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", title);
        bundle.putInt("topicId", topicId);
        topicHaveVoiceFragment.setArguments(bundle);
        return topicHaveVoiceFragment;
    }


    @Override
    protected void lazyLoad() {
        // Needs the view built, the fragment visible and no earlier success; the spinner is shown
        // by hand because no pull started this load.
        if (isViewReady && isVisibleToUser && !hasLoaded) {
            mSwipeLayout.setRefreshing(true);
            requestTopicList();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        // Registered here and unregistered in onDestroyView, so events are handled only while the
        // view exists.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.topic_detail_list, container, false);
        ButterKnife.bind(this, view);
        Bundle bundle = getArguments();
        if (bundle != null) {
            topicId = bundle.getInt("topicId");
        }
        initRecyclerView();
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onEventMainThread(DeleteVoiceShowSuccessEvent event) {
        // Only events with type 109 remove a row, at the event's position, and then the whole list
        // is redrawn.
        if (dataList != null && !dataList.isEmpty() && event.type == 109) {
            dataList.remove(event.position);
            adapter.notifyDataSetChanged();
            Logger.d("删除声音秀成功  position = " + event.position);
        }
    }

    @Subscribe
    public void onEventMainThread(RefreshVoiceNewListEvent event) {
        // Any refresh event reloads page 1, as a pull would.
        onRefresh();
    }

    @Override
    public void onLoadMoreRequested() {
        // Requests the next page as an append; onError and onNext step pageIndex back when it
        // fails.
        isRefresh = false;
        pageIndex++;
        requestTopicList();

    }

    @Override
    public void onRefresh() {
        // Load more is paused while page 1 reloads; updateList turns it on again only for a full
        // page.
        adapter.setEnableLoadMore(false);
        isRefresh = true;
        pageIndex = 1;
        requestTopicList();
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        // Marked ready before the list is built; lazyLoad checks this flag.
        isViewReady = true;
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeColors(ContextCompat.getColor(context, R.color.pink_protocol));
        mRecycleView.setItemAnimator(new DefaultItemAnimator());
        mRecycleView.setLayoutManager(new LinearLayoutManager(context));
        mRecycleView.addItemDecoration(AppUtils.getRecyclerViewDividerLine(context));
        mRecycleView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (dataList == null || dataList.isEmpty()) {
                    Logger.d("voiceInfoData =null");
                }

            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                Logger.d("onSimpleItemClick");
                // With no current account the tap goes to visitor login; otherwise it opens the
                // tapped item's detail by its AutoID, with its position and 203, the same value
                // given to the adapter. The analytics event is sent either way.
                if (TextUtils.isEmpty(MCallHelper.getCurrentAccount())) {
                    MCallHelper.toVisitorLoginActivity("话题详情页");
                } else {
                    MCallHelper.toVoiceShowDetailActivity(context, String.valueOf(dataList.get(position).getAutoID())
                            , "0", position, 203, 0);
                }
                MCallHelper.mobclickAgent(context, "topic_detail", "进入声音秀详情");
            }

        });
        if (adapter == null) {
            // The context is cast to Activity, so it must be the hosting activity, as set in
            // onCreateView.
            adapter = new DynamicListAdapter((Activity) context, 203);
            adapter.openLoadAnimation();
            adapter.isFirstOnly(false);
            adapter.setLoadMoreView(new LoadMoreView());
        }
        // A view made again keeps the adapter and its rows, so each new list is given it.
        adapter.setOnLoadMoreListener(this, mRecycleView);
        mRecycleView.setAdapter(adapter);
    }

    /**
     * 请求话题数据
     */
    private void requestTopicList() {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "GetDynamicListByTopic");
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        params.put(RequestKeys.DATA_TYPE, "3");

        params.put("topicid", "" + topicId);
        int lastAutoId = 0;
        // A refresh always sends LAST_ID 0, and load more sends the last row's AutoID. Example:
        // rows ending with AutoID 512, fetching page 2, send LAST_ID "512" and PAGE_INDEX "2".
        if (!isRefresh && dataList != null && !dataList.isEmpty()) {
            int size = dataList.size();
            lastAutoId = dataList.get(size - 1).getAutoID();
        }
        params.put(RequestKeys.LAST_ID, String.valueOf(lastAutoId));
        params.put(RequestKeys.PAGE_INDEX, String.valueOf(pageIndex));
        ApiClient.getInstance().getDynamicByTopicList(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Nothing is touched once the fragment is no longer added, as its views may be
                // gone.
                if (!isAdded()) {
                    return;
                }
                finishRefresh();
                // Only a failed load-more is marked on the adapter and gives its page back. A failed
                // refresh just stops the spinner.
                if (!isRefresh) {
                    if (isLastError()) pageIndex--;
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onNext(ApiResponse apiResponse) {
                super.onNext(apiResponse);
                Logger.d("话题详情动态列表 ---" + apiResponse.toString());
                if (!isAdded()) {
                    return;
                }
                if (apiResponse.isReturnStatus()) {
                    DynamicListBean dynamicResponse = (DynamicListBean) apiResponse.getData();
                    List<DynamicListBean.OnlyOneDataBean> beanList = dynamicResponse.getOnlyOneData();
                    hasLoaded = true;
                    // A refresh replaces the rows in place, and updateList sets load more.
                    if (isRefresh) {
                        dataList.clear();
                        dataList.addAll(beanList);
                        updateList();
                    } else {
                        adapter.addData(beanList);
                        // A page under 10 rows ends load more, and a full page allows another.
                        // Example: 4 rows call loadMoreEnd.
                        if (beanList.size() < 10) {
                            adapter.loadMoreEnd(false);
                            Logger.d("loadMoreEnd");
                        } else {
                            adapter.loadMoreComplete();
                        }

                    }
                } else if (!isRefresh) {
                    // A failed status on load more steps pageIndex back with no isLastError check
                    // and marks the failure; a failed refresh keeps the old rows.
                    pageIndex--;
                    adapter.loadMoreFail();
                }
                finishRefresh();
            }
        });
    }

    /**
     * 刷新列表
     */
    private void updateList() {
        boolean enableLoadMore = false;
        // An empty list is set on the adapter and keeps load more off. Under 10 items marks the end.
        // A full page enables it.
        if (dataList.isEmpty()) {
            adapter.setNewData(dataList);
            enableLoadMore = false;
        } else if (dataList.size() < 10) {
            adapter.loadMoreEnd(false);
            adapter.setNewData(dataList);
        } else {
            adapter.setNewData(dataList);
            enableLoadMore = true;
        }

        adapter.setEnableLoadMore(enableLoadMore);
    }

    /**
     * 完成刷新
     */
    private void finishRefresh() {
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        }
        // With no rows, a newly inflated no_data_layout is set as the empty view after every
        // request.
        if (dataList == null || dataList.isEmpty()) {
            View upView = LayoutInflater.from(getContext()).inflate(R.layout.no_data_layout, null);
            adapter.setEmptyView(upView);
        }
    }
}

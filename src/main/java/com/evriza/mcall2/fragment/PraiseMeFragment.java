/*
 * Shows a paged list of praise entries for the signed-in user, fetched with the
 * GetDynamicPraiseToMeList method, in a pull-to-refresh RecyclerView with load-more paging.
 * onRefresh resets to page 1 and replaces the list, while onLoadMoreRequested advances the page
 * and appends. Both go through loadPraiseList, whose callback chooses between replacing and
 * appending by reading isRefresh. lazyLoad starts the first refresh once the view is built, the
 * fragment is visible and no page has loaded yet. Tapping an item opens its dynamic detail;
 * tapping its avatar opens that entry's user profile.
 */
package com.evriza.mcall2.fragment;

import android.content.Context;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evriza.mcall2.adapter.PraiseMeAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.PraiseMeBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.view.LoadMoreView;
import com.evriza.mh.R;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PraiseMeFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private View rootView;
    private Context context;

    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.data_list)
    RecyclerView recyclerView;
    @BindView(R.id.no_data_layout)
    RelativeLayout noDataLayout;

    private PraiseMeAdapter adapter;

    /**
     * Holds the first page; item taps read their entry from here by adapter position.
     */
    private List<PraiseMeBean.OnlyOneDataBean> praiseList = new ArrayList<>();
    /**
     * Reused for every request and cleared first, so no key from an earlier request is carried
     * over.
     */
    private Map<String, String> requestParams = new HashMap<>();

    /**
     * 1-based page number sent as PAGE_INDEX; onRefresh resets it to 1 and onLoadMoreRequested
     * increments it.
     */
    private int pageIndex = 1;
    /**
     * Tells the response callback whether to replace the list (refresh) or append to it (load
     * more).
     */
    private boolean isRefresh = true;

    /**
     * Set in initView; lazyLoad waits for it so the views exist before a request starts.
     */
    private boolean isPrepared;
    /**
     * Set only on a successful response, so after a failed first load a later lazyLoad call tries
     * again.
     */
    private boolean isDataLoaded;


    /**
     * Appends a load-more page. A page of 10 or more items means another page may follow: 10 items
     * call loadMoreComplete, while 7 items or a null page call loadMoreEnd(false), which marks the
     * end of paging.
     */
    private void appendPraiseList(List<PraiseMeBean.OnlyOneDataBean> data) {
        if (data != null) {
            adapter.addData(data);
        }
        if (data != null && data.size() >= 10) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd(false);
            Logger.d("loadMoreEnd");
        }
    }

    /**
     * Sets isPrepared and wires up refresh and item taps. The adapter is created only once, so a
     * recreated view reuses the existing adapter and its data.
     */
    private void initView() {
        isPrepared = true;
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(context, R.color.pink_protocol));

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Logger.d("onSimpleItemClick");

                // The adapter position is used directly as the index into praiseList.
                if (praiseList != null && !praiseList.isEmpty()) {
                    MCallHelper.toVoiceShowDetailActivity(context, String.valueOf(praiseList.get(position).getDynamicID()), "0", -1, -1, 0);
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the avatar child view reacts; the entry's user ID is passed as a string,
                // together with a fixed label string.
                if (view.getId() == R.id.img_avatar) {
                    if (praiseList != null && !praiseList.isEmpty())
                        MCallHelper.toUserInfoActivity(context, praiseList.get(position).getUserID() + "", "提醒列表_点赞我的");
                }
            }
        });

        if (adapter == null) {
            adapter = new PraiseMeAdapter(context);

            adapter.openLoadAnimation();
            adapter.setOnLoadMoreListener(this);
            adapter.isFirstOnly(false);
            LoadMoreView loadMoreView = new LoadMoreView();
            adapter.setLoadMoreView(loadMoreView);
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds the request from the current pageIndex, so callers must set pageIndex and isRefresh
     * before calling it.
     */
    private void loadPraiseList() {
        requestParams.clear();
        requestParams.put(RequestKeys.METHOD, "GetDynamicPraiseToMeList");
        requestParams.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        requestParams.put(RequestKeys.PAGE_INDEX, String.valueOf(pageIndex));

        ApiClient.getInstance().aboutMeLike(requestParams, new ResultObserver() {
            @Override
            public void onError(Throwable error) {
                super.onError(error);
                // A failed refresh leaves the list as it was. A failed load-more marks the load as
                // failed and steps pageIndex back when isLastError is true, so the retry asks for
                // the same page.
                if (!isRefresh) {
                    if (isLastError()) pageIndex = pageIndex - 1;
                    adapter.loadMoreFail();
                }
                updateEmptyView();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                Logger.d("提醒列表 -- 点赞--- " + response.toString());

                // Stops before touching any views once the fragment is detached.
                if (isDetached()) {
                    return;
                }

                // When the status is false, the list stays as it was; only the spinner and the
                // empty view are updated.
                if (response.isReturnStatus()) {
                    PraiseMeBean praiseMeBean = (PraiseMeBean) response.getData();
                    List<PraiseMeBean.OnlyOneDataBean> praiseMeList = praiseMeBean.getOnlyOneData();

                    isDataLoaded = true;
                    // A refresh replaces praiseList with the new page; a null page leaves it
                    // empty.
                    if (isRefresh) {
                        praiseList.clear();
                        if (praiseMeList != null) {
                            praiseList.addAll(praiseMeList);
                        }
                        bindList();
                    } else {
                        appendPraiseList(praiseMeList);
                    }
                }

                updateEmptyView();

            }
        });
    }

    /**
     * Runs after every response and error. It stops the refresh spinner and shows the no-data
     * layout exactly when praiseList is empty.
     */
    private void updateEmptyView() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        noDataLayout.setVisibility(praiseList == null || praiseList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Uses the same 10-item threshold as appendPraiseList, so a first page shorter than 10
     * disables load-more. An empty list is set on the adapter and disables load-more.
     */
    private void bindList() {
        if (!praiseList.isEmpty()) {
            if (praiseList.size() >= 10) {
                adapter.setNewData(praiseList);
                adapter.setEnableLoadMore(true);
            } else {
                adapter.loadMoreEnd(false);
                adapter.setNewData(praiseList);
                adapter.setEnableLoadMore(false);
            }
        } else {
            adapter.setNewData(praiseList);
            adapter.setEnableLoadMore(false);
        }
    }

    public static PraiseMeFragment newInstance() {
        PraiseMeFragment messageItemFragment = new PraiseMeFragment();
        return messageItemFragment;
    }

    @Override
    protected void lazyLoad() {
        // Loads automatically only after the view is ready, only while the fragment is visible,
        // and only until a page has loaded successfully.
        if (!isPrepared || !isVisibleToUser || isDataLoaded) {
            return;
        }

        onRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = LayoutInflater.from(context).inflate(R.layout.comment_me_fragment, null);
        ButterKnife.bind(this, rootView);

        initView();
        return rootView;
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request; onError may step it back.
        isRefresh = false;
        pageIndex = pageIndex + 1;
        loadPraiseList();
    }

    @Override
    public void onRefresh() {
        // The spinner is hidden by updateEmptyView when the response or error arrives; bindList
        // decides whether load-more comes back on.
        swipeRefreshLayout.setRefreshing(true);
        //防止下拉刷新的时候还可以上拉加载
        adapter.setEnableLoadMore(false);
        // loadPraiseList reads both values, so they must be set before it is called; a refresh
        // always starts from page 1.
        isRefresh = true;
        pageIndex = 1;
        loadPraiseList();
    }

}

/*
 * Lists the users who liked one item, chosen by the "index" intent extra, in pages fetched from
 * the server with pull-to-refresh and load-more. pageNum and isRefresh are shared state: onRefresh
 * resets to page 1 so the response replaces dataList, while onLoadMoreRequested advances the page
 * so the response is appended. The callbacks in requestPraiseList read both fields to decide
 * which, and a page shorter than 10 items is treated as the last. The first onStart triggers the
 * initial load; a start that follows a pause keeps what is shown.
 */
package com.evriza.mcall2.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.PraiseListAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.PraiseListBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.view.LoadMoreView;
import com.evriza.mh.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点赞人活动
 */
public class VoiceShowClickLikeActivity extends MCallFragmentActivity implements
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private Context activityContext;
    private PraiseListAdapter adapter;
    @BindView(R.id.no_data_layout)
    RelativeLayout noDataLayout;

    @BindView(R.id.data_list)
    RecyclerView recyclerView;

    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    private List<PraiseListBean.OnlyOneDataBean> dataList = new ArrayList<>();

    private Map<String, String> params = new HashMap<>();

    private int pageNum = 1;
    /**
     * 上拉刷新还是下拉刷新的标记
     **/
    private boolean isRefresh = true;

    /**
     * 是否已暂停
     **/
    private boolean isPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_clicklike_activity);
        activityContext = this;
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        immersionBar.statusBarDarkFont(true).init();
        initTitleBar();
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(activityContext, R.color.pink_protocol));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext));
        // Taps on the avatar or the row open that user's profile; position indexes dataList, and a
        // tap on an empty list is ignored.
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int viewId = view.getId();
                if (viewId == R.id.img_avatar || viewId == R.id.rl_main) {
                    if (dataList == null || dataList.isEmpty()) {
                        return;
                    }
                    MCallHelper.toUserInfoActivity(activityContext, dataList.get(position).getUserID() + "", "点赞的人");
                }
            }
        });
        // The adapter is created once; its load-more callbacks go to onLoadMoreRequested.
        if (adapter == null) {
            adapter = new PraiseListAdapter(activityContext);
            adapter.openLoadAnimation();
            adapter.setOnLoadMoreListener(this);
            adapter.isFirstOnly(false);
            adapter.setLoadMoreView(new LoadMoreView());
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Appends one load-more page. A null page or one with fewer than 10 items ends paging, while
     * 10 or more keeps load-more on. Example: 4 items are added and the footer shows no more data.
     */
    private void appendData(List<PraiseListBean.OnlyOneDataBean> data) {
        if (data != null) {
            adapter.addData(data);
        }
        if (data == null || data.size() < 10) {
            adapter.loadMoreEnd(false);//刷新完成，显示没有更多数据
            com.orhanobut.logger.Logger.d("loadMoreEnd");
        } else {
            adapter.loadMoreComplete();//刷新完成，显示“加载更多”
        }
    }

    // 初始化标题栏
    private void initTitleBar() {
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText(R.string.clickLike_people);
        imgLeft = (ImageView) findViewById(R.id.img_left);
        imgLeft.setVisibility(View.VISIBLE);
    }

    private void requestPraiseList() {
        // params is cleared on each call, so a request carries only the current page and item id;
        // the item id comes from the "index" extra, 0 if absent.
        params.clear();
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        params.put(RequestKeys.METHOD, "GetPraiseList");
        params.put(RequestKeys.PAGE_INDEX, String.valueOf(pageNum));
        params.put("dynamicid", String.valueOf(getIntent().getIntExtra("index", 0)));
        ApiClient.getInstance().getPraiseList(params, new ResultObserver() {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed load-more rolls pageNum back when isLastError() is true, so the next
                // attempt asks for the same page; a failed refresh keeps the current list.
                if (!isRefresh) {
                    if (isLastError()) pageNum--;
                    adapter.loadMoreFail();
                }
                updateNoDataLayout();
            }

            @Override
            public void onNext(ApiResponse apiResponse) {
                super.onNext(apiResponse);
                com.orhanobut.logger.Logger.d("点赞的人 --- " + apiResponse.toString());
                // Responses that arrive while the activity is finishing are dropped.
                if (isFinishing()) {
                    return;
                }
                if (apiResponse.isReturnStatus()) {
                    PraiseListBean list = (PraiseListBean) apiResponse.getData();

                    List<PraiseListBean.OnlyOneDataBean> data = list.getOnlyOneData();
                    // A refresh replaces dataList; a null page leaves it empty, which brings up
                    // the no-data layout.
                    if (isRefresh) {
                        dataList.clear();
                        if (data != null) {
                            dataList.addAll(data);
                        }
                        refreshAdapterData();
                    } else {
                        appendData(data);
                    }
                } else if (!isRefresh) {
                    pageNum--;
                    adapter.loadMoreFail();
                }
                updateNoDataLayout();
            }
        });
    }

    /**
     * Run at the end of both callbacks: it stops the spinner and shows the empty view when
     * dataList has no items.
     */
    private void updateNoDataLayout() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        noDataLayout.setVisibility(dataList == null || dataList.isEmpty()
                ? View.VISIBLE : View.GONE);
    }

    private void refreshAdapterData() {
        // With an empty list the adapter is cleared and load-more is turned
        // off.
        if (!dataList.isEmpty()) {
            // 10 is the page size used for the end check: a full first page enables load-more, and
            // a shorter one marks the end and turns it off. Example: 7 items are shown with no
            // further page requests.
            if (dataList.size() >= 10) {

                adapter.setNewData(dataList);
                adapter.setEnableLoadMore(true);
            } else {
                adapter.loadMoreEnd(false);
                adapter.setNewData(dataList);
                adapter.setEnableLoadMore(false);
            }
        } else {
            adapter.setNewData(dataList);
            adapter.setEnableLoadMore(false);
        }
    }

    @OnClick({R.id.img_left})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onPause sets isPaused, so a start without a preceding pause loads, and coming back from
        // another screen keeps the current list.
        if (isPaused) {
            isPaused = false;
        } else {
            swipeRefreshLayout.setRefreshing(true);
            requestPraiseList();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onRefresh() {

        swipeRefreshLayout.setRefreshing(true);
        //刷新数据时，禁止向上滑动加载更多
        adapter.setEnableLoadMore(false);
        // Both must be set before the request, because its callbacks read them to replace rather
        // than append.
        isRefresh = true;
        pageNum = 1;

        requestPraiseList();

    }

    @Override
    public void onLoadMoreRequested() {
        // Set before the request so the response is appended; on failure pageNum is stepped back.
        isRefresh = false;
        // 执行上拉加载更多
        pageNum = pageNum + 1;
        requestPraiseList();
    }
}

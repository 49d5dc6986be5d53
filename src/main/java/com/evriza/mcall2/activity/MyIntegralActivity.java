/*
 * Shows the user's score balance and a paged list of score changes, fetched with the
 * GetScoreDetail method. onCreate binds the views, registers for EventBus events and requests page
 * 1. Pull-to-refresh and a send_integral event reset to page 1, while scrolling to the end of the
 * list asks for the next page. Every response goes through showScoreDetail, which reads the shared
 * firstPage flag to decide whether to replace the list or append to it. finishLoading then stops
 * the spinner and sets an empty view when the first-page list is empty.
 */
package com.evriza.mcall2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.IntegralAdapter;
import com.evriza.mcall2.api.H5Rules;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.MyIntegralBean;
import com.evriza.mcall2.entity.bean.MyIntegralBean.ScoreChangeListBean;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.view.LoadMoreView;
import com.evriza.mh.R;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的积分 -- 页面
 */
public class MyIntegralActivity extends MCallFragmentActivity implements
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {


    @BindView(R.id.img_left)
    ImageView mImgLeft;
    @BindView(R.id.img_right)
    ImageView mImgRight;
    @BindView(R.id.total_integral)
    TextView mTotalIntegral;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeLayout;
    @BindView(R.id.txt_title)
    TextView mTxtTitle;

    /**
     * Same object as this; it is stored so that the listener and callback code can pass the
     * activity as a Context.
     */
    private Context context;


    private IntegralAdapter adapter;
    /**
     * Holds the list from the latest first-page response. Appended pages go only into the adapter,
     * so this list is what finishLoading checks for emptiness.
     */
    private List<ScoreChangeListBean> scoreChanges = new ArrayList<>();

    /**
     * Page number sent with each request, starting at 1. It is raised before a load-more and
     * lowered again if that load fails, so a failed page 2 leaves it at 1 and the next attempt
     * asks for 2 again.
     */
    private int pageIndex = 1;
    /**
     * True when the pending response should replace the list (initial load or refresh), false when
     * it should be appended.
     */
    private boolean firstPage = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myintegral_activity);
        // Binding must follow setContentView so the layout's views exist, and must come before
        // initViews, which uses them.
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so send_integral events reach this screen
        // for as long as it exists.
        EventBus.getDefault().register(this);
        context = this;
        initViews();
        // First request: firstPage starts true and pageIndex starts at 1, so this response
        // replaces the list.
        loadScoreDetail();
        MCallHelper.mobclickAgent(context, "myintegralactivity");
    }


    private void initViews() {
        immersionBar.statusBarDarkFont(true).init();
        mTxtTitle.setText("我的积分");
        mImgLeft.setVisibility(View.VISIBLE);
        mImgRight.setVisibility(View.VISIBLE);
        mImgRight.setImageResource(R.drawable.question_mark);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeColors(ContextCompat.getColor(context, R.color.pink_protocol));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        mRecyclerView.addItemDecoration(AppUtils.getRecyclerViewDividerLine(context));
        // The adapter is created only once. Passing the RecyclerView with the load-more listener
        // makes reaching the end of the list call onLoadMoreRequested.
        if (adapter == null) {
            adapter = new IntegralAdapter(context);
            adapter.openLoadAnimation();
            adapter.setOnLoadMoreListener(this, mRecyclerView);
            adapter.isFirstOnly(false);
            adapter.setLoadMoreView(new LoadMoreView());
            mRecyclerView.setAdapter(adapter);
        }
    }


    /**
     * 展示积分详情
     */
    private void showScoreDetail(ApiResponse dataBeanResult) {
        List<ScoreChangeListBean> scoreChangeList = null;
        // A failed first-page response leaves the list unchanged. A failed later page undoes the
        // pageIndex increment and marks load-more as failed so that it can be retried.
        if(dataBeanResult.isReturnStatus()){
            if (firstPage) {
                Object data = dataBeanResult.getData();
                if (data != null) {
                    scoreChangeList = ((MyIntegralBean)data).getScoreChangeList();
                    // A missing list becomes an empty one, so updateAdapterData can call isEmpty
                    // without a null check.
                    this.scoreChanges = scoreChangeList != null ? scoreChangeList : new ArrayList<ScoreChangeListBean>();
                    MyIntegralBean integralBean = ((MyIntegralBean) data);
                    AppUtils.setEndTextColor(mTotalIntegral,R.color.rose_red,"当前可用积分：",integralBean.getCanUseScore()+"分");

                }
                updateAdapterData();
            } else {
                Object data = dataBeanResult.getData();
                if (data != null) {
                    scoreChangeList = ((MyIntegralBean)data).getScoreChangeList();
                    MyIntegralBean integralBean = ((MyIntegralBean) data);
                    AppUtils.setEndTextColor(mTotalIntegral,R.color.rose_red,"当前可用积分：",integralBean.getCanUseScore()+"分");
                }
                if (null != scoreChangeList)adapter.addData(scoreChangeList);
                // A page of 10 or more items is treated as possibly not the last, so loading may
                // continue. A page of 7 items, or none, ends paging and keeps the end view
                // visible.
                if (null != scoreChangeList && scoreChangeList.size() >= 10) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd(false);//不隐藏加载更多view
                }
            }
        } else if (!firstPage) {
            pageIndex -= 1;
            adapter.loadMoreFail();
        }

        // Runs on every path, success or failure, so the refresh spinner is turned off either way.
        finishLoading();
    }

    private void loadScoreDetail(){
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "GetScoreDetail");
        params.put(RequestKeys.PAGE, pageIndex + "");
        ApiClient.getInstance().getScoreDetail(params, new ResultObserver() {
            @Override
            public void onNext(ApiResponse dataBeanResult) {
                super.onNext(dataBeanResult);
                // Drops responses that arrive after the activity has begun finishing, so views on
                // a closing screen are not updated.
                if (isFinishing()) return;

                Logger.d("我的积分 ---- " + dataBeanResult.toString());
                showScoreDetail(dataBeanResult);
            }
        });
    }


    private void finishLoading() {
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        }
        // Only the first-page list is checked here. The empty view is handed to the adapter, which
        // shows it while it has no rows.
        if (scoreChanges == null || scoreChanges.isEmpty()) {
            View view = LayoutInflater.from(context).inflate(R.layout.no_data_layout, null);
            adapter.setEmptyView(view);
        }
    }

    /**
     * 网络请求成功刷新adapter的数据
     */
    private void updateAdapterData() {
        // Ten items is the page-size threshold. With 10 or more, load-more stays on. With fewer,
        // the end is marked first and then load-more is turned off. An empty list simply disables
        // load-more.
        if (scoreChanges.isEmpty()) {
            adapter.setNewData(scoreChanges);
            adapter.setEnableLoadMore(false);
        } else {
            if (scoreChanges.size() >= 10) {
                adapter.setNewData(scoreChanges);
                adapter.setEnableLoadMore(true);
            } else {
                adapter.loadMoreEnd(false);
                adapter.setNewData(scoreChanges);
                adapter.setEnableLoadMore(false);
            }
        }
    }

    @OnClick({R.id.img_left, R.id.img_right, R.id.integral_present, R.id.tv_getScore})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_left:
                finish();
                MCallHelper.mobclickAgent(context, "myintegralactivity", "返回");
                break;
            case R.id.img_right:
                H5Rules.getWebViewUrl(context, "ScoreRule", "积分规则");
                MCallHelper.mobclickAgent(context, "myintegralactivity", "积分说明");
                break;
            case R.id.integral_present:
                Intent intent = new Intent(context, DonateIntegralActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                MCallHelper.mobclickAgent(context, "myintegralactivity", "积分赠送");
                break;
            case R.id.tv_getScore:
                MCallHelper.mobclickAgent(context, "myintegralactivity", "去赚积分按钮点击");
                MCallHelper.toMyTaskActivity(context);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * With no thread mode set, EventBus delivers this on the thread that posted the event. Only
     * the send_integral message triggers a reload from page 1; all other messages are ignored.
     */
    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        switch (event.getMessage()) {
            case "send_integral":
                onRefresh();
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Both values must be set before the request, because showScoreDetail reads firstPage when
        // the response arrives.
        firstPage = false;
        pageIndex += 1;
        loadScoreDetail();
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off so that a page request cannot run alongside the page 1 reload.
        // updateAdapterData switches it back on when 10 or more items come back.
        adapter.setEnableLoadMore(false);
        firstPage = true;
        pageIndex = 1;
        loadScoreDetail();
    }
}

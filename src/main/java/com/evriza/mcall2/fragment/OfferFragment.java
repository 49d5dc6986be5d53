/*
 * Shows a paged list of rewards from the GetRewardData API, with an optional header card for the
 * first top reward returned on page one. onCreateView inflates the view only once, sets up the
 * list and adapter, then calls loadDataIfVisible, which starts the first request only when the
 * fragment is ready, visible and not yet loaded. onRefresh resets to page 1 in replace mode, and
 * onLoadMoreRequested advances the page in append mode; both end in requestRewardList, whose
 * callback either replaces the rows and header or appends rows. EventBus events change the status
 * filter, reload the list or patch one row; the fragment registers in onCreate and unregisters in
 * onDestroy.
 */
package com.evriza.mcall2.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evriza.mcall2.activity.NewOfferDetailActivity;
import com.evriza.mcall2.adapter.OfferListAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.OfferListBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.entity.event.RefreshOfferListEvent;
import com.evriza.mcall2.entity.event.RefreshOfferListItemEvent;
import com.evriza.mcall2.entity.event.VisitorLoginSuccessEvent;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mcall2.view.LoadMoreView;
import com.evriza.mcall2.view.WrapContentLinearLayoutManager;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mh.R;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The fragment is its own refresh listener and load-more listener, so the swipe gesture and the
 * adapter's load-more footer both lead to requestRewardList.
 */
public class OfferFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.data_list)
    RecyclerView recyclerView;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Page number sent with each request: 1 after a refresh, then raised by one before each
     * load-more request.
     */
    private int page = 1;
    /**
     * True while the next response should replace the list; onLoadMoreRequested clears it and
     * onRefresh sets it again.
     */
    private boolean isFirstPage = true;
    /**
     * Kept across view recreation, so onCreateView inflates and binds only the first time and
     * later returns the same view.
     */
    private View rootView;
    private OfferListAdapter adapter;
    /**
     * Filled from the first page's rows; for later pages, the AutoID of its last element is sent
     * as the paging cursor.
     */
    private List<OfferListBean.OnlyOneDataBean.RewardListBean> dataList = new ArrayList<>();
    private Activity activity;
    //顶部悬赏布局控件
    View headerView;
    RoundedImageView publisherAvatar;
    TextView publisherName;
    ImageView rewardImage;
    TextView giftName;
    TextView giftValue;
    RoundedImageView rewarderAvatar;
    TextView rewarderName;
    TextView offerTypeText;
    TextView offerContent;
    private TextView offerTimeText;
    /**
     * Tracks whether headerView is attached to the adapter, so it is added at most once and
     * removed only when present.
     */
    private boolean hasHeader;

    /**
     * Set from an offer_type MessageEvent and reset to 0 after a visitor login.
     */
    private int offerType;//悬赏状态筛选，作为status参数提交

    /**
     * The page id is stored under from_page_id; onCreate reads it back into fromPageId and uses 0
     * when it is absent.
     */
    public static OfferFragment newInstance(int pageId) {
        Bundle args = new Bundle();
        args.putInt("from_page_id", pageId);
        OfferFragment fragment = new OfferFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // activity is refreshed on every call, even when the cached rootView is returned.
        activity = getActivity();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.offer_fragment, container, false);
            ButterKnife.bind(this, rootView);
            setupRecyclerView();
            // isReady must be true before loadDataIfVisible runs, or that method returns without
            // loading.
            isReady = true;
            loadDataIfVisible();
            MCallHelper.mobclickAgent(activity, "main_search", "最新");
        }
        return rootView;
    }


    /**
     * 初始化悬赏列表
     */
    private void setupRecyclerView() {
        isReady = true;
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(activity, R.color.pink_protocol));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter baseAdapter, View view, int position) {

            }
        });
        // The adapter is built only once, so the header views and the load-more listener are bound
        // a single time.
        if (adapter == null) {
            adapter = new OfferListAdapter(activity, fromPageId);
            adapter.openLoadAnimation();
            // Registers this fragment, so scrolling to the footer calls onLoadMoreRequested.
            adapter.setOnLoadMoreListener(this, recyclerView);
            adapter.isFirstOnly(false);
            adapter.setLoadMoreView(new LoadMoreView());
            // The header views must exist before bindTopReward runs on a first-page response; the
            // header is added to the adapter only there.
            bindHeaderViews();
            recyclerView.setAdapter(adapter);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each scroll callback posts a MessageEvent: up when dy > 0, and down otherwise,
                // including dy == 0.
                if (dy > 0) {
                    EventBus.getDefault().post(new MessageEvent("up", 0));
                } else {
                    EventBus.getDefault().post(new MessageEvent("down", 0));
                }
            }
        });

    }

    /**
     * 初始化顶部悬赏的控件
     */
    private void bindHeaderViews() {
        // Inflated once and reused: each first-page response only rebinds its child views and
        // re-adds or removes this same header.
        headerView = LayoutInflater.from(activity).inflate(R.layout.offerd_list_headview, null);
        publisherAvatar = (RoundedImageView) headerView.findViewById(R.id.iv_publisherAvatar);
        publisherName = (TextView) headerView.findViewById(R.id.tv_publisherName);
        rewardImage = (ImageView) headerView.findViewById(R.id.iv_rewardImg);
        giftName = (TextView) headerView.findViewById(R.id.tv_giftName);
        giftValue = (TextView) headerView.findViewById(R.id.tv_giftValue);
        rewarderAvatar = (RoundedImageView) headerView.findViewById(R.id.iv_rewarderAvatar);
        rewarderName = (TextView) headerView.findViewById(R.id.tv_rewarderName);
        offerTypeText = (TextView) headerView.findViewById(R.id.tv_offerType);
        offerContent = (TextView) headerView.findViewById(R.id.tv_offerContent);
        offerTimeText = (TextView) headerView.findViewById(R.id.tv_offer_time);
    }

    /**
     * Builds the request map (page, page size 10, AutoID cursor, status filter and method name)
     * and sends it. The page size of 10 matches the end-of-data thresholds used below and in
     * updateListData.
     */
    private void requestRewardList() {
        Map<String, String> map = new HashMap<String, String>();
        map.put(RequestKeys.PAGE, String.valueOf(page));
        map.put(RequestKeys.PAGE_SIZE, String.valueOf(10));
        int autoId = 0;
        // The first page sends AutoID 0; later pages send the AutoID of the last row held, e.g.
        // rows ending with AutoID 857 send 857.
        if (!isFirstPage && dataList != null && !dataList.isEmpty()) {
            autoId = dataList.get(dataList.size() - 1).getAutoID();
        }
        map.put(RequestKeys.AUTO_ID, String.valueOf(autoId));
        map.put("status", String.valueOf(offerType));
        map.put(RequestKeys.METHOD, "GetRewardData");
        // Captured so the callback applies the mode of this request, even if a refresh or
        // load-more changes isFirstPage before the response arrives.
        final boolean firstPageRequest = isFirstPage;

        ApiClient.getInstance().getRewardList(map, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Only a load-more request marks the footer as failed; a failed refresh keeps the
                // current rows.
                if (!firstPageRequest) {
                    adapter.loadMoreFail();
                }
                onLoadFinished();
            }

            @Override
            public void onNext(ApiResponse result) {
                super.onNext(result);
                Logger.d("悬赏列表 ---- " + result.toString());
                if (result.isReturnStatus()) {
                    // Set on any successful response, which stops loadDataIfVisible from starting
                    // another automatic load.
                    hasLoaded = true;
                    OfferListBean offerListBean = (OfferListBean) result.getData();
                    if (offerListBean != null) {
                        OfferListBean.OnlyOneDataBean body = offerListBean.getOnlyOneData();
                        if (firstPageRequest) {//获取悬赏列表的第一页
                            dataList.clear();//先清空原来的
                            if (body.getRewardList() != null) {
                                dataList.addAll(body.getRewardList());
                            }
                            Logger.d("listData =" + dataList.size());
                            updateListData();//刷新悬赏列表
                            // With no top reward the header is detached if it was showing;
                            // otherwise only the first top reward is shown.
                            if (body.getTopReward() == null || body.getTopReward().isEmpty()) {
                                if (hasHeader) {
                                    hasHeader = false;
                                    adapter.removeHeaderView(headerView);
                                }
                            } else {//如果第一页悬赏布局里面数据有才显示头部布局
                                OfferListBean.OnlyOneDataBean.TopRewardBean reward = body.getTopReward().get(0);
                                bindTopReward(reward);
                            }
                        } else {//获取第二页以后的悬赏列表数据
                            if (body.getRewardList() != null) {
                                adapter.addData(body.getRewardList());
                            }
                            // A missing list or fewer than 10 rows ends load-more, e.g. a page of
                            // 7 rows ends it, while exactly 10 rows leaves it open for another
                            // request.
                            if (body.getRewardList() == null || body.getRewardList().size() < 10) {
                                adapter.loadMoreEnd(false);
                                Logger.d("loadMoreEnd");
                            } else {
                                adapter.loadMoreComplete();
                            }
                        }
                    }
                } else if (!firstPageRequest) {
                    adapter.loadMoreFail();
                }
                // Runs for success and failure alike, so the refresh spinner always stops and an
                // empty list gets the no-data view.
                onLoadFinished();
            }
        });
    }

    /**
     * Fills the header from one top reward, wires its click targets and attaches the header if it
     * is not already attached.
     */
    private void bindTopReward(OfferListBean.OnlyOneDataBean.TopRewardBean reward) {
        ImageLoader.getInstance().loadImage(activity, publisherAvatar, reward.getDataUrl());
        publisherName.setText(reward.getNickName());
        // A GoodsID of 0 or below is shown as a coin reward with the local coin icon; a positive
        // GoodsID loads the goods image and name.
        if (reward.getGoodsID() <= 0) { //悬赏声币
            rewardImage.setImageResource(R.drawable.offer_coin);
            offerTypeText.setText("悬赏声币");
            giftName.setText("声币");
        } else {  //悬赏礼物
            ImageLoader.getInstance().loadImage(activity, rewardImage, reward.getGoodsPath());
            offerTypeText.setText("悬赏礼物");
            giftName.setText(reward.getGoodsName());
        }
        giftValue.setText(reward.getFeeAmount() + "声币");
        // ToUserID 0 shows the waiting icon and text instead of loading the recipient's avatar.
        if (reward.getToUserID() == 0) {//虚位以待
            rewarderAvatar.setImageResource(R.drawable.offer_wait_state_icon);
            rewarderName.setText("虚位以待");
        } else {//有人执行悬赏
            ImageLoader.getInstance().loadImage(activity, rewarderAvatar, reward.getToDataUrl());
            rewarderName.setText(reward.getToNickName());
        }
        offerContent.setText("悬赏内容：" + reward.getContent());
        // One listener is shared by the three views and dispatches on the clicked view's id.
        TopRewardClickListener topRewardClickListener = new TopRewardClickListener(reward);
        publisherAvatar.setOnClickListener(topRewardClickListener);
        rewarderAvatar.setOnClickListener(topRewardClickListener);
        headerView.findViewById(R.id.ll_main).setOnClickListener(topRewardClickListener);
        if (!hasHeader) {
            hasHeader = true;
            adapter.addHeaderView(headerView);
        }
        // The time text is set only when the current user is not the recipient and a surplus time
        // is present.
        if (!User.getInstance().getUserId().equals(String.valueOf(reward.getToUserID()))
                && !TextUtils.isEmpty(reward.getSurplusTime())) {
            offerTimeText.setText("剩余" + reward.getSurplusTime() + "小时");
        }
        //剩余时间始终隐藏
        offerTimeText.setVisibility(View.GONE);
    }

    /**
     * Keeps the top reward it was built with; bindTopReward makes a new one each time, so clicks
     * use the most recently bound header data.
     */
    class TopRewardClickListener implements View.OnClickListener {
        private OfferListBean.OnlyOneDataBean.TopRewardBean bean;

        public TopRewardClickListener(OfferListBean.OnlyOneDataBean.TopRewardBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            //统计
            switch (v.getId()) {
                case R.id.iv_rewarderAvatar://被悬赏人头像
                    // With no recipient (ToUserID 0 or below) the click neither navigates nor
                    // records anything.
                    if (bean.getToUserID() <= 0) return;
                    MCallHelper.toUserInfoActivity(activity, String.valueOf(bean.getToUserID()), "", 22);
                    // Each branch records a page view with the seconds since lastVisitTime, then
                    // resets lastVisitTime so the next record measures from this click.
                    long mtime = System.currentTimeMillis() / 1000;
                    StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), "", 22, fromPageId, 20, mtime - lastVisitTime, 0, 0, "悬赏列表进入个人主页", "");
                    lastVisitTime = mtime;
                    break;
                case R.id.iv_publisherAvatar://发悬赏人头像
                    MCallHelper.toUserInfoActivity(activity, String.valueOf(bean.getUserID()), "", 22);
                    long mtime2 = System.currentTimeMillis() / 1000;
                    StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), "", 22, fromPageId, 20, mtime2 - lastVisitTime, 0, 0, "悬赏列表进入个人主页", "");
                    lastVisitTime = mtime2;
                    break;
                case R.id.ll_main://头部悬赏条目
                    Intent detailIntent = new Intent(activity, NewOfferDetailActivity.class);
                    detailIntent.putExtra(RequestKeys.AUTO_ID, String.valueOf(bean.getAutoID()));
                    // The header entry passes -1 as listPosition rather than a row index.
                    detailIntent.putExtra("listPosition", -1);
                    detailIntent.putExtra("from_page_id", 22);
                    activity.startActivity(detailIntent);
                    long time = System.currentTimeMillis() / 1000;
                    StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), "", 22, fromPageId, 20, time - lastVisitTime, 0, 0, "悬赏列表进入悬赏详情页面", "");
                    lastVisitTime = time;
                    break;
            }
        }
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        // Only offer_type is handled: its pageId becomes the status filter and the list reloads
        // from page 1. The up and down messages from the scroll listener fall through.
        switch (event.getMessage()) {
            case "offer_type":
                offerType = event.getPageId();
                onRefresh();
                break;
        }
    }

    /**
     * With 10 or more rows, load-more is enabled. With fewer, the list is marked complete and
     * load-more is disabled. When empty, the empty list is set and
     * load-more is disabled.
     */
    private void updateListData() {
        // The threshold of 10 equals the page size sent in requestRewardList, so a full first page
        // may have more rows behind it.
        if (!dataList.isEmpty()) {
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

    /**
     * 结束刷新或加载更多
     */
    private void onLoadFinished() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // The no-data view is set only when no rows are held; nothing here clears it when rows
        // exist.
        if (dataList == null || dataList.isEmpty()) {
            View view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.no_data_layout, null);
            adapter.setEmptyView(view);
        }

    }

    @Override
    @OnClick({})
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Switches to append mode and advances the page before the request, e.g. page 1 becomes 2
        // on the first load-more.
        isFirstPage = false;
        page++;
        requestRewardList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        // Paired with the register call in onCreate, so events still arrive while only the view is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the visit window that the header click statistics measure from.
        lastVisitTime = System.currentTimeMillis() / 1000;
    }

    private boolean isReady;
    private boolean hasLoaded;
    private int fromPageId;
    private long lastVisitTime;

    @Override
    protected void loadDataIfVisible() {
        // Loads at most once this way: after a successful response hasLoaded stays true, and later
        // reloads come from onRefresh or the events.
        if (isReady && isVisibleToUser && !hasLoaded) {//可见时加载数据
            swipeRefreshLayout.setRefreshing(true);
            requestRewardList();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Falls back to 0 when the argument is missing.
            fromPageId = bundle.getInt("from_page_id", 0);
        }
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEventMainThread(VisitorLoginSuccessEvent event) {
        Logger.d("VisitorLoginSuccessEvent");
        // After a visitor login the status filter returns to 0 and the list reloads from page 1.
        offerType = 0;
        onRefresh();
    }

    @Subscribe
    public void onEventMainThread(RefreshOfferListEvent event) {
        onRefresh();
    }

    @Subscribe
    public void onEventMainThread(RefreshOfferListItemEvent event) {
        // Ignored while the list is empty; otherwise the adapter updates the row at listPosition
        // with the event's item.
        if (dataList != null && !dataList.isEmpty()) {
            adapter.upDateItem(event.listPosition, event.item);
        }
    }

    @Override
    public void onRefresh() {
        // Load-more is turned off during the refresh; updateListData turns it back on when the new
        // first page has 10 or more rows.
        adapter.setEnableLoadMore(false);
        isFirstPage = true;
        page = 1;
        requestRewardList();
    }
}

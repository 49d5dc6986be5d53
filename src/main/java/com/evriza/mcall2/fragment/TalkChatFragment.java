/*
 * Shows a paged list of index items for one list type, with an optional banner header and, for
 * type "1003", device location lookup. newInstance stores type and showBanner as arguments, which
 * onCreate reads back. onCreateView binds views and builds the list, then lazyLoad fetches page 1
 * and the banner once the view exists and the fragment is visible. Pull-to-refresh resets
 * pageIndex to 1 and replaces the rows, while load more raises pageIndex and appends; isRefresh
 * tells the shared request callback which case it serves. EventBus events drive banner autoplay,
 * refreshes and a page id, and location listening starts when the fragment is visible and stops
 * when it is hidden, stopped or destroyed.
 */
package com.evriza.mcall2.fragment;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.adapter.MusicAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.BannerBean;
import com.evriza.mcall2.entity.bean.IndexBean;
import com.evriza.mcall2.entity.bean.NewBanner;
import com.evriza.mcall2.entity.event.HallBannerAutoPlayEvent;
import com.evriza.mcall2.entity.event.MainFragmentEvent;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.entity.event.VisitorLoginSuccessEvent;
import com.evriza.mcall2.location.LocationService;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.ScreenUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.view.LoadMoreView;
import com.evriza.mcall2.view.PlayerItemView;
import com.evriza.mcall2.view.WrapContentLinearLayoutManager;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.orhanobut.logger.Logger;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 话聊页面
 */

public class TalkChatFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.no_data_layout)
    RelativeLayout noDataLayout;
    @BindView(R.id.data_list)
    RecyclerView recyclerView;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.voice_player)
    PlayerItemView voicePlayer;
    /**
     * List type sent as LIST_TYPE; it also picks the adapter's data type, the banner AutoID and
     * whether location is used ("1003"). It must be non-null by initRecyclerView, because a switch
     * on a null String throws NullPointerException.
     */
    private String type;
    private Activity activity;
    private boolean isViewCreated;
    private MusicAdapter adapter;
    /**
     * Set from each successful refresh response; finishRefresh shows the empty view when it is
     * null or empty.
     */
    private List<IndexBean.OnlyOneDataBean> indexDataList;
    //请求页面，首页页码
    private int pageIndex = 1;
    /**
     * Seconds since the epoch at the last onResume.
     */
    private long lastResumeTime;
    /**
     * Set after any successful index or banner response; once true, lazyLoad does nothing, so
     * later visibility changes do not fetch again.
     */
    private boolean hasLoadedData;
    private View bannerView;
    /**
     * Keeps the banner view from being added as an adapter header more than once across refreshes.
     */
    private boolean hasBannerHeader;
    /**
     * True for a page-1 refresh, false for load more; onNext and onError branch on it to replace
     * or append rows and to step pageIndex back.
     */
    private boolean isRefresh = true;
    //页面id
    private int pageId = 8;
    /**
     * 显示Banner的标志
     */
    private boolean showBanner;

    /**
     * Exists only when showBanner was set; every banner use checks it or runs under showBanner.
     */
    private BGABanner banner;
    /**
     * Taken from the application's helper when permission is granted; stopLocation resets it to
     * null, so the next grant fetches it again.
     */
    private LocationService locationService;
    /**
     * Filled by LocationReceiver once a fix has both a province and a city.
     */
    private String province = "";
    private String city = "";
    private LocationReceiver locationReceiver;

    public TalkChatFragment() {

    }

    /**
     * Passes the banner flag and list type through the arguments, so they are restored with the
     * fragment and read in onCreate.
     */
    public static TalkChatFragment newInstance(boolean showBanner, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putBoolean("is_banner", showBanner);
        TalkChatFragment fragment = new TalkChatFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void lazyLoad() {
        // Needs the view bound, the fragment visible (isVisibleToUser is inherited) and nothing
        // loaded yet; it runs from onCreateView and from a "lazyLoad" MessageEvent, so whichever
        // call meets all three starts the first load.
        if (isViewCreated && isVisibleToUser && !hasLoadedData) {
            // The spinner is shown by hand because no pull gesture started this load;
            // finishRefresh hides it.
            swipeRefreshLayout.setRefreshing(true);
            requestIndexData();
            if (showBanner) {
                requestBannerData();
            }
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Only the "1003" list uses location, so permission is asked again each time it becomes
        // visible.
        if ("1003".equals(type)) {
            requestLocationPermission();
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Location updates stop while hidden and restart through onVisible.
        if ("1003".equals(type)) {
            stopLocation();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("type");
            showBanner = bundle.getBoolean("is_banner");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = getActivity();
        // The check avoids a second registration when the view is recreated, since unregistering
        // happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = inflater.inflate(R.layout.popularity_fragment, container, false);
        ButterKnife.bind(this, view);
        initRecyclerView();
        // Must be set before lazyLoad below, or its first guard fails and the first load waits for
        // a later call.
        isViewCreated = true;
        if ("1003".equals(type)) {
            requestLocationPermission();
        }
        lazyLoad();
        return view;
    }

    @Override
    public void onDestroy() {
        if ("1003".equals(type)) {
            stopLocation();
        }
        locationReceiver = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(HallBannerAutoPlayEvent event) {
        // Without a banner the event is ignored.
        if (banner == null) {
            return;
        }
        if (event.isAutoPlay) {
            banner.startAutoPlay();
        } else {
            banner.stopAutoPlay();
        }
    }

    @Subscribe
    public void onEventMainThread(MainFragmentEvent event) {
        // Both this event and VisitorLoginSuccessEvent reload page 1, but only for the "1003"
        // list.
        if ("1003".equals(type)) {
            onRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        // Each message from "from_0" to "from_3" stores the event's page id, replacing the default
        // of 8. "lazyLoad" retries the first load, and other messages are ignored.
        switch (event.getMessage()) {
            case "from_0":
                pageId = event.getPageId();
                break;
            case "from_1":
                pageId = event.getPageId();
                break;
            case "from_2":
                pageId = event.getPageId();
                break;
            case "from_3":
                pageId = event.getPageId();
                break;
            case "lazyLoad":
                lazyLoad();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VisitorLoginSuccessEvent event) {
        if ("1003".equals(type)) {
            onRefresh();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Marks the request as an append, so onNext adds rows and a failure can step pageIndex
        // back. Example: after page 1 this requests page 2.
        isRefresh = false;
        pageIndex++;
        requestIndexData();
    }

    @Override
    public void onRefresh() {
        // Load more is turned off first so no append runs while page 1 replaces the rows;
        // updateIndexList turns it back on only for a full page.
        adapter.setEnableLoadMore(false);
        isRefresh = true;
        pageIndex = 1;
        requestIndexData();
        if (showBanner) {
            requestBannerData();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (banner != null) {
            banner.stopAutoPlay();
        }
        // Autoplay is stopped on every resume; only a HallBannerAutoPlayEvent with isAutoPlay true
        // starts it.
        lastResumeTime = (System.currentTimeMillis() / 1000);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (banner != null) {
            banner.stopAutoPlay();
        }
        if ("1003".equals(type)) {
            stopLocation();

        }
    }


    private void initRecyclerView() {
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(activity, R.color.pink_protocol));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
            }
        });
        if (showBanner) {
            initBannerView();
        }
        int dataType = 0;
        // Maps list type to the adapter's data type: "1001" to 101, "1002" to 102, "1003" to 104,
        // "1004" to 103; any other type leaves 0.
        switch (type) {
            case "1001":
                dataType = 101;
                break;
            case "1002":
                dataType = 102;
                break;
            case "1003":
                dataType = 104;
                break;
            case "1004":
                dataType = 103;
                break;
        }
        // The adapter is built and configured on the first call only, then attached, with its
        // load-more listener, to the current RecyclerView.
        if (adapter == null) {
            adapter = new MusicAdapter(activity, dataType, 10);
            adapter.openLoadAnimation();
            adapter.isFirstOnly(false);
            adapter.setLoadMoreView(new LoadMoreView());
        }
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    private void initBannerView() {
        Logger.d("initBannerView");
        // Inflated without a parent; it becomes a list header only in requestBannerData, after a
        // non-empty banner list arrives.
        bannerView = LayoutInflater.from(activity).inflate(R.layout.recommend_view, null);
        banner = (BGABanner) bannerView.findViewById(R.id.banner);
        // Each banner page is filled through bindBannerItem, which skips null items.
        banner.setAdapter((BGABanner.Adapter<View, BannerBean>) this::bindBannerItem);
    }


    private void bindBannerItem(BGABanner banner, View view, BannerBean bannerBean, int position) {
        Logger.d("position =" + position);
        if (bannerBean != null) {
            showBannerImage(view, bannerBean);
        }
    }


    /**
     * 显示头部Banner图片
     */
    private void showBannerImage(View view, BannerBean bannerBean) {
        // Image width is the screen width less 30dp in pixels. Example: a 1080px screen at 3x
        // density gives 1080 - 90 = 990px.
        int width = ScreenUtils.getScreenWidth(activity) - ScreenUtils.dip2px(activity, 30);
        RoundedImageView roundedImageView = (RoundedImageView) view.findViewById(R.id.img_live);
        ImageLoader.getInstance().loadBannerImage(activity, roundedImageView, bannerBean.getImg(), width, banner);
    }

    /**
     * 请求是显示首页数据
     */
    private void requestIndexData() {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "GetData");
        // pageIndex is 1 on refresh and grows by one with each load more.
        params.put(RequestKeys.PAGE_INDEX, String.valueOf(pageIndex));
        params.put(RequestKeys.LIST_TYPE, type);
        params.put("ExpertType", "0");
        ApiClient.getInstance().getIndexData(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Only a failed load more is reported to the adapter; pageIndex steps back only
                // when isLastError() is true, so a retry asks for the same page.
                if (!isRefresh) {
                    adapter.loadMoreFail();
                    if (isLastError()) pageIndex--;
                }
                // Stops the spinner, and shows the empty view if no rows have loaded.
                finishRefresh();
            }

            @Override
            public void onNext(ApiResponse apiResponse) {
                super.onNext(apiResponse);
                Logger.d("首页人气推荐 ---- " + apiResponse.toString());
                // Once the fragment is detached, the response is dropped before any view or
                // adapter update, including finishRefresh.
                if (isDetached()) {
                    return;
                }
                if (apiResponse.isReturnStatus()) {
                    IndexBean indexBean = (IndexBean) apiResponse.getData();
                    hasLoadedData = true;
                    if (isRefresh) {
                        // A refresh replaces the rows with page 1, and updateIndexList decides on
                        // load more.
                        indexDataList = indexBean.getOnlyOneData();
                        updateIndexList();
                    } else {
                        List<IndexBean.OnlyOneDataBean> beans = indexBean.getOnlyOneData();
                        if (beans != null) {
                            adapter.addData(beans);
                        }
                        // A missing or short page ends load more. Example: 7 rows give
                        // loadMoreEnd, while 10 rows give loadMoreComplete and allow another page.
                        if (beans == null) {
                            adapter.loadMoreEnd(false);
                            Logger.d("loadMoreEnd");
                        } else if (beans.size() < 10) {
                            adapter.loadMoreEnd(false);
                            Logger.d("loadMoreEnd");
                        } else {
                            adapter.loadMoreComplete();
                        }
                    }
                } else if (!isRefresh) {
                    // A failed status on load more steps pageIndex back with no isLastError check;
                    // on refresh the old rows stay.
                    adapter.loadMoreFail();
                    pageIndex--;
                }
                finishRefresh();
            }
        });
    }

    /**
     * 刷新热门数据
     */
    private void updateIndexList() {
        boolean enableLoadMore = false;
        // Null or empty: no rows are shown and load more stays off.
        if (indexDataList == null || indexDataList.isEmpty()) {
            enableLoadMore = false;
            adapter.setNewData(indexDataList);
        } else if (indexDataList.size() < 10) {
            adapter.loadMoreEnd(false);
            adapter.setNewData(indexDataList);
        } else {
            adapter.setNewData(indexDataList);
            enableLoadMore = true;
        }
        adapter.setEnableLoadMore(enableLoadMore);
    }


    /**
     * 完成刷新
     */
    private void finishRefresh() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // With no rows, no_data_layout becomes the empty view, and setHeaderAndEmpty(true) keeps
        // the banner header shown above it.
        if (indexDataList == null || indexDataList.isEmpty()) {
            View upView = LayoutInflater.from(getContext()).inflate(R.layout.no_data_layout, null);
            adapter.setHeaderAndEmpty(true);
            adapter.setEmptyView(upView);
        }
    }

    /**
     * 请求banner数据
     */
    private void requestBannerData() {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "GetBannerInfo");
        // AutoID is "3047" for list type "1010" and "3024" for any other; type must be non-null
        // here.
        params.put("AutoID", type.equals("1010") ? "3047" : "3024");
        ApiClient.getInstance().getBannerInfo(params, new ResultObserver() {
            @Override
            public void onNext(ApiResponse apiResponse) {
                super.onNext(apiResponse);
                Logger.d("语聊banner --- " + apiResponse.toString());
                if (apiResponse.isReturnStatus()) {
                    // A banner success also sets hasLoadedData, which stops lazyLoad from running
                    // again.
                    hasLoadedData = true;
                    List<BannerBean> bannerList = ((NewBanner) apiResponse.getData()).getOnlyOneData();
                    // An empty banner list leaves the list without a header.
                    if (bannerList == null || bannerList.isEmpty()) {
                        return;
                    }
                    if (!hasBannerHeader) {
                        hasBannerHeader = true;
                        adapter.addHeaderView(bannerView);
                    }
                    banner.setData(R.layout.banner_liverecommend_item, bannerList, null);
                    // One banner turns autoplay off; two or more turn it on.
                    if (bannerList.size() <= 1) {
                        banner.setAutoPlayAble(false);
                    } else {
                        banner.setAutoPlayAble(true);
                    }
                    // A tap opens the banner's Android URL with its name through AppUtils; null
                    // models are ignored.
                    banner.setDelegate((BGABanner.Delegate<View, BannerBean>) (banner, itemView, model, position) -> {
                        if (model == null) {
                            return;
                        }
                        AppUtils.jumpToTargetView(model.getAndroidUrl(), model.getBannerName());
                    });
                }
            }
        });
    }


    /**
     * 请求定位权限
     */
    private void requestLocationPermission() {
        // Fine and coarse location are asked together; RxPermissions emits true only when both are
        // granted.
        RxPermissions rxPermission = new RxPermissions(TalkChatFragment.this);
        rxPermission.request(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(this::handleLocationPermission);
    }

    /**
     * 处理地址权限
     */
    private void handleLocationPermission(Boolean aBoolean) {
        if (aBoolean) {
            // locationService is null on first use and after stopLocation, so it is taken again
            // from the application.
            if (locationService == null) {
                MCallApplication app = MCallApplication.getInstance();
                locationService = app.helper;
            }
            if (locationService != null) {
                // One receiver is reused across starts until onDestroy clears it.
                if (locationReceiver == null) {
                    locationReceiver = new LocationReceiver();
                }
                locationService.registerListener(locationReceiver);
                locationService.setLocationOption(locationService.getDefaultLocationClientOption());
                locationService.start();// 定位SDK
            }
        } else {
            ToastUtils.showToast("打开定位，更好推荐通话咨询师哦~");
        }
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        if (locationService != null) {
            // The listener is removed before stopping, and the field is nulled so the next
            // permission grant fetches the service again.
            locationService.unregisterListener(locationReceiver);
            locationService.stop();
            locationService=null;

        }
    }

    /**
     * 接收百度定位结果，取到省市后停止定位
     */
    public class LocationReceiver extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            Logger.d("onReceiveLocation");
            // Server-error fixes are ignored, and location keeps running until a fix has both a
            // province and a city.
            if (location != null && location.getLocType() != BDLocation.TypeServerError) {
                // The whole location is turned into JSON only to log it.
                Gson gson = new Gson();
                String mBDLocation = gson.toJson(location);
                Logger.d("BDLocation =" + mBDLocation);
                if (!TextUtils.isEmpty(location.getProvince())
                        && !TextUtils.isEmpty(location.getCity())) {
                    province = location.getProvince();
                    city = location.getCity();
                    stopLocation();
                }
            }
        }
    }
}

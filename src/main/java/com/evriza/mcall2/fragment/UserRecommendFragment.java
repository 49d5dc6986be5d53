/*
 * Shows a two-column list of recommended users with a banner header, pull-to-refresh and paged
 * loading. loadRecommendData fetches one page at a time; isRefresh decides whether a response
 * replaces the list or is appended to it. loadBannerData adds the banner as a list header the
 * first time it gets non-empty data. The first load runs through lazyLoad, only once the view
 * exists and the fragment is visible. After that, loads come from swipe refresh, from the list
 * reaching its end, or from EventBus messages. Location tracking through the application's
 * LocationService is gated on moduleId being "1003"; it starts when the fragment becomes visible
 * and stops when it is hidden, stopped or destroyed.
 */
package com.evriza.mcall2.fragment;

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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.adapter.RecommendAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.location.LocationService;
import com.evriza.mcall2.entity.bean.BannerBean;
import com.evriza.mcall2.entity.bean.IndexBean;
import com.evriza.mcall2.entity.bean.NewBanner;
import com.evriza.mcall2.entity.event.HallBannerAutoPlayEvent;
import com.evriza.mcall2.entity.event.MainFragmentEvent;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.entity.event.VisitorLoginSuccessEvent;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.ScreenUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.view.LoadMoreView;
import com.evriza.mcall2.view.WrapContentGridLayoutManager;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mh.R;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * desc :  人气推荐
 */
public class UserRecommendFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.data_list)
    RecyclerView recyclerView;
    @BindView(R.id.no_data_layout)
    RelativeLayout noDataLayout;

    /**
     * The adapter, the banner view and the banner outlive view recreation. They are built once per
     * fragment instance and reused.
     */
    private RecommendAdapter adapter;
    private Activity activity;
    /**
     * viewCreated and dataLoaded gate lazyLoad. dataLoaded becomes true after a successful
     * recommend or banner response, which stops any later lazyLoad from reloading.
     */
    private boolean viewCreated;
    private boolean dataLoaded;
    /**
     * Ensures the banner is added as a list header at most once, however many banner responses
     * arrive.
     */
    private boolean bannerAdded;
    //默认展示第一页
    private int page = 1;
    /**
     * Comes from arguments: 0 requests AutoID "1010" and any other value requests "1011".
     */
    private int type;
    /**
     * True means the next response replaces the list; false means it is appended as the next page.
     */
    private boolean isRefresh = true;
    private View bannerView;
    private BGABanner banner;
    /**
     * Compared with "1003" to gate location and refresh handling, and with "1010" to choose the
     * banner AutoID; with "101" the banner request sends "3024".
     */
    private String moduleId = "101";
    /**
     * Holds only the list received on the last refresh. Pages added by load-more go straight to
     * the adapter.
     */
    private List<IndexBean.OnlyOneDataBean> dataList;


    public static UserRecommendFragment newInstance(int type) {
        UserRecommendFragment fragment = new UserRecommendFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs non-null arguments, which newInstance always provides.
        type = getArguments().getInt("type", 0);
        // Registered for the fragment's whole lifetime, not just while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void lazyLoad() {
        // The spinner is shown by hand because a programmatic load does not trigger the swipe
        // gesture.
        if (viewCreated && isFragmentVisible && !dataLoaded) {
            swipeRefreshLayout.setRefreshing(true);
            loadRecommendData();
            loadBannerData();
        }
    }


    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
        if ("1003".equals(moduleId)) {
            requestLocationPermission();
        }
    }

    @Override
    protected void onFragmentInvisible() {
        super.onFragmentInvisible();
        if ("1003".equals(moduleId)) {
            stopLocation();
        }
    }

    /**
     * province and city keep the last location fix that had both values non-empty.
     */
    private String province = "";
    private String city = "";
    private LocationService locationClient;
    private LocationListener locationListener;

    private void requestLocationPermission() {
        // RxPermissions emits a single boolean, which is true only when both location permissions
        // are granted.
        new RxPermissions(this).request("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION").subscribe(granted -> {
            handleLocationPermission(granted);
        });
    }

    private void handleLocationPermission(Boolean granted) {
        if (granted) {
            // The client is looked up again after stopLocation clears it, so each grant starts the
            // shared application helper afresh.
            if (locationClient == null) {
                locationClient = MCallApplication.getInstance().helper;
            }
            if (locationClient != null) {
                // The same listener instance is reused, so unregistering in stopLocation removes
                // exactly what was registered here.
                if (locationListener == null) {
                    locationListener = new LocationListener();
                }

                //注册监听
                locationClient.registerListener(locationListener);
                // The default options are applied before start on each grant.
                locationClient.setLocationOption(locationClient.getDefaultLocationClientOption());
                locationClient.start();
            }
        } else {
            ToastUtils.showToast("打开定位，更好推荐通话咨询师哦~");
        }
    }

    /**
     * Clearing locationClient makes repeat calls do nothing until permission handling sets it
     * again.
     */
    private void stopLocation() {
        if (locationClient != null) {
            locationClient.unregisterListener(locationListener);
            locationClient.stop();
            locationClient = null;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // initView needs the bound fields, and viewCreated must be set before lazyLoad. Without
        // it, lazyLoad would skip the first load.
        View view = inflater.inflate(R.layout.fragment_user_recommend, container, false);
        ButterKnife.bind(this, view);
        initView();
        viewCreated = true;
        lazyLoad();
        return view;
    }

    private void initView() {
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(activity, R.color.pink_protocol));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new WrapContentGridLayoutManager(activity, 2));
        // The handler is empty, so child clicks inside list items do nothing here.
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }

        });
        // The banner view is built once. It becomes a list header only when banner data is
        // non-empty.
        initBannerView();
        // The adapter is created only once per fragment instance and attached to each new list.
        if (adapter == null) {
            adapter = new RecommendAdapter(activity, 101);
            adapter.openLoadAnimation();
            adapter.isFirstOnly(false);
            adapter.setLoadMoreView(new LoadMoreView());
        }
        // Runs on every initView so that paging is attached to the newly created RecyclerView.
        adapter.setOnLoadMoreListener(this, recyclerView);//设置加载更多
        recyclerView.setAdapter(adapter);
    }

    private void initBannerView() {
        Logger.d("initBannerView");
        // A recreated view reuses the existing banner view. That view may already be in the
        // adapter as a header.
        if (bannerView != null) {
            return;
        }
        bannerView = LayoutInflater.from(activity).inflate(R.layout.recommend_view, null);
        banner = bannerView.findViewById(R.id.banner);
        banner.setAdapter((BGABanner.Adapter<View, BannerBean>) (banner, view, bean, position) -> {
            bindBannerView(banner, view, bean, position);
        });
    }

    /**
     * The request sends the action, the current page, the AutoID chosen by type and ExpertType
     * "0". The response goes to either replace or append, according to isRefresh.
     */
    private void loadRecommendData() {
        Map<String, String> param = new HashMap<>();
        param.put(RequestKeys.ACTION_KEY, "GetData");
        param.put(RequestKeys.PAGE_KEY, String.valueOf(page));
        param.put(RequestKeys.AUTO_ID_KEY, type == 0 ? "1010" : "1011");
        param.put("ExpertType", "0");
        ApiClient.getInstance().getIndexData(param, new ResultObserver() {
            @Override

            public void onNext(ApiResponse data) {
                super.onNext(data);
                Logger.d("首页人气推荐 ---- " + data.toString());
                // Drops responses that arrive after the fragment has been detached from its
                // activity.
                if (isDetached()) {
                    return;
                }
                if (data.isReturnStatus()) {
                    IndexBean userRecommendBean = (IndexBean) data.getData();
                    dataLoaded = true;
                    // On refresh the page becomes dataList and goes through setRecommendData. On
                    // load-more it is appended directly.
                    if (isRefresh) {
                        dataList = userRecommendBean.getOnlyOneData();
                        setRecommendData();
                    } else {
                        List<IndexBean.OnlyOneDataBean> onlyOneData = userRecommendBean.getOnlyOneData();
                        if (onlyOneData != null) {
                            adapter.addData(onlyOneData);
                        }
                        // A full page of 10 or more items lets paging continue. For example, if
                        // page 3 returns 7 items, load-more ends and no page 4 is requested.
                        if (onlyOneData != null && onlyOneData.size() >= 10) {
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd(false);
                            Logger.d("loadMoreEnd");
                        }
                    }
                }
                // Runs for both successful and failed responses, so the refresh spinner always
                // stops.
                updateEmptyState();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (isDetached()) {
                    return;
                }
                // A failed refresh keeps the current list. A failed load-more shows the retry
                // state and may step page back so that the same page is requested again.
                if (!isRefresh) {
                    if (isLastError()) page--;
                    adapter.loadMoreFail();
                }
                updateEmptyState();
            }
        });
    }

    /**
     * Applies a refreshed first page and enables paging only when the page is full.
     */
    private void setRecommendData() {
        // An empty or null refresh disables paging and returns before setNewData is called.
        if (dataList == null || dataList.isEmpty()) {
            adapter.setEnableLoadMore(false);
            return;
        }
        // With 10 or more items, another page may exist. With fewer, for example 4, the list shows
        // them with the end marker and paging off.
        if (dataList.size() >= 10) {
            adapter.setNewData(dataList);
            adapter.setEnableLoadMore(true);
        } else {
            adapter.loadMoreEnd(false);
            adapter.setNewData(dataList);
            adapter.setEnableLoadMore(false);
        }
    }


    private void updateEmptyState() {
        // Stops the pull spinner, whichever load started it.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // Checks only the last refreshed page. Items added by load-more do not count here.
        if (dataList == null || dataList.isEmpty()) {
            if (getContext() == null) {
                return;
            }
            View exceptionview = LayoutInflater.from(getContext()).inflate(R.layout.no_data_layout, null);
            // The header and the empty view are shown together, so a loaded banner stays visible
            // above the "no data" layout.
            adapter.setHeaderAndEmpty(true);
            adapter.setEmptyView(exceptionview);
        }
    }


    private void loadBannerData() {
        Map<String, String> param = new HashMap<>();
        param.put(RequestKeys.ACTION_KEY, "GetBannerInfo");
        // Only "1010" selects "3047"; every other moduleId requests "3024".
        param.put("AutoID", moduleId.equals("1010") ? "3047" : "3024");
        ApiClient.getInstance().getBannerInfo(param, new ResultObserver() {
            @Override
            public void onNext(ApiResponse data) {
                super.onNext(data);
                Logger.d("语聊banner --- " + data.toString());
                // Unlike the recommend request, this callback does not check isDetached before
                // touching the adapter and banner.
                if (data.isReturnStatus()) {
                    dataLoaded = true;
                    NewBanner bannerBeans = (NewBanner) data.getData();
                    List<BannerBean> bannerBeanList = bannerBeans.getOnlyOneData();
                    if (bannerBeanList != null && !bannerBeanList.isEmpty()) {
                        Logger.d(" --bannerBeanList = " + bannerBeanList.size());
                        if (!bannerAdded) {
                            bannerAdded = true;
                            adapter.addHeaderView(bannerView);
                        }
                        // The banner data is replaced on every successful response; each page is
                        // drawn by bindBannerView.
                        banner.setData(R.layout.banner_liverecommend_item, bannerBeanList, null);
                        // Auto-play is turned off for a single page and turned on for two or more.
                        if (bannerBeanList.size() <= 1) {
                            banner.setAutoPlayAble(false);
                        } else {
                            banner.setAutoPlayAble(true);
                        }
                        // Clicking a page opens the bean's Android URL with its banner name as the
                        // title; null beans are ignored.
                        banner.setDelegate((BGABanner.Delegate<View, BannerBean>) (banner, view, bean, position) -> { //点击事件
                            if (bean == null) return;
                            AppUtils.jumpToTargetView(bean.getAndroidUrl(), bean.getBannerName());
                        });
                    }
                }
            }
        });
    }

    private void bindBannerView(BGABanner banner, View view, BannerBean bean, int position) {
        Logger.d("position =" + position);
        if (bean != null) {
            bindBannerItem(view, bean);
        }
    }

    /**
     * The image width is the screen width minus 30dp. For example, on a 1080px screen where 30dp
     * is 90px, the image width is 990px.
     */
    private void bindBannerItem(View view, BannerBean bean) {
        int itemWidth = ScreenUtils.getScreenWidth(activity) - ScreenUtils.dip2px(activity, 30.0F);
        RoundedImageView img_live = (RoundedImageView) view.findViewById(R.id.img_live);
        ImageLoader.getInstance().loadBannerImage(activity, img_live, bean.getImg(), itemWidth, banner);
    }


    /**
     * Handles location fixes and stops tracking after the first fix that has both a province and a
     * city.
     */
    public class LocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            Logger.d("onReceiveLocation");
            // Fixes are ignored when null or when their location type is 167.
            if (location != null && location.getLocType() != 167) {/*服务端定位失败*/
                Logger.d("BDLocation =" + new Gson().toJson(location));
                //这里可以处理定位回调结果
                if (!TextUtils.isEmpty(location.getProvince()) && !TextUtils.isEmpty(location.getCity())) {
                    province = location.getProvince();
                    city = location.getCity();
                    // Tracking stops once a usable fix is stored, which also unregisters this
                    // listener.
                    stopLocation();
                }
            }
        }
    }


    @Override
    public void onLoadMoreRequested() {
        // Increments page before the request; onError may step it back when the load fails.
        page++;
        isRefresh = false;
        loadRecommendData();
    }

    @Override
    public void onRefresh() {
        // Paging is disabled during a refresh, so no load-more starts while page is reset to 1.
        adapter.setEnableLoadMore(false);
        isRefresh = true;
        page = 1;
        loadRecommendData();
        loadBannerData();
    }

    @Override
    public void onDestroy() {
        //销毁定位监听
        if ("1003".equals(moduleId)) {
            stopLocation();
        }
        // Cleared only after stopLocation, which needs the listener to unregister it.
        locationListener = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // banner is null until initBannerView has run.
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        if (banner != null) {
            banner.stopAutoPlay();
        }
        if ("1003".equals(moduleId)) {
            stopLocation();//停掉定位
        }
    }


    /**
     * The message must be non-null, because a switch on a null String throws NullPointerException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        String message = event.getMessage();
        switch (message) {
            case "lazyLoad":
                lazyLoad();
                break;
            case "refresh_to":
                Logger.d("当前是否可见 --- " + getUserVisibleHint());
                Logger.d("当前是否可见 --- " + recyclerView.canScrollVertically(-1));
                // Refreshes only when the fragment is visible to the user and the list is scrolled
                // down from the top.
                if (getUserVisibleHint() && recyclerView.canScrollVertically(-1)) {
                    recyclerView.smoothScrollToPosition(0);
                    swipeRefreshLayout.setRefreshing(true);
                    onRefresh();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 控制banner轮播
     */
    @Subscribe
    public void onEventMainThread(HallBannerAutoPlayEvent event) {
        // Uses EventBus's default POSTING mode, so it runs on the thread that posted the event.
        if (banner == null) {
            return;
        }
        if (event.isAutoPlay) {
            banner.startAutoPlay();
        } else {
            banner.stopAutoPlay();
        }
    }

    /**
     * This handler also uses POSTING mode. It refreshes only when moduleId is "1003".
     */
    @Subscribe
    public void onEventMainThread(MainFragmentEvent event) {
        if ("1003".equals(moduleId)) {
            onRefresh();
        }
    }

    /**
     * Unlike the handler above, this one runs on the main thread. It refreshes only when moduleId
     * is "1003".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VisitorLoginSuccessEvent event) {
        if ("1003".equals(moduleId)) {
            onRefresh();
        }
    }
}

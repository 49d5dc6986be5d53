/*
 * Shows a paged, pull-to-refresh list of live rooms for one column id, with a banner carousel
 * header when the type is 0. Arguments from newInstance are read in onCreate. onCreateView builds
 * the view once and calls lazyLoad, which sends the first GetLiveIndex request only if the view
 * exists, the page is visible and data has not yet loaded. Responses replace the list for page 1
 * and append for later pages. Ten or more items means another page may follow. Tapping a row
 * enters the live room unless a call is active, and reports a page view with the seconds since the
 * previous entry.
 */
package com.evriza.mcall2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evriza.mcall2.adapter.LiveListAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.call.CallManager;
import com.evriza.mcall2.entity.bean.BannerBean;
import com.evriza.mcall2.entity.bean.LiveColumnList;
import com.evriza.mcall2.entity.bean.LiveItemBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.ScreenUtils;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.view.LoadMoreView;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mh.R;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Function: 直播推荐Fragment 关注 and 推荐
 */
public class LiveRecommendFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.data_list)
    RecyclerView mDataList;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeLayout;

    private LiveListAdapter adapter;
    private View headerView;
    private View rootView;
    private Context context;

    private static final String ID = "id";
    /**
     * A value of 0 enables the banner header, the column data and the header-aware empty state.
     */
    private int type;
    private int id;
    LiveColumnList.OnlyOneDataBean rankData;
    private List<BannerBean> banners;
    private BGABanner banner;
    private boolean attention;

    /**
     * 当前页码
     */
    private int page = 1;
    /**
     * 数据列表
     */
    private List<LiveItemBean.OnlyOneDataBean> itemList;
    /**
     * True for the first load and after a pull-to-refresh; selects replace-versus-append in onNext
     * and whether a failure rolls back the page number.
     */
    private boolean isFirstPage = true;

    private void bindBannerItem(View view, BannerBean bannerData) {
        // The banner image width is the screen width minus 30 dp. For example, a 1080 px screen at
        // density 3 gives 1080 − 90 = 990 px.
        int width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 30.0F);
        RoundedImageView banner_iv = view.findViewById(R.id.img_live);
        if (!TextUtils.isEmpty(bannerData.getImg())) {

            ImageLoader.getInstance().loadBannerImage(context, banner_iv, bannerData.getImg(), width, banner);
        }

    }

    /**
     * A null model is ignored; otherwise navigation uses the banner's Android URL and name.
     */
    private static void onBannerClick(BGABanner banner, View itemView, @Nullable BannerBean model, int position) {
        if (model == null) return;
        AppUtils.jumpToTargetView(model.getAndroidUrl(),model.getBannerName());
    }

    private void initRecyclerView() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeColors(ContextCompat.getColor(context, R.color.pink_protocol));
        //添加动画
        mDataList.setItemAnimator(new DefaultItemAnimator());
        mDataList.setLayoutManager(new LinearLayoutManager(getContext()));
                mDataList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 正在通话中 不允许进入直播间
                if (AppUtils.isTelephonyCalling(context) || CallManager.getInstance().isCalling()) {
                    ToastUtils.showToast("正在通话中，请稍后再试");
                    return;
                }
                if (itemList == null || itemList.isEmpty()) return;
                MCallHelper.joinLiveRoom(context, itemList.get(position).getLiveID() + "");

                // 上报新的pv
                long pvCurrentTime = System.currentTimeMillis() / 1000;
                StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), "", 28, 0, 20,
                        pvCurrentTime - lastPvTime, 0, 0, "直播推荐页面进入直播间", "");
                lastPvTime = pvCurrentTime;


            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        // Runs only once per fragment because rootView is cached, so listeners and the header are
        // never added twice.
        if (adapter == null) {
            adapter = new LiveListAdapter(getActivity());
            //添加轮播
            if (type == 0) {
                // Runs after the adapter exists, because initBannerHeader adds its header view to
                // that adapter.
                initBannerHeader();
            }
            mDataList.setAdapter(adapter);
            adapter.isFirstOnly(false);
            adapter.openLoadAnimation();
            adapter.setOnLoadMoreListener(this, mDataList);
            adapter.setLoadMoreView(new LoadMoreView());
        }

    }


    /**
     * @usage 绑定轮播数据
     */
    private void initBannerHeader() {
        headerView = LayoutInflater.from(context).inflate(R.layout.live_recommend_header, null);
        banner = (BGABanner) headerView.findViewById(R.id.banner);

        BGABanner.Adapter<View, BannerBean> bannerAdapter = new BGABanner.Adapter<View, BannerBean>() {
            @Override
            public void fillBannerItem(BGABanner banner, View itemView, @Nullable BannerBean model, int position) {
                if (model != null) {
                    bindBannerItem(itemView, model);
                }
            }
        };

        banner.setPageChangeDuration(5000);
        banner.setAdapter(bannerAdapter);

        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Banners come only from the creation arguments, so a refresh never shows or updates them.
        // With none, the header is never added to the list.
        if (banners == null || banners.isEmpty()) {
            banner.setVisibility(View.GONE);
        } else {
            banner.setData(R.layout.banner_liverecommend_item, banners, null);
            // A single banner does not auto-play; only two or more rotate.
            banner.setAutoPlayAble(banners.size() > 1);
            banner.setDelegate((BGABanner.Delegate<View, BannerBean>)
                    (banner, itemView, model, position) ->
                            onBannerClick(banner, itemView, model, position));
            adapter.addHeaderView(headerView);

        }

    }

    /**
     * Everything goes into the Bundle, so the values are restored by onCreate; rankDic must be
     * Serializable to be stored.
     */
    public static LiveRecommendFragment newInstance(int tempType, int tempId,
                                                    LiveColumnList.OnlyOneDataBean rankDic, boolean mAttention) {
        LiveRecommendFragment f = new LiveRecommendFragment();
        Bundle args = new Bundle();
        args.putInt("type", tempType);
        args.putInt(ID, tempId);
        args.putBoolean("attention", mAttention);
        args.putSerializable("rankDic", rankDic);
        f.setArguments(args);
        return f;
    }


    private long lastPvTime;

    @Override
    protected void lazyLoad() {
        // dataLoaded is set only by a successful response, so after a failed first load a later
        // lazyLoad call tries again.
        if (!viewCreated || !userVisible || dataLoaded) {
            return;
        }
        // 网络请求直播列表
        mSwipeLayout.setRefreshing(true);
        requestLiveList();

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Requires creation through newInstance; without arguments getArguments() is null and
        // these reads fail.
        type = arguments.getInt("type");
        id = arguments.getInt(ID);
        attention = arguments.getBoolean("attention");
        lastPvTime = System.currentTimeMillis() / 1000;
        Logger.d("当前类型 ---- " + type);
        if (type == 0) {
            rankData = (LiveColumnList.OnlyOneDataBean) arguments.getSerializable("rankDic");
            if (rankData != null) {
                banners = rankData.getBanners();
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        // The root view is kept across view destruction, so a later onCreateView returns the same
        // bound view without running initRecyclerView or lazyLoad again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.live_fragment, container, false);

            ButterKnife.bind(this, rootView);

            initRecyclerView();

            viewCreated = true;
            lazyLoad();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the spinner so a pending refresh indicator does not remain when the view goes
        // away.
        mSwipeLayout.setRefreshing(false);
    }

    @Override
    public void onLoadMoreRequested() {
        isFirstPage = false;
        // The page is advanced before the request; onNext and onError step it back when the load
        // fails.
        page++;
        this.requestLiveList();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh() {
        mSwipeLayout.setRefreshing(true);
        // Load-more stays off during a refresh; bindListData turns it back on only if the new
        // first page holds at least 10 items.
        adapter.setEnableLoadMore(false);
        isFirstPage = true;
        page = 1;
        requestLiveList();
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * @action GetLiveIndex 请求直播首页列表
     */
    private void requestLiveList() {
        // A signed-out user sees the empty state at once, but the request is still sent.
        if (User.getInstance().isSignOut()) {
            updateEmptyState();
        }

        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.ACTION, "GetLiveIndex");
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        params.put(RequestKeys.ID, String.valueOf(id));
        params.put(RequestKeys.PAGE, String.valueOf(page));
        ApiClient.getInstance().getLiveList(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (!isFirstPage) {
                    // Page rollback depends on isLastError(); either way the footer is switched to
                    // its failed state.
                    if (isLastError()) page--;
                    adapter.loadMoreFail();
                }
                updateEmptyState();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                Logger.d("直播列表 ----  " + response.toString());
                if (response.isReturnStatus()) {
                    dataLoaded = true;
                    LiveItemBean data = (LiveItemBean) response.getData();
                    if (isFirstPage) {
                        itemList = data.getOnlyOneData();
                        bindListData();
                    } else {
                        List<LiveItemBean.OnlyOneDataBean> onlyOneData = data.getOnlyOneData();
                        if (onlyOneData != null) {
                            adapter.addData(onlyOneData);
                        }

                        // Ten items is treated as a full page. For example, 10 returned items
                        // keeps load-more open, while 7 or none ends it without the end footer.
                        if (onlyOneData != null && onlyOneData.size() >= 10) {
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd(false);
                        }
                    }

                } else if (!isFirstPage) {
                    // A non-success status on a later page undoes the increment from
                    // onLoadMoreRequested, so a retry asks for the same page.
                    page--;
                    adapter.loadMoreFail();
                }
                updateEmptyState();

            }
        });
    }

    /**
     * bind List Data
     */
    private void bindListData() {
        // The adapter receives the list before null is replaced. An empty list is substituted
        // afterwards only for the size checks; for example, 4 items both ends and disables
        // load-more.
        adapter.setNewData(itemList);
        if (itemList == null) itemList = new ArrayList<>();
        if (itemList.size() < 10) {
            adapter.loadMoreEnd(false);
        }
        adapter.setEnableLoadMore(itemList.size() >= 10);
    }

    /**
     * 更新空状态
     */
    private void updateEmptyState() {
        // Every request path ends here, so this is where the refresh spinner stops after both
        // success and failure.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        }
        if (itemList == null || itemList.isEmpty()) {
            View emptyView = LayoutInflater.from(context).inflate(R.layout.no_data_layout, null);
            // For type 0 the banner header stays visible above the empty view instead of being
            // hidden by it.
            if (type == 0) { // 此处是处理header view
                adapter.setHeaderAndEmpty(true);
            }
            // A new empty view is inflated on each call that finds the list empty.
            adapter.setEmptyView(emptyView);
        }
    }
}

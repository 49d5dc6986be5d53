/*
 * A pull-to-refresh, paged list of dynamic posts. The list source depends on showType: 103
 * requests type "3", and any other value requests type "1". Both request methods share the paging
 * state: the refreshing flag, pageIndex, and the autoID of the last loaded item as a cursor.
 * onRefresh resets to page 1 and onLoadMoreRequested moves forward. A refresh response replaces
 * dataList, while a load-more response is appended to the adapter. A page of 10 or more items
 * keeps load-more open. Bus events trigger refreshes, remove rows or update their counts, and
 * scrolling posts "up" and "down" messages. onDestroy records how long the screen stayed open.
 */
package com.evriza.mcall2.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evriza.mcall2.adapter.DynamicListAdapter;
import com.evriza.mcall2.entity.bean.DynamicListBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.DeleteVoiceShowSuccessEvent;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.entity.event.RefreshVoiceNewListEvent;
import com.evriza.mcall2.entity.event.UpdateVoiceShowEvent;
import com.evriza.mcall2.entity.event.VoiceCheckInfo;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.SpUtils;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mcall2.view.LoadMoreView;
import com.evriza.mcall2.view.PlayerItemView;
import com.evriza.mcall2.view.WrapContentLinearLayoutManager;
import com.evriza.mh.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 声音秀话题中的最新列表fragment
 */

public class VoiceShowNewListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.data_list)
    RecyclerView recyclerView;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.voice_standard)
    RelativeLayout voiceStandard;
    @BindView(R.id.voice_player)
    PlayerItemView voicePlayer;
    @BindView(R.id.tv_standard)
    TextView tvStandard;
    @BindView(R.id.standard_delete)
    ImageView standardDelete;
    @BindView(R.id.no_data_layout)
    RelativeLayout noDataLayout;
    private DynamicListAdapter adapter;
    private Activity activity;
    /**
     * Set in initViews. lazyLoad requests nothing until the views exist.
     */
    private boolean initialized;
    /**
     * One-based. onRefresh resets it to 1 and each load-more request increments it.
     */
    private int pageIndex = 1;
    /**
     * Set on the first successful response. After that, lazyLoad stops issuing requests and only
     * explicit refreshes or load-more reload the list.
     */
    private boolean dataLoaded;
    private int showType;
    /**
     * Starts true, so the first lazyLoad request is treated as a refresh: it sends cursor 0 and
     * replaces the list.
     */
    private boolean refreshing = true;
    /**
     * Holds the items from the latest refresh; updateList hands it to the adapter. Load-more pages
     * go to the adapter through addData instead.
     */
    private List<DynamicListBean.OnlyOneDataBean> dataList = new ArrayList<>();

    /**
     * Seconds since the epoch, taken in onResume and used by onDestroy to compute the visit
     * length.
     */
    private long resumeTime;
    private int fromPageId;
    private int lastRequestType;

    /**
     * SharedPreferences keys written by markStandardWatched.
     */
    private final String watchedKey = "standard_iswatch";
    private final String lastWatchKey = "standard_last_watch";


    public VoiceShowNewListFragment() {
    }

    public static VoiceShowNewListFragment newInstance(int showType, int fromPageId) {
        Bundle args = new Bundle();
        args.putInt("voiceShowType", showType);
        args.putInt("from_page_id", fromPageId);
        VoiceShowNewListFragment fragment = new VoiceShowNewListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void lazyLoad() {
        // The spinner is shown before the request, and finishLoading hides it again on success or
        // error.
        if (initialized && visible && !dataLoaded) {
            swipeRefreshLayout.setRefreshing(true);
            if (showType == 103) {
                requestFollowList();
                lastRequestType = 27;
            } else {
                requestNewList();
                lastRequestType = 25;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // getInt without a default yields 0 when the key is missing, which selects the type
            // "1" list.
            showType = args.getInt("voiceShowType");
            fromPageId = args.getInt("from_page_id", 0);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        View view = inflater.inflate(R.layout.popularity_fragment, container, false);
        ButterKnife.bind(this, view);
        initViews();
        MCallHelper.mobclickAgent(activity, "main_search", "最新");
        return view;
    }

    @SuppressWarnings("ConstantConditions")
    private void initViews() {
        initialized = true;
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(activity, R.color.pink_protocol));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        // The adapter is created once per instance and survives view recreation. The load-more
        // listener and the adapter are still attached each time, because the RecyclerView is new.
        if (adapter == null) {
            adapter = new DynamicListAdapter(activity, showType);
            adapter.openLoadAnimation();

            // 可控加载动画
            adapter.isFirstOnly(false);

            // 加载动画自定义
            adapter.setLoadMoreView(new LoadMoreView());
        }
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // With a threshold of 0, every nonzero dy posts an event: positive dy posts "up" and
            // negative dy posts "down", both with page id 0.
            int scrollThreshold = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                boolean isSignificantDelta = Math.abs(dy) > scrollThreshold;
                if (isSignificantDelta) {
                    if (dy > 0) {
                        EventBus.getDefault().post(new MessageEvent("up", 0));
                    } else {
                        EventBus.getDefault().post(new MessageEvent("down", 0));
                    }
                }
            }
        });
    }


    //请求数据
    private void requestNewList() {
        Map<String, String> root_map = new HashMap<String, String>();
        // The cursor is 0 on refresh. On load-more it is the last item's autoID, or 0 if the list
        // is empty. For example, if the last item's autoID is 480 on page 2, the request sends
        // "480" and "2".
        int autoId = refreshing ? 0 : dataList != null && !dataList.isEmpty() ? dataList.get(dataList.size() - 1).getAutoID() : 0;
        // Copied into a final local because refreshing may change before the response arrives. The
        // callback must act on the mode the request was made in.
        final boolean isRefresh = refreshing;
        root_map.put(RequestKeys.AUTO_ID, String.valueOf(autoId));
        root_map.put(RequestKeys.PAGE_INDEX, String.valueOf(pageIndex));
        root_map.put(RequestKeys.METHOD, "GetDynamicList");
        root_map.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        root_map.put("type", "1");
        ApiClient.getInstance().getDynamicList(root_map, new ResultObserver() {
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                finishLoading();
                // A failed refresh only stops the spinner. A failed load-more also marks the
                // adapter's footer as failed.
                if (!isRefresh) {
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                com.orhanobut.logger.Logger.d("最新动态列表 ---" + response.toString());
                // Drops responses that arrive after the fragment has been detached from its
                // activity.
                if (isDetached()) {
                    return;
                }
                if (response.isReturnStatus()) {
                    List<DynamicListBean.OnlyOneDataBean> dataBeanList = ((DynamicListBean) response.getData()).getOnlyOneData();
                    dataLoaded = true;
                    if (isRefresh) {
                        dataList.clear();
                        if (dataBeanList != null) {
                            dataList.addAll(dataBeanList);
                        }
                        updateList();
                    } else {
                        if (dataBeanList != null) {
                            adapter.addData(dataBeanList);
                        }
                        // A page of 10 or more items means more may follow. With 7 items, for
                        // example, the adapter is told the list has ended.
                        if (dataBeanList != null && dataBeanList.size() >= 10) {
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd(false);
                        }
                    }
                } else if (!isRefresh) {
                    adapter.loadMoreFail();
                }
                // Reached on every non-detached response, so the spinner and the empty view stay
                // in step with dataList.
                finishLoading();
            }
        });
    }


    /*关注动态*/
    private void requestFollowList() {
        Map<String, String> root_map = new HashMap<>();
        // Same cursor rule as requestNewList. Only the type value and the order the parameters are
        // put in differ.
        int autoId = refreshing ? 0 : dataList != null && !dataList.isEmpty() ? dataList.get(dataList.size() - 1).getAutoID() : 0;
        final boolean isRefresh = refreshing;
        root_map.put(RequestKeys.METHOD, "GetDynamicList");
        root_map.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        root_map.put("type", "3");
        root_map.put(RequestKeys.AUTO_ID, autoId + "");
        root_map.put(RequestKeys.PAGE_INDEX, String.valueOf(pageIndex));
        ApiClient.getInstance().getDynamicList(root_map, new ResultObserver() {
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                finishLoading();
                if (!isRefresh) {
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                com.orhanobut.logger.Logger.d("关注动态列表 ---" + response.toString());
                if (isDetached()) {
                    return;
                }
                if (response.isReturnStatus()) {
                    List<DynamicListBean.OnlyOneDataBean> beanList = ((DynamicListBean) response.getData()).getOnlyOneData();
                    dataLoaded = true;
                    if (isRefresh) {
                        dataList.clear();
                        if (beanList != null) {
                            dataList.addAll(beanList);
                        }
                        updateList();
                    } else {
                        if (beanList != null) {
                            adapter.addData(beanList);
                        }
                        if (beanList != null && beanList.size() >= 10) {
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd(false);
                        }
                    }
                } else if (!isRefresh) {
                    adapter.loadMoreFail();
                }
                finishLoading();
            }
        });
    }

    @Subscribe
    public void onEventMainThread(DeleteVoiceShowSuccessEvent event) {
        // Removal needs a non-empty list and a matching type: 101 matches 101 and 103 matches 103.
        // Any other pair is ignored.
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        if ((showType == 101 && event.type == 101) || (showType == 103 && event.type == 103)) {
            com.orhanobut.logger.Logger.d("删除声音秀成功  position = " + event.position);
            // A negative position is ignored. notifyItemRemoved uses the same index as the
            // removal, so the adapter animates the row that was dropped.
            if (event.position >= 0) {
                com.orhanobut.logger.Logger.d("删除声音秀成功  size1 = " + dataList.size());
                dataList.remove(event.position);
                adapter.notifyItemRemoved(event.position);
                com.orhanobut.logger.Logger.d("删除声音秀成功  size2 = " + dataList.size());
            }
        }
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        switch (event.getMessage()) {
            case "share_success":
                // A successful share reloads the list from page 1.
                onRefresh();
                break;
        }
    }


    @Subscribe
    public void onEventMainThread(RefreshVoiceNewListEvent event) {
        com.orhanobut.logger.Logger.d("收到点赞通知");
        onRefresh();
    }

    /*
     * 处理和服务器交互事件带来的通知
     */
    @Subscribe
    public void onEventMainThread(UpdateVoiceShowEvent event) {
        // Only events whose source type matches this list's showType are handled.
        if (event.getFromType() == showType) {
            if (dataList == null || dataList.isEmpty()) {
                return;
            }
            if (event.getPosition() < 0) {
                return;
            }
            DynamicListBean.OnlyOneDataBean d = adapter.getItem(event.getPosition());
            if (null == d) {
                return;
            }
            // Copies the praise state and both counts into the item, then redraws only that row.
            d.setIsPraise(event.getIsPraise());
            d.setEvaluateCount(event.getCommentNum());
            d.setSayGoodCount(event.getPraiseNum());
            adapter.upDateItem(event.getPosition(), d);
        }
    }

    @Subscribe
    public void onEventMainThread(VoiceCheckInfo voiceCheckInfo) {
        com.orhanobut.logger.Logger.d("VoiceCheckInfo");
        // Hides the banner and stores the watched flag together with the current account.
        if (voiceCheckInfo.cleanNoPassInfo) {
            markStandardWatched();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // refreshing is cleared so the cursor comes from the last item. pageIndex goes up before
        // the request, so the first load-more asks for page 2.
        refreshing = false;
        pageIndex++;
        if (showType == 103) {
            requestFollowList();
        } else {
            requestNewList();
        }
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off while a refresh runs. updateList turns it back on only when
        // the refresh returns 10 or more items.
        adapter.setEnableLoadMore(false);
        refreshing = true;
        pageIndex = 1;
        if (showType == 103) {
            requestFollowList();
        } else {
            requestNewList();
        }
    }

    private void updateList() {
        // An empty result leaves the adapter alone with load-more off, and finishLoading then
        // shows the empty view. With 10 or more items load-more is enabled. With 1 to 9 the end is
        // marked before the data is set.
        boolean enableLoadMore = false;
        if (!dataList.isEmpty()) {
            if (dataList.size() >= 10) {
                adapter.setNewData(dataList);
                enableLoadMore = true;
            } else {
                adapter.loadMoreEnd(false);
                adapter.setNewData(dataList);
            }
        }
        adapter.setEnableLoadMore(enableLoadMore);
    }

    private void finishLoading() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // An empty list clears the adapter and shows the no-data layout; otherwise that layout is
        // hidden.
        if (dataList == null || dataList.isEmpty()) {
            noDataLayout.setVisibility(View.VISIBLE);
            if (adapter != null) {
                adapter.setNewData(null);
            }
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    private void markStandardWatched() {
        voiceStandard.setVisibility(View.GONE);
        SpUtils.putBoolean(activity, watchedKey, true);
        SpUtils.putString(activity, lastWatchKey, MCallHelper.getCurrentAccount());
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // The duration is in seconds since the last onResume. For example, resuming at 1000 and
        // being destroyed at 1090 gives 90.
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), "", 26, fromPageId, 20, (currentTimeMillis - resumeTime), 0, 0, "退出动态列表", "");
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis() / 1000;
    }
}

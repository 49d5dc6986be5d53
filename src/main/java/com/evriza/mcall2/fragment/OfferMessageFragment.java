/*
 * Shows the current user's reward notifications from the GetRewardToMeList API as a paged list
 * with swipe-to-refresh and load-more. Each onCreateView inflates a new view, sets up the list and
 * starts a refresh at once. onRefresh resets to page 1, and onLoadMoreRequested advances the page;
 * both end in requestRewardToMeList. Its response either replaces dataList and the adapter data
 * for the first page, or is appended through the adapter. Tapping a row opens a sign-up list or a
 * detail screen, chosen from the row's fields.
 */
package com.evriza.mcall2.fragment;

import android.app.Activity;
import android.app.Fragment;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evriza.mcall2.activity.NewOfferDetailActivity;
import com.evriza.mcall2.activity.OfferSignListActivity;
import com.evriza.mcall2.activity.SoundOfferDetailActivity;
import com.evriza.mcall2.adapter.OfferMsgAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.GiftListBean;
import com.evriza.mcall2.entity.bean.RewardMessageBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.view.LoadMoreView;
import com.evriza.mcall2.view.WrapContentLinearLayoutManager;
import com.evriza.mh.R;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfferMessageFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.data_list)
    RecyclerView recyclerView;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Page number sent with each request: 1 after a refresh, raised by one for each load-more.
     */
    private int page = 1;
    /**
     * Chooses between replacing and appending rows, and is read when the response arrives.
     */
    private boolean isFirstPage = true;
    private View rootView;
    private OfferMsgAdapter adapter;
    private List<RewardMessageBean.OnlyOneDataBean> dataList = new ArrayList<>();
    private Activity activity;

    public static OfferMessageFragment newInstance() {
        Bundle args = new Bundle();
        OfferMessageFragment fragment = new OfferMessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated afresh on every call with no cached root, so each view creation also triggers a
        // new load.
        rootView = inflater.inflate(R.layout.popularity_fragment, null);
        activity = getActivity();
        ButterKnife.bind(this, rootView);
        setupRecyclerView();
        swipeRefreshLayout.setRefreshing(true);
        onRefresh();
        return rootView;
    }

    /**
     * 初始化悬赏列表
     */
    private void setupRecyclerView() {
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(activity, R.color.pink_protocol));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                // Taps are ignored while no rows are held.
                if (dataList == null || dataList.isEmpty()) return;


                // GoSignList 1 takes precedence over FromType. Type 1 opens the sign-up list in
                // offer mode with gift data; any other Type opens it in offer_sound mode with
                // status 0.
                if (dataList.get(position).getGoSignList() == 1) {
                    if (dataList.get(position).getType() == 1) {
                        // The gift entry goes into the bundle only when a gift URL is present,
                        // though its name, icon and price are filled either way.
                        boolean hasGift = !TextUtils.isEmpty(dataList.get(position).getGiftUrl());//是否含有礼物
                        Intent intent = new Intent(activity, OfferSignListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "offer");
                        GiftListBean giftListBean = new GiftListBean();
                        giftListBean.setGoodsName(dataList.get(position).getGoodsName());
                        giftListBean.setSmallUrl(dataList.get(position).getGiftUrl());
                        giftListBean.setUnitPrice(Double.valueOf(dataList.get(position).getFeeAmount()));
                        bundle.putString(RequestKeys.AUTO_ID, dataList.get(position).getSourceID() + "");
                        if (hasGift) {
                            bundle.putSerializable("gift_list", giftListBean);
                        }
                        bundle.putInt(RequestKeys.USER_ID, Integer.valueOf(dataList.get(position).getUserID()));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, OfferSignListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "offer_sound");
                        bundle.putString(RequestKeys.USER_ID_STR, String.valueOf(dataList.get(position).getUserID()));
                        bundle.putString(RequestKeys.AUTO_ID, dataList.get(position).getSourceID() + "");
                        bundle.putInt("status", 0);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                    return;
                }

                Intent intent;
                // FromType 1 opens the reward detail with the SourceID; 2 opens the sound reward
                // detail and also passes the tapped position; any other value opens nothing.
                switch (dataList.get(position).getFromType()) {
                    case 1://跳转悬赏详情页
                        intent = new Intent(activity, NewOfferDetailActivity.class);
                        intent.putExtra(RequestKeys.AUTO_ID, String.valueOf(dataList.get(position).getSourceID()));
                        break;
                    case 2://跳转声音悬赏详情页
                        intent = new Intent(activity, SoundOfferDetailActivity.class);
                        intent.putExtra(RequestKeys.AUTO_ID, String.valueOf(dataList.get(position).getSourceID()));
                        intent.putExtra("listPosition", position);
                        break;
                    default:
                        return;
                }
                startActivity(intent);
            }
        });
        if (adapter == null) {
            adapter = new OfferMsgAdapter(activity);
            adapter.openLoadAnimation();
            adapter.setOnLoadMoreListener(this, recyclerView);
            adapter.isFirstOnly(false);
            adapter.setLoadMoreView(new LoadMoreView());
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * Sends the user id, method name and page, with no page size; the load-more branch still
     * treats fewer than 10 rows as the last page.
     */
    private void requestRewardToMeList() {
        Map<String, String> map = new HashMap<String, String>();
        map.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        map.put(RequestKeys.METHOD, "GetRewardToMeList");
        map.put(RequestKeys.PAGE, String.valueOf(page));
        ApiClient.getInstance().getRewardToMeList(map, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (!isFirstPage) {
                    // On a failed load-more, page steps back when isLastError reports true, so the
                    // next load-more asks for the same page again.
                    if (isLastError()) page--;
                    adapter.loadMoreFail();
                }
                onLoadFinished();
            }

            @Override
            public void onNext(ApiResponse result) {
                super.onNext(result);
                Logger.d("悬赏或赏声通知 --- " + result.toString());
                // Once the fragment is detached, the response is dropped before any adapter or
                // view update, and onLoadFinished is skipped as well.
                if (isDetached()) return;
                if (result.isReturnStatus()) {
                    RewardMessageBean rewardMessageBean = (RewardMessageBean) result.getData();
                    List<RewardMessageBean.OnlyOneDataBean> list = rewardMessageBean.getOnlyOneData();
                    // isFirstPage is read when the response arrives, so a refresh started during a
                    // pending load-more makes that response replace the list.
                    if (isFirstPage) {
                        dataList.clear();
                        if (list != null) {
                            dataList.addAll(list);
                        }
                        updateListData();
                    } else {
                        if (list != null) {
                            adapter.addData(list);
                        }
                        // No list or fewer than 10 rows ends load-more, e.g. 4 rows end it, while
                        // 10 rows allow another request.
                        if (list == null || list.size() < 10) {
                            adapter.loadMoreEnd(false);
                            Logger.d("loadMoreEnd");
                        } else {
                            adapter.loadMoreComplete();
                        }
                    }
                }
                onLoadFinished();
            }
        });
    }

    private void updateListData() {
        // 10 or more rows enable load-more; fewer rows end it; an empty result only sets the empty
        // list.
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
        // Skips all view updates when there is no activity or it is finishing, because the
        // callback can arrive after the screen closes.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            if (dataList == null || dataList.isEmpty()) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.no_data_layout, null);
                adapter.setEmptyView(view);
            }
        }

    }

    @Override
    public void onLoadMoreRequested() {
        // Switches to append mode and advances the page, e.g. page 1 becomes 2, before sending the
        // request.
        isFirstPage = false;
        page++;
        requestRewardToMeList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Load-more is turned off while page 1 reloads; updateListData turns it back on when 10 or
        // more rows arrive.
        adapter.setEnableLoadMore(false);
        isFirstPage = true;
        page = 1;
        requestRewardToMeList();
    }
}

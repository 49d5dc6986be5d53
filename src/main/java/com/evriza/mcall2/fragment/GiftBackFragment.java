/*
 * Shows a paged grid of gifts fetched for the current user and keeps the chosen gift in sync with
 * the rest of the screen through EventBus. onCreateView binds the views, registers for events and
 * calls lazyLoad, which requests the data once the fragment is prepared and visible and has not
 * loaded yet. A successful reply replaces giftList with a single entry built from the response.
 * setupPages then slices the list into pages of eight and builds one four-column RecyclerView per
 * page. pageData preselects a gift and setOvalLayout adds the page dots. The click handler, the
 * page listener and the event handler share giftList, pageAdapters and currentPage, and
 * currentGift is static, so every instance shares it.
 */
package com.evriza.mcall2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evriza.mcall2.adapter.NetworkGiftNewAdapter;
import com.evriza.mcall2.adapter.ViewPagerAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.GiftListBean;
import com.evriza.mcall2.entity.bean.LiveGiftBackBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.view.WrapContentGridLayoutManager;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 背包 - 氛围礼物
 */

public class GiftBackFragment extends BaseFragment {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Holds one RecyclerView per page, handed to the ViewPager adapter in the same order as
     * pageAdapters.
     */
    private List<View> pageViews;
    private RecyclerView recyclerView;

    @BindView(R.id.tv_no_data)
    TextView mTvNoData;
    @BindView(R.id.ll_dot)
    LinearLayout mLlDot;
    @BindView(R.id.mViewPager)
    ViewPager mMViewPager;

    private Unbinder unbinder;
    private boolean isPrepared;
    /**
     * Number of pages, rounded up from giftList.size() / pageSize; it is also the number of dots.
     */
    private int pageCount;
    /**
     * Index of the page on screen, updated by onPageSelected; the click handler adds currentPage *
     * 8 to turn a position within a page into an index in giftList.
     */
    private int currentPage = 0;
    private final int pageSize = 8;
    public static GiftListBean currentGift;
    private List<GiftListBean> giftList = new ArrayList<>();
    /**
     * Adapters of the built pages, index-aligned with pageViews, so a selection change can refresh
     * every page.
     */
    private List<NetworkGiftNewAdapter> pageAdapters = new ArrayList<>();
    /**
     * Slices of giftList in groups of pageSize, filled by pageData.
     */
    private List<List<GiftListBean>> pageGroups = new ArrayList<>();
    private int selectedIndex = -1;
    /**
     * When true, the next touch on the pager or a grid item posts "need_close" and clears the flag
     * instead of acting, so each setting produces one post.
     */
    private boolean needCloseNotice; // 是否需要发送关闭通知


    /**
     * 获取每一页数据
     */
    private List<GiftListBean> getPageGifts(int index) {
        // Returns the slice from index * pageSize up to but not including index * pageSize +
        // pageSize, clipped to the list end; with 10 gifts, index 1 gives start 8 and end 16 and
        // returns items 8 and 9, and an index past the last page gives an empty list.
        int startIndex = index * pageSize;
        int endIndex = startIndex + pageSize;
        List<GiftListBean> gifts = new ArrayList<>();
        for (int i = startIndex; i < giftList.size(); i++) {
            if (i < endIndex) {
                gifts.add(giftList.get(i));
            } else {
                break;
            }
        }
        return gifts;
    }

    /**
     * viewpager的触摸事件处理
     */
    private boolean onPageTouch(View v, MotionEvent event){
        if (needCloseNotice) {
            EventBus.getDefault().post(new MessageEvent("need_close"));
            needCloseNotice = false;
        }
        // Returning false leaves the event unconsumed, so the ViewPager still handles swipes.
        return false;
    }

    /**
     * 获取氛围礼物列表
     */
    private void loadGiftData() {
        Map<String, String> paramMap = new HashMap<>();
        //请求参数
        paramMap.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        paramMap.put(RequestKeys.METHOD, "GetMyAtmGiftInfo");
        // The callbacks run after the request completes, when the views may already be unbound;
        // ButterKnife's unbind sets the bound fields to null, which the mTvNoData checks detect.
        ApiClient.getInstance().getMyAtmGiftInfo(paramMap, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Skips the view updates while the host activity is finishing, or once the views
                // are unbound or the fragment is detached.
                if (mTvNoData == null || getActivity() == null || getActivity().isFinishing()) return;
                mMViewPager.setVisibility(View.GONE);
                mTvNoData.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                if (mTvNoData == null || getActivity() == null || getActivity().isFinishing()) return;
                com.orhanobut.logger.Logger.d("获取背包氛围礼物 ---- " + response.toString());
                if (response.isReturnStatus()) {
                    LiveGiftBackBean.OnlyOneDataBean dataBackBean =
                            ((LiveGiftBackBean)response.getData()).getOnlyOneData();
                    // A missing payload or a zero count counts as nothing to show, and the send
                    // button is hidden as well.
                    if (dataBackBean == null || dataBackBean.getAtmGiftCount() == 0) {
                        showEmptyState();
                    } else {
                        // Set before the pages are built so a later lazyLoad does not request
                        // again.
                        mHasLoadedOnce = true;
                        mMViewPager.setVisibility(View.VISIBLE);
                        mTvNoData.setVisibility(View.GONE);

                        GiftListBean backpack = new GiftListBean();
                        backpack.setType(4);
                        backpack.setGoodsName(dataBackBean.getAtmTitle());
                        backpack.setGiftNum(dataBackBean.getAtmGiftCount());
                        backpack.setBigUrl(dataBackBean.getAtmGiftUrl());
                        backpack.setSmallUrl(dataBackBean.getAtmGiftSmallUrl());
                        backpack.setUnitPrice(0.0);
                        if (giftList == null) {
                            giftList = new ArrayList<>();
                        }
                        // The list from the arguments is replaced, not merged, so after a load it
                        // holds exactly this one entry.
                        giftList.clear();
                        giftList.add(backpack);

                        setupPages();
                        // The listener is told after the pages exist and receives the same list
                        // instance the grid shows.
                        if (dataChangeListener != null) {
                            dataChangeListener.initData(giftList);
                        }
                        EventBus.getDefault().post(new MessageEvent("show_send_btn"));
                    }
                } else {
                    // A reply whose status is false shows the empty text but, unlike
                    // showEmptyState, posts nothing about the send button.
                    mMViewPager.setVisibility(View.GONE);
                    mTvNoData.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void showEmptyState() {
        mMViewPager.setVisibility(View.GONE);
        mTvNoData.setVisibility(View.VISIBLE);
        EventBus.getDefault().post(new MessageEvent("hide_send_btn"));
    }

    /**
     * 设置所有氛围礼物
     */
    private void setupPages() {
        if (giftList != null && !giftList.isEmpty()) {
            // Rounds up: 10 gifts give 10 / 8 = 1, and 10 % 8 = 2 > 0 adds a page, so there are 2
            // pages.
            pageCount = giftList.size() / pageSize;//计算出其有多少页
            if (giftList.size() % pageSize > 0) {
                pageCount += 1;
            }
            layoutInflater = LayoutInflater.from(context); //获取布局
            pageViews = new ArrayList<>();
            for (int i = 0; i < pageCount; i++) {
                NetworkGiftNewAdapter adapter = new NetworkGiftNewAdapter(context, 102);
                adapter.setNewData(getPageGifts(i));
                recyclerView = new RecyclerView(context);
                recyclerView.setLayoutManager(new WrapContentGridLayoutManager(context, 4));
                recyclerView.setAdapter(adapter);
                recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                // Each page gets its own listener, but all of them write the same shared selection
                // state.
                recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
                    @Override
                    public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        if (needCloseNotice) {
                            EventBus.getDefault().post(new MessageEvent("need_close"));
                            needCloseNotice = false;
                            return;
                        }
                        if (giftList != null) {
                            // 8 equals pageSize; position 3 on page 1 gives index 11. This relies
                            // on currentPage matching the page that was tapped.
                            selectedIndex = position + currentPage * 8;
                            currentGift = giftList.get(selectedIndex);
                            EventBus.getDefault().post(new MessageEvent("backpack_click_gift",
                                    giftList.get(selectedIndex)));
                            // Every flag is cleared first so only one gift is marked selected
                            // across all pages, and then every page adapter redraws.
                            for (int script = 0; script < giftList.size(); script++) {
                                giftList.get(script).setSelect(false);
                            }
                            giftList.get(selectedIndex).setSelect(true);
                            for (int page = 0; page < pageAdapters.size(); page++) {
                                pageAdapters.get(page).notifyDataSetChanged();
                            }
                        }
                    }
                });
                pageAdapters.add(adapter);
                pageViews.add(recyclerView);
            }
            // Runs before the ViewPager adapter is set, and the page adapters hold the same gift
            // objects, so the preselection shows on the first draw.
            pageData();
            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(pageViews, context);
            mMViewPager.setAdapter(viewPagerAdapter);
            setOvalLayout();//添加小圆点
        }
    }

    public static GiftBackFragment newInstance(List<GiftListBean> giftList) {
        GiftBackFragment giftBackFragment = new GiftBackFragment();
        Bundle bundle = new Bundle();
        // The cast needs the list passed in to be Serializable, as ArrayList is; otherwise it
        // throws ClassCastException.
        bundle.putSerializable("giftList", (Serializable) giftList);
        giftBackFragment.setArguments(bundle);
        return giftBackFragment;
    }

    @Override
    protected void lazyLoad() {
        com.orhanobut.logger.Logger.d("isPrepared ="+isPrepared);
        com.orhanobut.logger.Logger.d("isVisible ="+isVisible);
        com.orhanobut.logger.Logger.d("mHasLoadedOnce ="+mHasLoadedOnce);
        // isVisible and mHasLoadedOnce are inherited; this runs from onCreateView after isPrepared
        // is set, and it makes the request only while all three conditions hold.
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            com.orhanobut.logger.Logger.d("initData");
            loadGiftData();
        }
    }

    public GiftListBean getCurrentGiftInfo(){
        return currentGift;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments set by newInstance; a successful load replaces this list later.
        giftList = (List<GiftListBean>) getArguments().getSerializable("giftList");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        com.orhanobut.logger.Logger.d("onCreateView");
        context = getActivity();
        View view = View.inflate(context, R.layout.gift_back_fragment, null);
        unbinder = ButterKnife.bind(this, view);
        isPrepared = true;
        EventBus.getDefault().register(this);
        lazyLoad();
        return view;
    }

    @Override
    public void onDestroy() {
        // Unregisters before the listener receives the final list in dismiss.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (dataChangeListener != null) {
            dataChangeListener.dismiss(giftList);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        // "send_atm_gift" carries the new remaining count in its page id; other messages are
        // ignored.
        switch (event.getMessage()) {
            case "send_atm_gift":
                int count = event.getPageId();
                com.orhanobut.logger.Logger.d("LiveAtmGiftInfo =" + count);
                if (giftList == null || giftList.isEmpty()) return;
                // A count of zero or less switches to the empty text and hides the send button
                // rather than showing a zero.
                if (count <= 0){
                    showEmptyState();
                    return;
                }
                // Only the first entry is updated, which after a load is the single entry built
                // from the response; notifyItemChanged with a payload redraws just that cell on
                // the first page.
                synchronized (giftList.get(0)) {
                    giftList.get(0).setGiftNum(count);
                    if (pageAdapters != null && !pageAdapters.isEmpty()){
                        com.orhanobut.logger.Logger.d("LiveAtmGiftInfo num="+giftList.get(0).getGiftNum());
                        pageAdapters.get(0).notifyItemChanged(0, giftList.get(0));
                    }
                }
                break;
        }
    }

    /**
     * 禮物分組
     */
    public void pageData() {
        // Marks the first gift whose isIsVIPCanBuy() is false as selected and posts it once, then
        // appends each gift to pageGroups in runs of pageSize.
        if (giftList != null && !giftList.isEmpty()){
            List<GiftListBean> gifts = null;
            boolean hasPage = false;
            for (int i = 0; i < giftList.size(); i++) {
                if (!giftList.get(i).isIsVIPCanBuy() && !hasPage) {
                    giftList.get(i).setSelect(true);
                    currentGift = giftList.get(i);
                    EventBus.getDefault().post(new MessageEvent("lucky_gift_click_gift",
                            giftList.get(i)));
                    hasPage = true;
                }
                // Position within its page: i = 9 gives 1, so that gift joins the group started at
                // i = 8.
                int page = i % pageSize;
                if (page == 0) {
                    gifts = new ArrayList<>();
                }
                gifts.add(giftList.get(i));
                // A group is added to pageGroups when it is created, so gifts added to it later
                // appear there too.
                if (page == 0) {
                    pageGroups.add(gifts);
                }
            }
        }
    }

    /**
     * Set by the host through setOnDataChangeListener; it may be null, so each call checks it
     * first.
     */
    OnDataChangeListener dataChangeListener;

    public interface OnDataChangeListener{

        /**
         * Called from onDestroy with the final list.
         */
        void dismiss(List<GiftListBean> list);

        /**
         * Called after the pages are built from a successful load.
         */
        void initData(List<GiftListBean> list);
    }

    public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
        this.dataChangeListener = onDataChangeListener;
    }

    /**
     * 设置小圆点
     */
    public void setOvalLayout() {
        // Clears the old dots first so repeated calls do not stack them.
        mLlDot.removeAllViews();
        for (int i = 0; i < pageCount; i++) {
            mLlDot.addView(layoutInflater.inflate(R.layout.dot, null));
        }
        // 设置第一个小圆点选中状态
        mLlDot.getChildAt(0).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_selected);
        mMViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int pageIndex) {
                // Redraws the page coming into view so its selection flags are current.
                pageAdapters.get(pageIndex).notifyDataSetChanged();
                // 取消圆点选中
                mLlDot.getChildAt(currentPage).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.lucky_dot_normal);
                // 圆点选中
                mLlDot.getChildAt(pageIndex).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.dot_selected);
                // Updated last, because the line above uses the old value to unmark the previous
                // dot.
                currentPage = pageIndex;
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Routes touches through onPageTouch so a pending close notice is sent on the first touch.
        mMViewPager.setOnTouchListener((view, event) -> onPageTouch(view, event));
    }
}

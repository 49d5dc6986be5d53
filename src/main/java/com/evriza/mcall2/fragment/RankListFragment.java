/*
 * Shows one ranking board, fetched with the GetUserRank method and chosen by rankType and dataType
 * from the fragment arguments. The first three entries fill fixed header slots with avatar, name,
 * value, live indicator and follow box. The remaining entries go to the adapter below, and a
 * footer view closes the list. onCreateView binds the views, registers with EventBus, builds the
 * adapter and header in initRecyclerView and starts the first load; pull-to-refresh repeats the
 * same load. Follow boxes call the attention service and mark the entry followed on success, and
 * profile clicks record a page-view timed from the last click or resume.
 */
package com.evriza.mcall2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.adapter.LivePopularListAdapter2;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.RankBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.network.ResultSubscriber;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.SpUtils;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mcall2.view.WrapContentLinearLayoutManager;
import com.evriza.mcall2.view.voiceLine.BarChartView;
import com.evriza.mh.R;
import com.orhanobut.logger.Logger;
import com.hyphenate.easeui.domain.HXUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RankListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private View headerView, footerView;

    private ImageView avatarImage1, avatarImage2, avatarImage3;

    private TextView nameText1, nameText2, nameText3;

    private FrameLayout liveLayout1, liveLayout2, liveLayout3;

    private BarChartView barChart1, barChart2, barChart3;

    private CheckBox attentionBox1, attentionBox2, attentionBox3;

    private TextView valueText1, valueText2, valueText3;

    private LivePopularListAdapter2 adapter;

    private Context context;

    /**
     * Sent as RankType; it also selects rankCode in initRecyclerView.
     */
    private int rankType;
    /**
     * Sent as RankIndex; it also selects rankTitle and rankEventName in initRecyclerView.
     */
    private int dataType;

    /**
     * Set by any successful response, even one that carries no entries.
     */
    private boolean hasRankData;
    /**
     * Set by initRecyclerView from rankType: 2001→15, 2002→50, 2003→51, 2004→52. Any other type keeps
     * the previous value, which starts at 0.
     */
    private int rankCode;
    /**
     * Seconds since the epoch at the last resume or profile click; the page-view record uses the
     * gap from it.
     */
    private long lastClickTime;
    private String rankTitle;
    private String rankEventName;

    /**
     * Full board from the last load that returned entries; indexes 0 to 2 feed the header slots.
     */
    private List<RankBean.OnlyOneDataBean.DataBean> rankList = new ArrayList<>();
    /**
     * Entries from index 3 on, handed to the adapter as its data.
     */
    private List<RankBean.OnlyOneDataBean.DataBean> restRankList = new ArrayList<>();

    /**
     * Header slot beans. Each is null until a load fills it, and a slot is overwritten only when
     * the list has enough entries to reach it.
     */
    private RankBean.OnlyOneDataBean.DataBean firstBean;
    private RankBean.OnlyOneDataBean.DataBean secondBean;
    private RankBean.OnlyOneDataBean.DataBean thirdBean;

    /**
     * Replaced on every successful response, even when its entry list is null.
     */
    private RankBean.OnlyOneDataBean rankData;
    /**
     * Starts true and is cleared in initRecyclerView when the user is signed in; nothing here sets
     * it back to true.
     */
    boolean isSignedOut = true;

    //神豪排行榜设置
    private boolean shenHaoBangSetting;
    /**
     * Read from shared preferences in initRecyclerView and empty when never stored; the setting
     * flag above is true only when its stored int equals 1.
     */
    private String shenHaoBangMessage;

    /**
     * Fills one header slot's live indicator, value and follow box; a null bean leaves the slot
     * untouched. The bar chart animation starts only when the entry's live ID is above 0. The
     * click listener reads getIsAttention at click time, so once a follow succeeds, later taps
     * send nothing.
     */
    private void bindRankItem(FrameLayout flLiving, BarChartView barChart, TextView tvValue, CheckBox cbAttention, final RankBean.OnlyOneDataBean.DataBean bean) {
        if (bean != null) {

            if (bean.getCurrentLiveID() > 0) {
                flLiving.setVisibility(View.VISIBLE);
                barChart.start();
            } else {
                flLiving.setVisibility(View.GONE);
            }
            tvValue.setText(bean.getShowContent() + "");

            // A followed entry shows a disabled box, so it cannot be followed twice.
            if (bean.getIsAttention()) {
                cbAttention.setText("已关注");
                cbAttention.setEnabled(false);
            } else {
                cbAttention.setEnabled(true);
                cbAttention.setText("关注");
            }
            cbAttention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.d("--onClick--");
                    if (!bean.getIsAttention()) {
                        addAttention(bean, cbAttention);
                    }
                }
            });

        }
    }

    /**
     * Shows a loading dialog, builds chat user info from the entry and calls handleAttentionList;
     * the dialog is hidden on both success and error. Only a true return status marks the bean
     * followed and disables the box, so after a failed call the box can be tapped again.
     */
    private void addAttention(final RankBean.OnlyOneDataBean.DataBean bean, final CheckBox cbAttention) {
        Logger.d("--addAttention = ", bean.getUserID());
        showLoadingDialog(false);
        HXUserInfo userInfo = MCallHelper.getSingleChatUserInfo(bean.getUserID(), bean.getSmallDataUrl(), bean.getNickName(), 0, bean.getSex());
        MCallHelper.handleAttentionList(bean.getUserID(), new ResultSubscriber(bean.getMeterNo(), userInfo, 1) {
            @Override
            public void onError(Throwable error) {
                super.onError(error);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                if (response.isReturnStatus()) {
                    bean.setIsAttention(true);
                    cbAttention.setText("已关注");
                    cbAttention.setEnabled(false);
                }
                hideLoadingDialog();
            }
        });
    }

    /**
     * rankEventName and rankCode must be set before the adapter is built, because both are passed
     * to its constructor. The header and footer views are inflated before they are added.
     */
    private void initRecyclerView() {

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(context, R.color.pink_protocol));

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));

        // Example: dataType 2 gives the title 周榜 and the event name 人气榜_周榜. Any value other than
        // 5000, 3, 2 or 1 leaves both null.
        switch (dataType) {
            case 5000:
                rankTitle = "总榜";
                rankEventName = "人气榜_总榜";
                break;
            case 3:
                rankTitle = "月榜";
                rankEventName = "人气榜_月榜";
                break;
            case 2:
                rankTitle = "周榜";
                rankEventName = "人气榜_周榜";
                break;
            case 1:
                rankTitle = "均榜";
                rankEventName = "人气榜_均榜";
                break;
        }

        switch (rankType) {
            case 2002:
                rankCode = 50;
                break;
            case 2001:
                rankCode = 15;
                break;
            case 2003:
                rankCode = 51;
                break;
            case 2004:
                rankCode = 52;
                break;
        }

        adapter = new LivePopularListAdapter2(context, rankEventName, rankCode);
        recyclerView.setAdapter(adapter);

        initHeaderView();
        initFooterView();
        adapter.addHeaderView(headerView);
        adapter.addFooterView(footerView);

        if (!User.getInstance().isSignOut()) {
            isSignedOut = false;
        }

        SpUtils.getInt(MCallApplication.getInstance().getContext(), "shen_hao_bang_key", 0);
        shenHaoBangSetting = SpUtils.getInt(MCallApplication.getInstance().getContext(), "shen_hao_bang_setting_key", 0) == 1;
        shenHaoBangMessage = SpUtils.getString(MCallApplication.getInstance().getContext(), "shen_hao_bang_message_key", "");

    }

    /**
     * Inflates the header without a parent and keeps each slot's views in fields for showTopThree
     * and bindRankItem. An avatar tap opens the profile of whatever bean sits in that slot at tap
     * time, and does nothing until a load fills the slot.
     */
    private void initHeaderView() {
        headerView = LayoutInflater.from(context).inflate(R.layout.oppo_rank_hall_top_view, null);

        avatarImage1 = (ImageView) headerView.findViewById(R.id.iv_avatar1);
        avatarImage2 = (ImageView) headerView.findViewById(R.id.iv_avatar2);
        avatarImage3 = (ImageView) headerView.findViewById(R.id.iv_avatar3);

        nameText1 = (TextView) headerView.findViewById(R.id.tv_name1);
        nameText2 = (TextView) headerView.findViewById(R.id.tv_name2);
        nameText3 = (TextView) headerView.findViewById(R.id.tv_name3);

        liveLayout1 = (FrameLayout) headerView.findViewById(R.id.fl_living1);
        liveLayout2 = (FrameLayout) headerView.findViewById(R.id.fl_living2);
        liveLayout3 = (FrameLayout) headerView.findViewById(R.id.fl_living3);

        barChart1 = (BarChartView) headerView.findViewById(R.id.bar1);
        barChart2 = (BarChartView) headerView.findViewById(R.id.bar2);
        barChart3 = (BarChartView) headerView.findViewById(R.id.bar3);

        attentionBox1 = (CheckBox) headerView.findViewById(R.id.cb_attention1);
        attentionBox2 = (CheckBox) headerView.findViewById(R.id.cb_attention2);
        attentionBox3 = (CheckBox) headerView.findViewById(R.id.cb_attention3);

        valueText1 = (TextView) headerView.findViewById(R.id.tv_value1);
        valueText2 = (TextView) headerView.findViewById(R.id.tv_value2);
        valueText3 = (TextView) headerView.findViewById(R.id.tv_value3);

        avatarImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (firstBean != null) {
                    MCallHelper.toUserInfoActivity(context, firstBean.getUserID(), rankEventName, rankCode);
                }
            }
        });

        avatarImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (secondBean != null) {
                    MCallHelper.toUserInfoActivity(context, secondBean.getUserID(), rankEventName, rankCode);
                }
            }
        });

        avatarImage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (thirdBean != null) {
                    MCallHelper.toUserInfoActivity(context, thirdBean.getUserID(), rankEventName, rankCode);
                }
            }
        });
    }

    private void initFooterView() {
        footerView = LayoutInflater.from(context).inflate(R.layout.live_popular_footview, null);
    }

    /**
     * Each call builds a fresh parameter map. Both callbacks stop the refresh spinner, though the
     * success path does so only while attached. The board is replaced and redrawn only when the
     * payload has a non-null entry list, so a response without one keeps the previous board on
     * screen.
     */
    private void loadRankList() {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "GetUserRank");
        params.put("RankType", String.valueOf(rankType));
        params.put("RankIndex", String.valueOf(dataType));

        ApiClient.getInstance().getUserRank(params, new ResultObserver() {
            @Override
            public void onError(Throwable error) {
                super.onError(error);
                Logger.d("首页榜单 ---- " + error.getMessage());
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                Logger.d("首页榜单 --- " + response.toString());

                if (isDetached()) {
                    return;
                }

                swipeRefreshLayout.setRefreshing(false);
                if (response.isReturnStatus()) {
                    RankBean rankBean = (RankBean) response.getData();
                    rankData = rankBean.getOnlyOneData();

                    hasRankData = true;
                    if (rankData != null && rankData.getData() != null) {
                        rankList.clear();
                        rankList.addAll(rankData.getData());

                        showTopThree();
                    }

                }
            }
        });
    }

    /**
     * Example: with 5 entries, indexes 0, 1 and 2 fill the header slots and entries 3 and 4 become
     * the adapter data. With 2 entries, the third slot is left as it was and the adapter gets an
     * empty list. An empty rankList only sets a no-data empty view and returns.
     */
    private void showTopThree() {

        if (rankList == null || rankList.isEmpty()){
            View view = LayoutInflater.from(getContext()).inflate(R.layout.no_data_layout, null);
            adapter.setEmptyView(view);

            return;
        }

            firstBean = rankList.get(0);
            ImageLoader.getInstance().loadCircleImage(context, avatarImage1, firstBean.getSmallDataUrl());
            nameText1.setText(firstBean.getNickName());
            Logger.d("--- getAttention 1  = " + new Gson().toJson(firstBean));
            bindRankItem(liveLayout1, barChart1, valueText1, attentionBox1, firstBean);

            if (rankList.size() > 1) {
                secondBean = rankList.get(1);
                ImageLoader.getInstance().loadCircleImage(context, avatarImage2, secondBean.getSmallDataUrl());
                nameText2.setText(secondBean.getNickName());

                bindRankItem(liveLayout2, barChart2, valueText2, attentionBox2, secondBean);
                Logger.d("--- getAttention 2  = " + new Gson().toJson(secondBean));

            }

            if (rankList.size() > 2) {
                thirdBean = rankList.get(2);
                ImageLoader.getInstance().loadCircleImage(context, avatarImage3, thirdBean.getSmallDataUrl());
                nameText3.setText(thirdBean.getNickName());
                Logger.d("--- getAttention 3  = " + new Gson().toJson(thirdBean));

                bindRankItem(liveLayout3, barChart3, valueText3, attentionBox3, thirdBean);
            }

            // Cleared first so that repeated loads do not pile up entries.
            restRankList.clear();

            for (int i = 3; i < rankList.size(); i++) {
                restRankList.add(rankList.get(i));
            }

            adapter.setNewData(restRankList);


    }

    /**
     * onCreate reads the arguments back under the same keys; without arguments both types stay 0.
     */
    public static RankListFragment newInstance(int rankType, int dataType) {
        Bundle bundle = new Bundle();
        bundle.putInt("rankType", rankType);
        bundle.putInt("dataType", dataType);
        RankListFragment rankListFragment = new RankListFragment();
        rankListFragment.setArguments(bundle);
        return rankListFragment;
    }

    /**
     * Loads nothing on either path; the data comes from onCreateView and onRefresh.
     */
    @Override
    protected void lazyLoad() {

        Logger.d("isPrepare =" + isViewPrepared);
        Logger.d("isVisible =" + isVisibleToUser);

        if (!isViewPrepared || !isVisibleToUser) {
            return;
        }
    }


    /**
     * Handles clicks on the three top-slot containers by ID when this fragment is their listener.
     * Nothing happens while rankList is empty. Otherwise a page-view is saved for any clicked ID,
     * but a slot's profile opens and its analytics event is sent only when that slot's bean has a
     * user ID.
     */
    @Override
    public void onClick(View v) {

        if (rankList == null || rankList.isEmpty()) {
            return;
        }

        switch (v.getId()) {
            case R.id.rl_first:
                if (firstBean != null && !TextUtils.isEmpty(firstBean.getUserID())) {
                    MCallHelper.toUserInfoActivity(context, firstBean.getUserID(), rankEventName, rankCode);

                    MCallHelper.mobclickAgent(context, "bank_popularity", rankTitle, firstBean.getUserID());
                }
                break;
            case R.id.rl_second:
                if (secondBean != null && !TextUtils.isEmpty(secondBean.getUserID())) {
                    MCallHelper.toUserInfoActivity(context, secondBean.getUserID(), rankEventName, rankCode);

                    MCallHelper.mobclickAgent(context, "bank_popularity", rankTitle, secondBean.getUserID());
                }
                break;
            case R.id.rl_third:
                if (thirdBean != null && !TextUtils.isEmpty(thirdBean.getUserID())) {
                    MCallHelper.toUserInfoActivity(context, thirdBean.getUserID(), rankEventName, rankCode);

                    MCallHelper.mobclickAgent(context, "bank_popularity", rankTitle, thirdBean.getUserID());
                }
                break;
        }

        //埋点 -- 跳转个人主页
        long newInTime = System.currentTimeMillis() / 1000;
        // Example: resumed at 1000 s and clicked at 1012 s gives t = 12; the next click then
        // measures from 1012.
        long t = newInTime - lastClickTime;

        StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), "", 15, 8, 20, t, 0, 0, "咨询师排行榜跳转个人主页", "");

        lastClickTime = newInTime;
    }

    /**
     * Reads the board selection before onCreateView, because initRecyclerView and loadRankList
     * both need it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            rankType = bundle.getInt("rankType");
            dataType = bundle.getInt("dataType");
        }
    }

    /**
     * Inflates against the container without attaching to it. EventBus registration is guarded
     * because the view can be created again while the fragment is still registered.
     * initRecyclerView must run before loadRankList so the adapter and header views exist when the
     * response arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View rootView = inflater.inflate(R.layout.rank_list_fragment, container, false);
        ButterKnife.bind(this, rootView);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initRecyclerView();

        Logger.d("onCreateView");
        loadRankList();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Pairs with the guarded registration in onCreateView; unregistering happens once, when
        // the fragment itself is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
    }

    /**
     * Repeats the same request; both callbacks stop the spinner.
     */
    @Override
    public void onRefresh() {
        loadRankList();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resets the click timer so the first click after resuming is measured from the resume.
        lastClickTime = System.currentTimeMillis() / 1000;
    }
}

/*
 * Lists the people the current user follows, ten per page, with pull-to-refresh and
 * scroll-to-load-more, and lets the user open a profile, call someone or unfollow them.
 * loadAttentionList is the single network path. firstPage and pageIndex, set by reloadFirstPage or
 * loadNextPage before each call, decide whether the response replaces the list or is appended, and
 * a failed later page rolls pageIndex back. Row taps and unfollow choices record the row in
 * selectedPosition, which the call and unfollow flows read later. lastTime holds a seconds
 * timestamp so page-view events can report how long the user stayed.
 */
package com.evriza.mcall2.activity;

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

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.MyAttentionAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.dialog.MessageDialog;
import com.evriza.mcall2.entity.NetWorkUserInfo;
import com.evriza.mcall2.entity.bean.MyAttentionBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.call.CallManager;
import com.evriza.mcall2.live.LiveLoginManager;
import com.evriza.mcall2.network.ResultSubscriber;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.popupWindow.ListOptionPopWindow;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.view.LoadMoreView;
import com.evriza.mh.R;
import com.hyphenate.easeui.domain.HXUserInfo;
import com.orhanobut.logger.Logger;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的关注页面
 */
public class MyAttentionActivity extends MCallFragmentActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.data_list)
    RecyclerView recyclerView;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.no_data_layout)
    RelativeLayout noDataLayout;
    @BindView(R.id.img_no_data)
    ImageView imgNoData;
    @BindView(R.id.txt_no_data)
    TextView txtNoData;

    // 1. 关注页面列表显示
    // 2. 滑动加载更多，每页分10个，上/下拉刷新
    // 3. 点击头像/昵称跳转至个人主页，点击电话打电话，长按取消关注
    // 4. 数据页面埋点
    private MyAttentionAdapter attentionAdapter;
    /**
     * Backing list for the rows; each first-page response replaces it wholesale and it is handed
     * to the adapter with setNewData.
     */
    private List<MyAttentionBean.OnlyOneDataBean> attentionList = new ArrayList<>();
    private Map<String, String> params = new HashMap<>();
    /**
     * Page number sent as RequestKeys.N, starting at 1; it is incremented before a load-more
     * request and decremented again if that page fails.
     */
    private int pageIndex = 1;
    /**
     * Id of the page that opened this one, taken from the "from_page_id" extra (0 when absent) and
     * reported with every page-view event.
     */
    private int fromPageId;
    /**
     * Index into attentionList used by onCallClicked and by confirmCancelAttention. It is assigned
     * when the call button is tapped and when unfollow is chosen.
     */
    private int selectedPosition;
    /**
     * Seconds since the epoch when the current stay began; set in onResume and moved forward each
     * time a page-view event is saved.
     */
    private long lastTime;
    /**
     * True while the pending request is for page 1; it decides whether onNext replaces or appends
     * and whether a failure rolls pageIndex back.
     */
    private boolean firstPage = true;
    /**
     * Created on the first long press and reused afterwards.
     */
    private ListOptionPopWindow cancelPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_attention);
        ButterKnife.bind(this);
        MCallHelper.mobclickAgent(this, "my_attention_page");
        initRecyclerView();
        // The spinner is started by hand because the first load is not triggered by a swipe; each
        // response or error turns it off.
        swipeRefreshLayout.setRefreshing(true);
        loadAttentionList();
        fromPageId = getIntent().getIntExtra("from_page_id", 0);
    }

    private void initRecyclerView() {
        immersionBar.statusBarDarkFont(true).init();
        initTitleBar();
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(context, R.color.pink_protocol));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildLongClick(adapter, view, position);
                if (cancelPopup == null) {
                    cancelPopup = new ListOptionPopWindow(MyAttentionActivity.this, "取消关注");
                }
                cancelPopup.show(view);
                // The click listener is set again on every long press so the lambda captures this
                // row's position.
                cancelPopup.setOnClickClickListener(view1 -> onCancelClicked(position, view1));
            }

            /**
             * 子控件点击：拨打电话或跳转个人主页
             *
             * @param adapter  适配器
             * @param view     被点击的控件
             * @param position 位置
             */
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (attentionList == null
                        || attentionList.isEmpty()) {
                    return;
                }
                // While the popup is open, a tap only closes it and does nothing else.
                if (cancelPopup != null
                        && cancelPopup.isShowing()) {
                    cancelPopup.dismiss();
                    return;
                }
                int resId = view.getId();
                switch (resId) {
                    case R.id.btn_calling:
                        // The position is stored first because onCallClicked reads
                        // selectedPosition rather than taking an argument.
                        selectedPosition = position;
                        onCallClicked();
                        break;
                    case R.id.rl_main:
                    case R.id.img_head:
                        MCallHelper.toUserInfoActivity(context,
                                String.valueOf(attentionList.get(position).getUserID()),
                                "我的关注", 38);
                        // Time on this page, in seconds, is logged before leaving for the profile;
                        // arriving at 1000 and tapping at 1030 reports 30, and lastTime restarts
                        // at 1030.
                        long currentTime = System.currentTimeMillis() / 1000;
                        StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), "", 38, fromPageId,
                                20, currentTime - lastTime, 0, 0, "我的关注跳转个人主页页面", "");
                        lastTime = currentTime;
                        break;
                }
            }

            /**
             * 取消关注
             * @param position 位置
             * @param view 视图
             */
            private void onCancelClicked(int position, View view) {
                // Stored here so that confirmCancelAttention and the success callback in
                // unfollowUser remove the same row.
                selectedPosition = position;
                showCancelAttentionDialog(attentionList.get(position).getNickName());
                cancelPopup.dismiss();
            }
        });
        if (attentionAdapter == null) {
            attentionAdapter = new MyAttentionAdapter(context);
            attentionAdapter.isFirstOnly(false);
            recyclerView.setAdapter(attentionAdapter);
        }
        // Touches on the list while the popup is open are consumed to dismiss it, so the gesture
        // does not also reach the list.
        recyclerView.setOnTouchListener((v, event) -> {
            if (cancelPopup != null && cancelPopup.isShowing()) {
                cancelPopup.dismiss();
                return true;
            }
            return false;
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void goBack(View view) {
        onBackPressed();
    }

    /**
     * 确认取消关注
     *
     * @param dialog 弹框
     */
    private void confirmCancelAttention(MessageDialog dialog) {
        // Uses selectedPosition as set when the unfollow option was chosen.
        unfollowUser(attentionList.get(selectedPosition));
        dialog.dismiss();
    }

    /**
     * 拨打电话
     *
     * @param bean 关注人
     */
    private void callUser(MyAttentionBean.OnlyOneDataBean bean) {
        Logger.d("开始拨打 ---- " + bean.getUserID());
        // Caller fields come from the User singleton and callee fields come from the row; 38 is
        // the same page id this class passes to savePV.
        NetWorkUserInfo userInfo = new NetWorkUserInfo();
        userInfo.setFromImg(User.getInstance().getHeadImg());
        userInfo.setFromNick(User.getInstance().getNickName());
        userInfo.setFromNum(User.getInstance().getStringUserId());
        userInfo.setFromSex(User.getInstance().getSex());
        userInfo.setToNum(String.valueOf(bean.getUserID()));
        userInfo.setToNick(String.valueOf(bean.getNickName()));
        userInfo.setToImg(bean.getSmallDataUrl());
        userInfo.setToRoleId(bean.getRoleID());
        userInfo.setToSex(bean.isSex());
        userInfo.setFromAge(String.valueOf(User.getInstance().getAge()));
        userInfo.setToAge(String.valueOf(bean.getAge()));
        userInfo.setMeterNo(User.getInstance().getMeterNo());
        userInfo.setToMeterNo(bean.getMeterNo());
        Logger.d("头像 ---- " + userInfo.getToImg());
        // The call carries the start of the current stay as its time.
        userInfo.setTime(lastTime);
        userInfo.setClassify(17);
        userInfo.setSource(3);
        userInfo.setPageId(38);
        userInfo.setFromPageId(36);
        MCallHelper.requestCalling(MyAttentionActivity.this,
                recyclerView, userInfo,
                false, "关注列表");
    }

    /**
     * 取消关注
     *
     * @param name 取消关注对象名称
     */
    private void showCancelAttentionDialog(String name) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.show();
        dialog.setMessage("确认取消关注", name, -35439);
        dialog.setNoOnclickListener("取消", dialog::dismiss);
        dialog.setYesOnclickListener("确定", () -> confirmCancelAttention(dialog));
    }

    private void initTitleBar() {
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText(R.string.my_attention_title);
        imgLeft = (ImageView) findViewById(R.id.img_left);
        imgLeft.setVisibility(View.VISIBLE);
        imgLeft.setOnClickListener(this::goBack);
    }

    /**
     * 取消关注
     *
     * @param bean 关注主播
     */
    private void unfollowUser(MyAttentionBean.OnlyOneDataBean bean) {
        showLoadingDialog("", false);
        HXUserInfo hxUserInfo = MCallHelper.getSingleChatUserInfo(bean.getUserID(),
                bean.getSmallDataUrl(), bean.getNickName(), bean.getAge(), bean.isSex());
        // The ResultSubscriber gets the row's meter number and a chat user info built from the
        // row's ID, image, nickname, age and sex.
        MCallHelper.handleAttentionList(bean.getUserID(),
                new ResultSubscriber(bean.getMeterNo(), hxUserInfo, 0) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideLoadingDialog();
                    }

                    @Override
                    public void onNext(ApiResponse response) {
                        super.onNext(response);
                        if (isFinishing()) {
                            return;
                        }
                        if (response.isReturnStatus()) {
                            ToastUtils.showToast(response.getMessageCN());
                            // Removes the row at selectedPosition as it stands when the response
                            // arrives, and animates just that row out instead of rebinding the
                            // whole list.
                            attentionList.remove(selectedPosition);
                            attentionAdapter.notifyItemRemoved(selectedPosition);
                        }
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * 关注列表
     */
    private void loadAttentionList() {
        // Parameters are rebuilt from scratch on each request: the call name, the current user's
        // ID and the page number.
        params.clear();
        params.put(RequestKeys.K, "GetUserAttention");
        params.put(RequestKeys.L, User.getInstance().getStringUserId());
        params.put(RequestKeys.N, String.valueOf(pageIndex));
        ApiClient.getInstance().getAttentionList(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                swipeRefreshLayout.setRefreshing(false);
                // Only a later page is rolled back, so the next load-more asks for the same page
                // again; a first-page error just stops the spinner.
                if (!firstPage && isLastError()) {
                    pageIndex--;
                    attentionAdapter.loadMoreFail();
                }
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                swipeRefreshLayout.setRefreshing(false);
                Logger.d("onNext --- " + response.toString());
                if (isFinishing()) {
                    return;
                }
                if (response.isReturnStatus()) {
                    MyAttentionBean bean = (MyAttentionBean) response.getData();
                    if (bean == null) {
                        return;
                    }
                    // A first page replaces the list, and an absent list becomes empty. A later
                    // page is appended, and fewer than 10 items means there are no more pages:
                    // page 3 with 4 items ends loading.
                    if (firstPage) {
                        attentionList = bean.getOnlyOneData();
                        if (attentionList == null) {
                            attentionList = new ArrayList<>();
                        }
                        setupAttentionList();
                    } else {
                        List<MyAttentionBean.OnlyOneDataBean> newData = bean.getOnlyOneData();
                        if (null != newData) {
                            attentionAdapter.addData(newData);
                        }
                        if (newData == null
                                || newData.size() < 10) {
                            attentionAdapter.loadMoreEnd(false);
                            Logger.d("loadMoreEnd");
                        } else {
                            attentionAdapter.loadMoreComplete();
                        }
                    }
                } else if (!firstPage) {
                    pageIndex--;
                    attentionAdapter.loadMoreFail();
                }
                // Reached for both success and failure statuses, but skipped when the data bean is
                // null.
                updateEmptyView();
            }
        });
    }

    private void setupAttentionList() {
        // Only a first page of 10 or more rows registers this activity as the load-more listener
        // and enables it; a short or empty first page switches load-more off.
        if (attentionList.isEmpty()) {
            attentionAdapter.setEnableLoadMore(false);
            attentionAdapter.setNewData(attentionList);
            attentionAdapter.notifyDataSetChanged();
        } else {
            if (attentionList.size() < 10) {
                attentionAdapter.loadMoreEnd(false);
                attentionAdapter.setNewData(attentionList);
                attentionAdapter.setEnableLoadMore(false);
            } else {
                attentionAdapter.setNewData(attentionList);
                attentionAdapter.openLoadAnimation();
                attentionAdapter.setOnLoadMoreListener(this, recyclerView);
                attentionAdapter.setLoadMoreView(new LoadMoreView());
                attentionAdapter.setEnableLoadMore(true);
            }
        }
    }

    private void updateEmptyView() {
        // Also stops the spinner in case a refresh is still being shown.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (attentionList == null || attentionList.isEmpty()) {
            imgNoData.setImageResource(R.drawable.empty_attention_view);
            noDataLayout.setVisibility(View.VISIBLE);
            txtNoData.setText("你还没有关注的人哦");
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off during a refresh so a bottom load cannot run alongside the
        // page-1 request.
        attentionAdapter.setEnableLoadMore(false);
        reloadFirstPage();
    }

    private void reloadFirstPage() {
        // The flags are reset before the request so that onNext treats the response as page 1.
        firstPage = true;
        pageIndex = 1;
        loadAttentionList();
    }

    @Override
    public void onLoadMoreRequested() {
        loadNextPage();
    }

    private void loadNextPage() {
        // The flag is cleared and the page advanced before the request so that onNext appends, and
        // can roll back, this page.
        firstPage = false;
        pageIndex++;
        loadAttentionList();
    }

    private void onCallClicked() {
        // Calls are refused with a toast while LiveLoginManager reports a live login, and silently
        // when isCurrentAuthorLiving or CallManager's isLoginZego returns true.
        if (LiveLoginManager.getInstance().isLoginLiveZego()) {
            ToastUtils.showToast("在直播间中，请稍后再试");
            return;
        }
        if (MCallHelper.isCurrentAuthorLiving() ||
                CallManager.getInstance().isLoginZego()) {
            return;
        }
        // selectedPosition was set by the call-button tap just before this method runs.
        MyAttentionBean.OnlyOneDataBean bean = attentionList.get(selectedPosition);
        if (bean == null) {
            return;
        }
        callUser(bean);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the unfollow popup if it is open, so leaving the page takes a second
        // press.
        if (cancelPopup != null && cancelPopup.isShowing()) {
            cancelPopup.dismiss();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the stay since onResume, or since the last profile jump, in seconds, each time
        // the page is paused.
        long currentTime = System.currentTimeMillis() / 1000;
        StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), "", 38, fromPageId,
                20, currentTime - lastTime, 0, 0, "退出我的关注页面", "");
        lastTime = currentTime;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts timing the stay whenever the page returns to the foreground.
        lastTime = System.currentTimeMillis() / 1000;
    }
}

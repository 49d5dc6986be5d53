/*
 * Shows the user's fans in a paged list with pull-to-refresh, and lets the user follow or unfollow
 * a fan or remove a fan. loadFans sends one request per page. A refresh resets pageIndex to 1 and
 * replaces fansList, while load-more raises pageIndex and appends to the adapter; a page shorter
 * than ten rows ends paging. Follow and unfollow taps go through a Handler message that carries
 * the row position into the shared currentPosition field, and handleAttention reads that field.
 * Long-press removal also sets currentPosition, and delFans reads it. Page-view statistics measure
 * elapsed seconds from lastPvTime, which onResume, onPause, profile navigation and a successful
 * follow each reset.
 */
package com.evriza.mcall2.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.FansAdapter;
import com.evriza.mcall2.dialog.MessageDialog;
import com.evriza.mcall2.entity.bean.MyFansBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.AttentionEvent;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.network.ResultSubscriber;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.popupWindow.ListOptionPopWindow;
import com.evriza.mcall2.view.LoadMoreView;
import com.evriza.mh.R;
import com.hyphenate.easeui.domain.HXUserInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFansActivity extends MCallFragmentActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.data_list)
    RecyclerView recyclerView;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.no_data_layout)
    RelativeLayout noDataLayout;

    private String logTag;
    private Activity activity;
    /**
     * Rows behind the list. A refresh replaces the whole list, and row positions from clicks index
     * straight into it.
     */
    private List<MyFansBean.OnlyOneDataBean> fansList;
    private FansAdapter adapter;
    private Map<String, String> requestParams;
    /**
     * One-based page number sent with each request. A refresh sets it to 1, load-more adds one,
     * and a failed load-more takes that one back off.
     */
    private int pageIndex = 1;
    /**
     * Epoch seconds of the last page-view record. The next savePV call receives the difference
     * from it as the time spent.
     */
    private long lastPvTime;
    /**
     * Read from the "from_page_id" intent extra, default 0, and passed to savePV as the source
     * page.
     */
    private int fromPageId;
    /**
     * Codes that tell follow (1002) from unfollow (1003). They serve as the Handler's message what
     * and also choose the ResultSubscriber flag.
     */
    private final int attentionRequestCode = 1002;
    private final int cancelRequestCode = 1003;
    /**
     * Starts true so that the first load from onCreate counts as a refresh and replaces the list.
     */
    private boolean isRefreshing = true;
    /**
     * Created on the first long press and reused after that. While it is open, the next tap, touch
     * or back press only dismisses it.
     */
    private ListOptionPopWindow popupMenu;
    private Handler handler;
    private int currentPosition;

    public MyFansActivity() {
        logTag = "MyAttentionActivity";
        fansList = new ArrayList<>();
        requestParams = new HashMap<>();
        // A Handler built with no arguments binds to the looper of the thread that constructs the
        // activity, so handleMessage runs on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // handleAttention takes this field when the request is sent and keeps it for the
                // reply, so a later tap does not move the reply to another row.
                currentPosition = msg.arg1;
                com.orhanobut.logger.Logger.d("msg.arg1 =" + currentPosition);
                // Drops a position that no longer points into fansList, for example one from
                // before a refresh returned fewer rows or before a fan was removed.
                if (currentPosition >= fansList.size() || currentPosition < 0)
                    return;
                com.orhanobut.logger.Logger.d("return");
                switch (msg.what) {
                    case attentionRequestCode:
                        handleAttention(fansList.get(currentPosition), attentionRequestCode);
                        break;
                    case cancelRequestCode:
                        handleAttention(fansList.get(currentPosition), cancelRequestCode);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.my_attention);
        ButterKnife.bind(this);
        initViews();
        MCallHelper.mobclickAgent(this, "my_fans_page");
        swipeRefreshLayout.setRefreshing(true);
        loadFans();
        fromPageId = getIntent().getIntExtra("from_page_id", 0);
    }

    private void initViews() {
        immersionBar.statusBarDarkFont(true).init();
        initTitleBar();
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(activity, R.color.pink_protocol));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Handles taps on the follow button, avatar and row body, and long presses on row
        // children.
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Message msg = handler.obtainMessage();
                // While the popup is open, a tap only closes it and sends no message.
                if (popupMenu != null && popupMenu.isShowing()) {
                    popupMenu.dismiss();
                    return;
                }
                switch (view.getId()) {
                    case R.id.btn_attention:
                        // A selected follow button means the user already follows this fan, so the
                        // tap sends an unfollow: selected gives 1003, unselected gives 1002.
                        msg.what = view.isSelected() ? cancelRequestCode : attentionRequestCode;
                        msg.arg1 = position;
                        handler.sendMessage(msg);
                        break;
                    case R.id.img_head:
                    case R.id.rl_main:
                        // Opens the fan's profile, then records a page view timed from lastPvTime
                        // and restarts that timer.
                        MCallHelper.toUserInfoActivity(activity, String.valueOf(fansList.get(position).getUserID()), "我的粉丝",
                                39);
                        long currentTime = System.currentTimeMillis() / 1000;
                        StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), "", 39,
                                fromPageId, 20, currentTime - lastPvTime, 0, 0, "我的粉丝跳转个人主页", "");
                        lastPvTime = currentTime;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, final int position) {
                super.onItemChildLongClick(adapter, view, position);
                if (popupMenu == null) {
                    popupMenu = new ListOptionPopWindow(activity, "移除粉丝");
                }
                popupMenu.show(view);
                popupMenu.setOnClickClickListener(clickedView -> handlePopupClick(position, clickedView));
            }

            // Stores the pressed row in currentPosition, because delFans reads that field after
            // the dialog is confirmed.
            private void handlePopupClick(int position, View clickedView) {
                currentPosition = position;
                showDeleteConfirm(fansList.get(position).getNickName());
                popupMenu.dismiss();
            }
        });
        // The adapter is built only once. Load-more is tied to recyclerView, and
        // onLoadMoreRequested triggers the next page.
        if (adapter == null) {
            adapter = new FansAdapter(activity);
            adapter.openLoadAnimation();
            adapter.setOnLoadMoreListener(this, recyclerView);
            adapter.isFirstOnly(false);
            adapter.setLoadMoreView(new LoadMoreView());
            recyclerView.setAdapter(adapter);
        }
        // Lets a touch on the list close the popup. interceptTouch consumes that touch so it never
        // reaches the list.
        recyclerView.setOnTouchListener((v, event) -> interceptTouch(v, event));
    }


    private boolean interceptTouch(View v, MotionEvent event) {
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
            return true;
        }
        return false;
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Shows the dialog first and then sets its message and buttons. Cancel only dismisses, and
     * confirm runs delFans through onConfirmDelete.
     */
    private void showDeleteConfirm(String nickName) {
        MessageDialog dialog = new MessageDialog(activity);
        dialog.show();
        dialog.setMessage("确认移除粉丝", nickName, 0xffff7591);
        dialog.setNoOnclickListener("取消", dialog::dismiss);
        dialog.setYesOnclickListener("确定", () -> onConfirmDelete(dialog));
    }

    private void onConfirmDelete(MessageDialog dialog) {
        delFans();
        dialog.dismiss();
    }

    /**
     * Sends a follow or unfollow request for one fan. The subscriber gets flag 0 for unfollow and
     * 1 for follow, together with chat user info built from the bean. Replies that arrive after
     * the activity is finishing are ignored.
     */
    private void handleAttention(MyFansBean.OnlyOneDataBean fansBean, final int requestCode) {
        HXUserInfo hxUserInfo = MCallHelper.getSingleChatUserInfo(fansBean.getUserID(), fansBean.getSmallDataUrl(),
                fansBean.getNickName(), fansBean.getAge(), fansBean.isSex());
        final int position = currentPosition;
        ResultSubscriber subscriber = new ResultSubscriber(fansBean.getMeterNo(), hxUserInfo,
                requestCode == cancelRequestCode ? 0 : 1) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(ApiResponse apiResponse) {
                super.onNext(apiResponse);
                if (isFinishing())
                    return;
                switch (requestCode) {
                    case attentionRequestCode:
                        // On success, marks the bean as followed, posts AttentionEvent(true) for
                        // other listeners, redraws the row and records a follow page view.
                        if(apiResponse.isReturnStatus()){
                            fansBean.setIsAttention(1);
                            EventBus.getDefault().post(new AttentionEvent(true));

                            adapter.upDateItem(position, fansBean);
                            long currentTime = System.currentTimeMillis() / 1000;

                            StatisticsUtils.savePV(
                                    MCallHelper.getCurrentAccount(),
                                    String.valueOf(fansBean.getUserID()),
                                    0, 0,
                                    19, currentTime - lastPvTime,
                                    10, 3, "我的粉丝关注用户", "");
                            lastPvTime = currentTime;
                        }

                        break;
                    case cancelRequestCode:
                        // On success, shows the server's message, clears the follow flag and
                        // redraws the row. A failed reply changes nothing.
                        if (apiResponse.isReturnStatus()) {
                            ToastUtils.showToast(apiResponse.getMessageCN());
                            fansBean.setIsAttention(0);
                            adapter.upDateItem(position, fansBean);
                        }
                        break;
                }
            }
        };
        MCallHelper.handleAttentionList(fansBean.getUserID(), subscriber);
    }

    private void initTitleBar() {
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText(R.string.my_fans_title);
        imgLeft = (ImageView) findViewById(R.id.img_left);
        imgLeft.setVisibility(View.VISIBLE);
        imgLeft.setOnClickListener(this::onBackClick);
    }

    /**
     * Reuses the shared requestParams map, so it is cleared first. refreshRequest records whether
     * this call was a refresh, and the reply is handled as that kind even if isRefreshing changes
     * before the reply arrives.
     */
    private void loadFans() {
        requestParams.clear();
        requestParams.put(RequestKeys.KEY_METHOD, "GetUserFans");
        requestParams.put(RequestKeys.KEY_USER_ID, User.getInstance().getStringUserId());
        requestParams.put(RequestKeys.KEY_PAGE_INDEX, String.valueOf(pageIndex));
        final boolean refreshRequest = isRefreshing;
        ApiClient.getInstance().getUserFansList(requestParams, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                swipeRefreshLayout.setRefreshing(false);
                // Only a failed load-more with no refresh started since, where isLastError() also
                // holds, rolls back the page. For example, page 3 fails, pageIndex goes back to 2,
                // and the next load-more asks for page 3 again.
                if (!refreshRequest && !isRefreshing && isLastError()) {
                    pageIndex -= 1;
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onNext(ApiResponse apiResponse) {
                super.onNext(apiResponse);
                swipeRefreshLayout.setRefreshing(false);
                com.orhanobut.logger.Logger.d("onNext --- " + apiResponse.toString());
                if (isFinishing())
                    return;
                if (apiResponse.isReturnStatus()) {
                    MyFansBean fansBean = (MyFansBean) apiResponse.getData();
                    // With null data the method returns before updateNoDataLayout, so the empty
                    // view keeps its previous state.
                    if (fansBean == null)
                        return;
                    if (refreshRequest) {
                        // A null page becomes an empty list, so updateFansList and
                        // updateNoDataLayout never see null.
                        fansList = fansBean.getOnlyOneData() != null ? fansBean.getOnlyOneData() : new ArrayList<>();
                        updateFansList();
                    } else {
                        List<MyFansBean.OnlyOneDataBean> onlyOneList = fansBean.getOnlyOneData();
                        if (onlyOneList != null)
                            adapter.addData(onlyOneList);
                        // A page of ten or more rows means more may follow. For example, 10 rows
                        // keeps paging on, while 7 rows or a null page ends it.
                        if (onlyOneList != null && onlyOneList.size() >= 10)
                            adapter.loadMoreComplete();
                        else {
                            adapter.loadMoreEnd(false);
                            com.orhanobut.logger.Logger.d("loadMoreEnd");
                        }
                    }
                }
                // Runs after a failed status as well. The empty view follows fansList, which only
                // a refresh replaces.
                updateNoDataLayout();
            }
        });
    }

    /**
     * Uses the same ten-row page size as load-more: ten or more rows keep paging on, and fewer end
     * it at once.
     */
    private void updateFansList() {
        if (!fansList.isEmpty()) {
            if (fansList.size() >= 10) {
                adapter.setNewData(fansList);
                adapter.setEnableLoadMore(true);
            } else {
                adapter.loadMoreEnd(false);
                adapter.setNewData(fansList);
                adapter.setEnableLoadMore(false);
            }
        } else {
            // With an empty first page, load-more is turned off and the adapter's data is
            // replaced with the empty list.
            adapter.setNewData(fansList);
            adapter.setEnableLoadMore(false);
        }
    }


    private void updateNoDataLayout() {
        if (swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);
        noDataLayout.setVisibility(fansList == null || fansList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefresh() {
        adapter.setEnableLoadMore(false);
        refreshFans();
    }

    private void refreshFans() {
        isRefreshing = true;
        pageIndex = 1;
        loadFans();
    }

    @Override
    public void onLoadMoreRequested() {
        loadMoreFans();
    }

    private void loadMoreFans() {
        isRefreshing = false;
        pageIndex += 1;
        loadFans();
    }

    /**
     * Removes the fan at currentPosition by sending CancelOtherAttention with that fan's user id.
     * The loading dialog is hidden in both the success path and the error path.
     */
    public void delFans() {
        com.orhanobut.logger.Logger.d("当期条目 ---- " + currentPosition);
        showLoadingDialog("", false);
        Map<String, String> mRequestParams = new HashMap<>();
        mRequestParams.put(RequestKeys.KEY_METHOD, "CancelOtherAttention");
        mRequestParams.put(RequestKeys.KEY_OTHER_USER_ID, fansList.get(currentPosition).getUserID());
        ApiClient.getInstance().updatePassword(mRequestParams, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse apiResponse) {
                super.onNext(apiResponse);
                if (apiResponse.isReturnStatus()) {
                    ToastUtils.showToast(apiResponse.getMessageCN());
                    // Removes the row at currentPosition as it stands when the reply arrives, and
                    // tells the adapter which index went away.
                    fansList.remove(currentPosition);
                    adapter.notifyItemRemoved(currentPosition);
                }
                hideLoadingDialog();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts timing the visit, so the next page-view record measures from the moment the page
        // became visible.
        lastPvTime = System.currentTimeMillis() / 1000;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records the time spent on the page since lastPvTime and resets the timer, so a later
        // resume does not count the same seconds twice.
        long currentTime = System.currentTimeMillis() / 1000;
        StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), "", 39, fromPageId, 20, currentTime - lastPvTime
                , 0, 0, "退出我的粉丝界面", "");
        lastPvTime = currentTime;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

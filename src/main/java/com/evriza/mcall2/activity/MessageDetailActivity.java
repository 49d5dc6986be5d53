/*
 * Shows a conversation's system messages as a paged list. The first page loads first, and each
 * further page requested is inserted above the rows already shown. onCreate reads the intent
 * extras and builds the title bar, warning bar and RecyclerView, and onStart sends the first
 * request. Each pull on the SmartRefreshLayout raises pageIndex and requests again. Each
 * successful response is filtered and reversed, then either replaces the list (page 1) or is
 * prepended (later pages). The isAdmin flag is read once from the intent and decides whether the
 * warning bar and the profile link appear.
 */
package com.evriza.mcall2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.MessageDetailAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.constant.AppConstants;
import com.evriza.mcall2.entity.bean.MessageDetailBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.MsgReMoveEvent;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.SpUtils;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mcall2.view.WrapContentLinearLayoutManager;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.header.WaterDropHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MessageDetailActivity extends MCallFragmentActivity
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Set to this in onCreate before any view setup, because the preference lookups, the layout
     * manager and the adapter all take it.
     */
    private Context context;
    @BindView(R.id.data_list)
    RecyclerView recyclerView;//消息列表
    @BindView(R.id.tv_customerServiceQQ)
    TextView tvCustomerServiceQQ;
    @BindView(R.id.swipeLayout)
    SmartRefreshLayout swipeRefreshLayout;
    /**
     * 消息适配器
     */
    private MessageDetailAdapter messageAdapter;
    //正文集合
    private List<MessageDetailBean.OnlyOneDataBean> dataList = new ArrayList<>();
    private List<MessageDetailBean.OnlyOneDataBean> tempList = new ArrayList<>();
    /**
     * 请求参数
     */
    private Map<String, String> requestParams = new HashMap<>();
    /**
     * Both come from the intent extras "nick" and "account". An empty nickName makes the title
     * fall back to the default string, and account feeds the profile link and the non-admin remove
     * event.
     */
    private String nickName;
    private String account;
    /**
     * 顶部消息提示
     */
    private RelativeLayout warningLayout;
    private ImageView warningCloseView;
    //页面上次恢复的时间（秒）
    private long lastResumeTime;
    // 删除的条目数
    private int removedCount = 0;
    /**
     * 页码
     */
    private int pageIndex = 1;
    private boolean needReload = true;
    //是否暂停
    private boolean paused = false;
    // 是否是管理员消息
    private boolean isAdmin = false;

    /**
     * Wires pull-to-refresh and the list. It must run after isAdmin is read, because the adapter
     * takes that flag at construction. It also runs before onStart issues the first request, so
     * messageAdapter is never null when a response arrives.
     */
    private void setupRecyclerView() {
        //下拉加载更早的消息
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Each pull asks for the next page number. If that request fails and isLastError()
                // holds, onError rolls pageIndex back, so the next pull asks for the same page
                // again.
                pageIndex++;
                requestMessages();
            }
        });
        //设置水滴样式的刷新头
        swipeRefreshLayout.setRefreshHeader(new WaterDropHeader(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        // isFirstOnly(false) is set before the adapter is attached to the RecyclerView.
        messageAdapter = new MessageDetailAdapter(context, isAdmin);
        messageAdapter.isFirstOnly(false);
        recyclerView.setAdapter(messageAdapter);
    }

    private void initViews() {
        // 初始化标题栏
        initTitleBar();
        // These two views are looked up by id rather than bound, and the close icon routes to
        // onClick.
        warningLayout = findViewById(R.id.rl_msg_warning);
        warningCloseView = findViewById(R.id.img_warning_close);
        warningCloseView.setOnClickListener(this);
        tvCustomerServiceQQ.setText("如有疑问请联系,小管家QQ：" + AppConstants.CUSTOMER_SERVICE_QQ);
        // 更新提示栏
        updateWarningBar();
        immersionBar.statusBarDarkFont(true).init();
    }

    private void updateWarningBar() {
        if (isAdmin) {
            warningLayout.setVisibility(View.GONE);
        } else {
            // The flag is stored per user under userId + "_msgwarning" and defaults to true, so
            // the bar shows until this user closes it.
            boolean need = SpUtils.getBoolean(context,
                    User.getInstance().getStringUserId() + "_msgwarning", true);
            warningLayout.setVisibility(need ? View.VISIBLE : View.GONE);
        }
    }


    private void initTitleBar() {
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(nickName)) {
            txtTitle.setText(R.string.message_title);
        } else {
            txtTitle.setText(nickName);
        }
        imgLeft = findViewById(R.id.img_left);
        imgLeft.setVisibility(View.VISIBLE);
        imgLeft.setOnClickListener(this);
        txtRight = findViewById(R.id.txt_right);
        // Admin conversations get no profile link, so the txt_right branch in onClick can only
        // fire for non-admin pages.
        if (isAdmin) {
            txtRight.setVisibility(View.GONE);
        } else {
            txtRight.setVisibility(View.VISIBLE);
            txtRight.setText("TA的主页");
            txtRight.setOnClickListener(this);
        }
    }

    /**
     * 请求系统消息
     */
    private void requestMessages() {
        // The shared map is cleared first, so each request carries exactly these three keys.
        requestParams.clear();
        requestParams.put(RequestKeys.METHOD, "GetSystemMsgList");
        requestParams.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        requestParams.put(RequestKeys.PAGE_INDEX, String.valueOf(pageIndex));
        ApiClient.getInstance().getSystemMessage(requestParams, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Example: a pull raises pageIndex from 2 to 3, the call fails and isLastError()
                // is true, so pageIndex returns to 2 and the next pull requests page 3 again. Page
                // 1 is never decremented.
                if (pageIndex > 1 && isLastError()) {
                    pageIndex--;
                }
                hideLoadingDialog();
                // The refresh header is finished on the error path as well as on success, so the
                // pull animation never hangs.
                swipeRefreshLayout.finishRefresh(true);
            }

            @Override
            public void onNext(ApiResponse o) {
                super.onNext(o);
                // Skips all view work once the activity is finishing.
                if (isFinishing()) return;
                Logger.d("系统消息 --- " + o.toString());
                if (o.isReturnStatus()) {
                    MessageDetailBean bean = (MessageDetailBean) o.getData();
                    List<MessageDetailBean.OnlyOneDataBean> beanList = bean.getOnlyOneData();
                    List<MessageDetailBean.OnlyOneDataBean> detailBeans = new ArrayList<>();
                    // A null list leaves detailBeans empty; page 1 then shows an empty list, and
                    // later pages add nothing.
                    if (beanList != null) {
                        detailBeans.clear();
                        // 过滤掉免费时长相关的消息
                        for (MessageDetailBean.OnlyOneDataBean data : beanList) {
                            String str = data.getMessage();
                            if (!str.contains("免费时长")) {
                                detailBeans.add(data);
                            }
                        }
                    }
                    // The page's order is reversed before display. Page 1 then scrolls to its last
                    // row, and later pages go in above the rows already shown.
                    Collections.reverse(detailBeans);
                    Logger.d("数据集合 ---- " + detailBeans.size());
                    Iterator<MessageDetailBean.OnlyOneDataBean> it = detailBeans.iterator();

                    while (it.hasNext()) {
                        MessageDetailBean.OnlyOneDataBean onlyOneDataBean = it.next();
                        String m = onlyOneDataBean.getMessage();
                        if (!TextUtils.isEmpty(m) && m.contains("免费时长")) {
                            it.remove();
                        }
                    }
                    Logger.d("数据集合 ---- " + detailBeans.size());
                    // Page 1 replaces the whole list and scrolls to its last row. Example: 5
                    // messages scroll to position 4, and an empty page scrolls to 0.
                    if (pageIndex == 1) {
                        messageAdapter.setNewData(detailBeans);
                        //滑到最底部
                        recyclerView.smoothScrollToPosition(detailBeans.size() != 0 ? detailBeans.size() - 1 : 0);
                    } else {
                        // Later pages are inserted at index 0, so the rows already shown move down
                        // by detailBeans.size().
                        messageAdapter.addData(0, detailBeans);
                    }
                    // Runs after every successful response, but posts only when removedCount is
                    // positive.
                    postMsgRemoveEvent();
                }
                // Runs whether or not the response status was successful, then closes the loading
                // dialog and the refresh header.
                checkEmptyView();
                hideLoadingDialog();
                swipeRefreshLayout.finishRefresh(true);
            }
        });
    }

    /**
     * 检查空视图
     */
    private void checkEmptyView() {
        // Leaves the adapter untouched if the activity is finishing, or if dataList holds any
        // entries; otherwise it installs the no_data_layout view as the adapter's empty view.
        if (isFinishing())
            return;
        if (dataList != null && !dataList.isEmpty()) {
            return;
        }

        View view = LayoutInflater.from(this).inflate(R.layout.no_data_layout, null);
        messageAdapter.setEmptyView(view);
    }

    /**
     * 发送消息移除事件
     */
    private void postMsgRemoveEvent() {
        // removedCount starts at 0, so nothing is posted until it is raised above zero.
        if (removedCount <= 0) {
            return;
        }
        if (isAdmin) {
            // Admin conversations post "-1" as the account with the flag true; others post the
            // real account with false.
            EventBus.getDefault().post(new MsgReMoveEvent("-1", removedCount, true));
        } else {
            EventBus.getDefault().post(new MsgReMoveEvent(account, removedCount, false));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                // Each branch logs an analytics event under "private_page" before acting.
                MCallHelper.mobclickAgent(context, "private_page", "返回");
                finish();
                break;
            case R.id.txt_right:
                MCallHelper.mobclickAgent(context, "private_page", "TA的主页");
                MCallHelper.toUserInfoActivity(context, account, "消息");
                break;
            case R.id.img_warning_close:
                MCallHelper.mobclickAgent(context, "private_page", "关闭提示");
                // Writes false under the same per-user key that updateWarningBar reads, so the bar
                // stays hidden on later visits for this user.
                SpUtils.putBoolean(context, User.getInstance().getStringUserId() + "_msgwarning", false);
                warningLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Required by the SwipeRefreshLayout.OnRefreshListener interface and left empty; pulls are
     * handled by the SmartRefreshLayout listener set in setupRecyclerView.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_detail);
        context = this;
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // The extras must be read before initViews, because the title bar and warning bar depend
        // on isAdmin and nickName. isAdmin defaults to false when the extra is absent.
        isAdmin = intent.getBooleanExtra("isAdmin",false);
        nickName = intent.getStringExtra("nick");
        account = intent.getStringExtra("account");
        initViews();
        MCallHelper.mobclickAgent(context, "private_page");
        setupRecyclerView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both timestamps are in whole seconds.
        long now = System.currentTimeMillis() / 1000;
        // Reports the time since the last onResume. Example: resumed at 1000 s and destroyed at
        // 1060 s reports 60.
        StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), "",
                32, 0, 20,
                now - lastResumeTime, 0, 0, "退出系统消息页面", "");
        lastResumeTime = now;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the activity as paused, so the next onStart skips reloading.
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the viewing-time clock each time the page comes back to the front.
        lastResumeTime = System.currentTimeMillis() / 1000;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only an onStart with no onPause before it loads data. Example: create leads to onStart
        // with paused false, so it loads. Pause sets paused to true, then stop and start reset it
        // to false without a request.
        if (paused) {
            paused = false;
        } else {
            showLoadingDialog("", true);
            needReload = true;
            requestMessages();
        }
    }
}

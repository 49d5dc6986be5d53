/*
 * Loads the task centre with GetMyTask and spreads one reply over three lists: sign-in points,
 * novice tasks and daily tasks. Loading runs on every onResume and on each SetRemindCountEvent, so
 * the lists are refreshed when the user comes back from a task screen. Child-view clicks on novice
 * and daily rows go to onTaskClick, which uses the task's result code to choose between navigation
 * and a GetTaskReward request. A successful claim reloads everything.
 */
package com.evriza.mcall2.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.DailyTaskAdapter;
import com.evriza.mcall2.adapter.SignInIntegralAdapter;
import com.evriza.mcall2.adapter.TaskCenterAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.MyTaskBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.SetRemindCountEvent;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.Map;

/**
 * The task centre (earn points): signing in, the novice tasks and the daily tasks. A task's button
 * leads to the screen where it is done ("前往") or claims its points ("领取"); the list is loaded
 * again when the screen comes back and after a sign-in.
 */
public class MyTaskActivity extends MCallFragmentActivity {

    private SignInIntegralAdapter earnAdapter;
    private TaskCenterAdapter noviceAdapter;
    private DailyTaskAdapter dailyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_task_activity);
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText("任务中心");
        imgLeft = findViewById(R.id.img_left);
        imgLeft.setOnClickListener(v -> finish());
        immersionBar.statusBarDarkFont(true).init();
        earnAdapter = new SignInIntegralAdapter(this);
        noviceAdapter = new TaskCenterAdapter(this);
        dailyAdapter = new DailyTaskAdapter(this);
        // setUp returns the RecyclerView so a click listener can be chained onto it. The sign-in
        // list gets none.
        setUp(R.id.earn_list, earnAdapter);
        setUp(R.id.novice_list, noviceAdapter).addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is fetched from this list's own adapter, because each list needs its own
                // listener.
                MyTaskBean.OnlyOneDataBean.NoviceTaskListBean task = noviceAdapter.getItem(position);
                onTaskClick(task.getAutoID(), task.getTaskResult(), task.getAndroidUrl(), task.getTaskName());
            }
        });
        setUp(R.id.daily_list, dailyAdapter).addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MyTaskBean.OnlyOneDataBean.DailyTaskListBean task = dailyAdapter.getItem(position);
                onTaskClick(task.getAutoID(), task.getTaskResult(), task.getAndroidUrl(), task.getTaskName());
            }
        });
        // Registered as the last step of onCreate. onDestroy unregisters it before calling super.
        EventBus.getDefault().register(this);
    }

    /**
     * Finds the list, gives it a vertical LinearLayoutManager and attaches the adapter. Nested
     * scrolling is turned off so the list does not take scroll gestures itself inside a scrolling
     * parent.
     */
    private RecyclerView setUp(int listId, BaseQuickAdapter adapter) {
        RecyclerView list = findViewById(listId);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setNestedScrollingEnabled(false);
        list.setAdapter(adapter);
        return list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume also covers the first display, because onResume follows onCreate.
        loadTasks();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** The sign-in popup posts this once today's sign-in is done. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SetRemindCountEvent event) {
        loadTasks();
    }

    private void loadTasks() {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "GetMyTask");
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        ApiClient.getInstance().getMyTask(params, new ResultObserver() {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                // A failed status, missing data or a closing screen leaves the three lists as they
                // were.
                if (isFinishing() || !response.isReturnStatus() || response.getData() == null) {
                    return;
                }
                MyTaskBean.OnlyOneDataBean data = ((MyTaskBean) response.getData()).getOnlyOneData();
                if (data == null) {
                    return;
                }
                // setNewData replaces each list whole, so every reload redraws all three from the
                // latest reply.
                earnAdapter.setNewData(data.getIntegralList());
                noviceAdapter.setNewData(data.getNoviceTaskList());
                dailyAdapter.setNewData(data.getDailyTaskList());
            }
        });
    }

    /** Result 0: go where the task is done; 1: claim its points. */
    private void onTaskClick(int autoId, int result, String link, String name) {
        // Any result other than 0 or 1 does nothing. For example, a task whose code is 2 ignores
        // the click.
        if (result == 0) {
            AppUtils.jumpToTargetView(link, name);
            return;
        }
        if (result != 1) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "GetTaskReward");
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        // AutoID names the task whose points are claimed.
        params.put("AutoID", String.valueOf(autoId));
        // The loading dialog is hidden again in both onError and onNext.
        showLoadingDialog(false);
        ApiClient.getInstance().getTaskReward(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                hideLoadingDialog();
                if (!isFinishing() && response.isReturnStatus()) {
                    // After the toast, the task list is reloaded so the claimed task shows its new
                    // state.
                    ToastUtils.showToast(response.getMessageCN());
                    loadTasks();
                }
            }
        });
    }
}

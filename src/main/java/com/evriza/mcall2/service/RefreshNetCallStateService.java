/*
 * Polls the server for the state of one network call order and closes the call when the order
 * ends. Each start intent that carries an "orderId" restarts a Handler message loop that sends a
 * "RefreshCallOrder" request every four seconds. Each usable reply stores the call minutes and
 * posts them as a RefreshNetCallEvent with code 1002. A failed reply, an isEnd value of 1, or the
 * service's own destruction leads to finishCall. finishCall runs at most once per instance: it
 * either hands the end to an open calling screen through event 1001 or opens the end screen and
 * leaves the room itself, then stops the service.
 */
package com.evriza.mcall2.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.evriza.mcall2.activity.ActivityStack;
import com.evriza.mcall2.activity.NetWorkBeenCallingActivity;
import com.evriza.mcall2.activity.NetWorkCallingActivity;
import com.evriza.mcall2.activity.NetWorkCallingEndActivity;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.call.CallManager;
import com.evriza.mcall2.entity.NetWorkUserInfo;
import com.evriza.mcall2.entity.bean.Base.EndCallBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.RefreshNetCallEvent;
import com.evriza.mcall2.floatWindow.FloatWindowManager;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述:刷新网络通话状态
 */

public class RefreshNetCallStateService extends Service {

    //刷新消息的 what 值
    private final int refreshMessageId = 101;
    private String orderId = "";
    private int callMinute;
    private NetWorkUserInfo callingUserInfo;
    private boolean callFinished;
    /**
     * Each message makes one request and schedules the next one 4000 ms later whatever the reply
     * is, so ticks keep coming until onDestroy removes the pending message.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == refreshMessageId) {
                refreshCallState();
                refreshHandler.sendEmptyMessageDelayed(refreshMessageId, 4000);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * 该服务每四秒向后台请求一次通话状态，检查是由结束
     */
    private void refreshCallState() {
        // If the extra held an empty string, ticks still continue but no request is sent.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("OrderID", orderId);
        params.put("Type", String.valueOf(1));
        params.put(RequestKeys.REQ_NN, User.getInstance().getStringUserId());
        params.put(RequestKeys.REQ_K, "RefreshCallOrder");

        ApiClient.getInstance().refreshCallStatus(params, new ResultObserver() {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                com.orhanobut.logger.Logger.d("网络通话主叫等待页面 挂断电话 --- " + response.toString());
                // A failed status is taken to mean the order is over; the minutes passed on are
                // the last ones received, or 0 if no reply has carried data yet.
                if (!response.isReturnStatus()) {
                    AppUtils.showErrorMsg(response.getMessageCN(), "话单已结束");
                    finishCall(callMinute);
                    stopSelf();
                } else {
                    EndCallBean d = (EndCallBean) response.getData();
                    // A reply without data neither posts an event nor ends the call; the next tick
                    // simply asks again.
                    if (d == null || d.getOnlyOneData() == null) return;

                    callMinute = d.getOnlyOneData().getMinute();
                    EventBus.getDefault().post(new RefreshNetCallEvent(callMinute, 1002));
                    // Any isEnd value other than 1 leaves polling running.
                    if (d.getOnlyOneData().getIsEnd() == 1) {
                        finishCall(callMinute);
                    }

                }
            }

        });
    }


    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        com.orhanobut.logger.Logger.d("onDestroy");
        // Removing the pending message stops the loop before finishCall runs; if the call already
        // ended, the callFinished guard makes finishCall do nothing here.
        if (refreshHandler != null) {
            refreshHandler.removeMessages(refreshMessageId);
            refreshHandler = null;
        }
        finishCall(callMinute);
        super.onDestroy();
    }

    private void finishCall(int minute) {
        if (callFinished) {
            return;
        }
        // The flag is set before any work, so the onDestroy that stopSelf later causes returns
        // early instead of ending the call a second time.
        callFinished = true;
        // When either calling activity is on the stack, that screen receives event 1001, and this
        // branch does not leave the room itself.
        if (ActivityStack.getInstance().isExistActivity(NetWorkCallingActivity.class.getSimpleName()) ||
                ActivityStack.getInstance().isExistActivity(NetWorkBeenCallingActivity.class.getSimpleName()))
            EventBus.getDefault().post(new RefreshNetCallEvent(minute, 1001));
        else {
            if (!ActivityStack.getInstance().isExistActivity(NetWorkCallingActivity.class.getSimpleName()) &&
                    !ActivityStack.getInstance().isExistActivity(NetWorkBeenCallingActivity.class.getSimpleName())) {
                com.orhanobut.logger.Logger.d("mNetWorkUserInfo =" + callingUserInfo);
                // Without user info no end screen is shown, but the room is still left.
                if (callingUserInfo != null) {
                    Intent intent = new Intent(getApplicationContext(), NetWorkCallingEndActivity.class);
                    // A service context has no activity task, so the new activity needs its own
                    // task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("callingToUserInfo", callingUserInfo);
                    startActivity(intent);
                }
            }
            //挂断
            CallManager.getInstance().logoutRoom();
        }
        FloatWindowManager.dismissNetCallFloatView();
        stopSelf();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        com.orhanobut.logger.Logger.d("onStartCommand");
        if (intent != null && intent.hasExtra("orderId")) {
            orderId = intent.getStringExtra("orderId");
            // Clearing pending messages first keeps only one polling chain, and the immediate
            // message makes the first request at once.
            refreshHandler.removeMessages(refreshMessageId);
            refreshHandler.sendEmptyMessage(refreshMessageId);
        }
        // The user info may arrive in the same intent as the order id or in a later one.
        if (intent != null && intent.hasExtra("callingToUserInfo")) {
            callingUserInfo = (NetWorkUserInfo) intent.getExtras().getSerializable("callingToUserInfo");
        }
        // After a sticky restart the intent can be null; the fields start fresh, so orderId stays
        // empty and no request is sent until a new order id arrives.
        return START_STICKY;
    }


}

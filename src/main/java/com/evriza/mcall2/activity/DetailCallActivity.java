/*
 * The call runs as three steps joined by callbacks. beginCall obtains an order id; refreshOrder
 * then runs every POLL_MS on the main-thread handler and reschedules itself until the order
 * reports IsEnd or a failed status; hangUp stops polling and reports the hang-up. Two fields are
 * shared: orderId, set only after BeginCall succeeds, and ended, which showEnded and onDestroy set
 * so that nothing schedules again. Until an order exists, or after it has ended, the hang-up
 * button only closes the screen.
 */
package com.evriza.mcall2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.MatchInfo;
import com.evriza.mcall2.entity.bean.Base.EndCallBean;
import com.evriza.mcall2.entity.bean.CallBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;

import java.util.HashMap;
import java.util.Map;

/**
 * A call over the phone line: the platform rings both phones (the caller's number stays hidden).
 * The screen opens the order (BeginCall, line 1), shows the state while polling the order, and
 * hangs the order up on request. Extras: to_user (MatchInfo), isUseTicket, callTimes (minutes).
 */
public class DetailCallActivity extends MCallFragmentActivity {

    /**
     * A poll is posted only after the previous one has answered, so requests never overlap; each
     * answer at time t schedules the next check at t + 4 s.
     */
    private static final long POLL_MS = 4000;

    private MatchInfo toUser;
    private String orderId;
    private boolean ended;
    private TextView txtState;
    private TextView btnHangUp;
    /**
     * Created on the main thread in field initialisation, so poll and every UI update it makes run
     * on the UI thread.
     */
    private final Handler handler = new Handler();
    /**
     * Always the same Runnable instance, which is why removeCallbacks(poll) can cancel whatever
     * check is pending.
     */
    private final Runnable poll = this::refreshOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_call_activity);
        immersionBar.statusBarDarkFont(false).init();
        toUser = getIntent().getParcelableExtra("to_user");
        if (toUser == null) {
            finish();
            return;
        }
        ImageLoader.getInstance().loadCircleImage(this, (ImageView) findViewById(R.id.img_head), toUser.getImg());
        ((TextView) findViewById(R.id.txt_name)).setText(toUser.getNick());
        int callTimes = getIntent().getIntExtra("callTimes", 0);
        ((TextView) findViewById(R.id.txt_call_times)).setText(callTimes > 0 ? "本次最多可通话" + callTimes + "分钟" : "");
        txtState = findViewById(R.id.txt_state);
        btnHangUp = findViewById(R.id.btn_hang_up);
        btnHangUp.setOnClickListener(v -> {
            // Without an orderId (BeginCall still pending or failed) there is nothing to hang up;
            // a BeginCall answer that arrives after closing is dropped by its isFinishing check.
            if (ended || TextUtils.isEmpty(orderId)) {
                finish();
            } else {
                hangUp();
            }
        });
        beginCall();
    }

    private void beginCall() {
        txtState.setText("正在发起呼叫...");
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "BeginCall");
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        params.put(RequestKeys.TO_USER_NUM, toUser.getNum());
        // "1" asks the server to use a free-call ticket, chosen on the previous screen.
        params.put("UseFree", getIntent().getBooleanExtra("isUseTicket", false) ? "1" : "0");
        params.put("LineType", "1");
        ApiClient.getInstance().beginCall(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed start does not close the screen; it shows the failure and turns the
                // button into a close button.
                showEnded("呼叫失败");
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                if (isFinishing()) {
                    return;
                }
                if (!response.isReturnStatus() || response.getData() == null) {
                    showEnded(TextUtils.isEmpty(response.getMessageCN()) ? "呼叫失败" : response.getMessageCN());
                    return;
                }
                // orderId must be set before the first poll is posted, because orderParams reads
                // it.
                orderId = ((CallBean) response.getData()).getOnlyOneData().getOrderID();
                txtState.setText("平台正在为您接通，请注意接听来电");
                handler.postDelayed(poll, POLL_MS);
            }
        });
    }

    /**
     * Type 1 is the status query used by refreshOrder, and Type 2 is the hang-up used by hangUp.
     */
    private Map<String, String> orderParams(int type) {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "RefreshCallOrder");
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        params.put("OrderID", orderId);
        params.put("Type", String.valueOf(type));
        return params;
    }

    private void refreshOrder() {
        ApiClient.getInstance().refreshCallStatus(orderParams(1), new ResultObserver(false) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Network errors retry after the same delay, so a short outage does not stop
                // tracking; only ended stops the loop.
                if (!ended) {
                    handler.postDelayed(poll, POLL_MS);
                }
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                // Checking ended drops an answer that arrives after a hang-up, showEnded or
                // onDestroy.
                if (isFinishing() || ended) {
                    return;
                }
                // A failed status is taken as the end of the call.
                if (!response.isReturnStatus()) {
                    showEnded("通话已结束");
                    return;
                }
                EndCallBean bean = (EndCallBean) response.getData();
                // When the data is missing the state text stays as it was and polling continues.
                if (bean != null && bean.getOnlyOneData() != null) {
                    int minute = bean.getOnlyOneData().getMinute();
                    if (bean.getOnlyOneData().getIsEnd() == 1) {
                        showEnded("通话已结束，通话时长" + minute + "分钟");
                        return;
                    }
                    // Minute 0 keeps the connecting text; for example, minute 3 shows three
                    // minutes talked.
                    if (minute > 0) {
                        txtState.setText("通话中，已通话" + minute + "分钟");
                    }
                }
                handler.postDelayed(poll, POLL_MS);
            }
        });
    }

    private void hangUp() {
        // Polling is cancelled first. The hang-up result is ignored, and the screen closes without
        // waiting for it.
        handler.removeCallbacks(poll);
        Map<String, String> params = orderParams(2);
        params.put("Remark", "主叫挂断");
        ApiClient.getInstance().refreshCallStatus(params, new ResultObserver(false));
        ToastUtils.showToast("已挂断");
        finish();
    }

    private void showEnded(String state) {
        ended = true;
        handler.removeCallbacks(poll);
        txtState.setText(state);
        // With ended set, the next click on this button only closes the screen.
        btnHangUp.setText("关闭");
    }

    @Override
    protected void onDestroy() {
        // ended is set before the callbacks are removed, so a request already in flight cannot
        // post a new poll after destroy.
        ended = true;
        handler.removeCallbacks(poll);
        super.onDestroy();
    }
}

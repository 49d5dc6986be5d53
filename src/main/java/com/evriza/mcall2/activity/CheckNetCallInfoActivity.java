/*
 * Handles one incoming network call by order id without a layout of its own: it exists only to run
 * one request and hand off. onCreate clears the stored pending order id, closes at once when the
 * id is missing, the user is signed out or a call is in progress, and otherwise calls
 * loadCallInfo. The response is read from its raw JSON text. A call that is still ringing becomes
 * a NetWorkUserInfo passed to NetWorkBeenCallingActivity, and every other outcome just closes this
 * screen.
 */
package com.evriza.mcall2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.call.CallManager;
import com.evriza.mcall2.entity.NetWorkUserInfo;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.SpUtils;
import com.evriza.mcall2.util.ToastUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * An incoming network call, known by its order id (from the call command or a push): asks the
 * server whether the call is still ringing and who calls, then shows the being-called screen.
 */
public class CheckNetCallInfoActivity extends MCallFragmentActivity {

    private static final String EXTRA_ORDER_ID = "order_id";

    public static void openCheckNetCallInfoActivity(Context context, String orderId) {
        Intent intent = new Intent(context, CheckNetCallInfoActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        // FLAG_ACTIVITY_NEW_TASK lets this be started from a context that is not an activity, such
        // as a push handler.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pushed order is handled once, whatever its state.
        SpUtils.putString(this, "new_net_call_orderid", "");
        String orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        if (TextUtils.isEmpty(orderId) || User.getInstance().isSignOut()) {
            finish();
            return;
        }
        if (CallManager.getInstance().isCalling()) {
            ToastUtils.showToast("正在通话中，无法接听新的来电");
            finish();
            return;
        }
        loadCallInfo(orderId);
    }

    private void loadCallInfo(String orderId) {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "GetNetCallInfo");
        params.put("OrderID", orderId);
        showLoadingDialog(true);
        ApiClient.getInstance().getNetCallInfo(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
                // A network error closes the screen without a toast from here.
                finish();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                hideLoadingDialog();
                if (isFinishing()) {
                    return;
                }
                JSONObject caller = null;
                if (response.isReturnStatus()) {
                    try {
                        // Data.OnlyOneData is read by parsing response.toString() again; a parse
                        // failure leaves caller null, which is treated like an ended call below.
                        JSONObject data = new JSONObject(response.toString()).optJSONObject("Data");
                        caller = data == null ? null : data.optJSONObject("OnlyOneData");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // optInt returns 0 when IsEnd is missing, so only an explicit 1 counts as ended.
                // The toast shows only when the server answered with success; a failed status
                // closes silently.
                if (caller == null || caller.optInt("IsEnd") == 1) {
                    if (response.isReturnStatus()) {
                        ToastUtils.showToast("通话已结束");
                    }
                    finish();
                    return;
                }
                Intent intent = new Intent(context, NetWorkBeenCallingActivity.class);
                intent.putExtra("callingToUserInfo", toCallInfo(orderId, caller));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Started in a new task and followed by finish, so this screen does not stay in
                // the back stack.
                startActivity(intent);
                finish();
            }
        });
    }

    /** The call as this side sees it: "from" is the signed-in user, "to" the caller. */
    private static NetWorkUserInfo toCallInfo(String orderId, JSONObject caller) {
        User user = User.getInstance();
        NetWorkUserInfo info = new NetWorkUserInfo();
        info.setFromNum(user.getStringUserId());
        info.setFromNick(user.getNickName());
        info.setFromImg(user.getHeadImg());
        info.setFromSex(user.getSex());
        info.setFromAge(String.valueOf(user.getAge()));
        info.setMeterNo(user.getMeterNo());
        // Missing caller fields become "" through optString and 0 through optInt; for example, a
        // missing Age is sent on as "0".
        info.setToNum(caller.optString("UserID"));
        info.setToMeterNo(caller.optString("MeterNo"));
        info.setToNick(caller.optString("NickName"));
        info.setToImg(caller.optString("DataUrl"));
        info.setToAge(String.valueOf(caller.optInt("Age")));
        info.setToSex(caller.optInt("Sex"));
        info.setOrderid(orderId);
        // The room code reuses the order id, so both sides can derive the same room from the
        // order.
        info.setRoomCode(orderId);
        return info;
    }
}

/*
 * Rebuilds the row of days from the sign-in data on every show and lets a user who has not signed
 * in today do so. A success is recorded on the User singleton and announced with a
 * SetRemindCountEvent, and then the popup closes. An error or a refusal re-enables the button for
 * another try.
 */
package com.evriza.mcall2.popupWindow;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.SignInBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.SetRemindCountEvent;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The daily sign-in: the days of the sign-in cycle with their points (Day, Score, IsSign of each
 * SignList entry) and the sign-in of today.
 */
public class DaySignInPopupWindow extends BasePopupWindow {

    /**
     * The inflated content, kept so that views can be looked up on each show.
     */
    private final View view;

    public DaySignInPopupWindow(Activity activity) {
        super(activity);
        // Inflated without a parent, so the root's own layout sizes give way to the width and
        // height set next.
        view = LayoutInflater.from(activity).inflate(R.layout.day_sign_in_pop, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.img_close).setOnClickListener(v -> dismiss());
    }

    public void showPopWindow(View anchor, SignInBean data) {
        LinearLayout days = view.findViewById(R.id.ll_days);
        // Cleared first, so repeated shows do not append a second set of days.
        days.removeAllViews();
        Gson gson = new Gson();
        // data and its sign list must not be null. Each entry is turned back into JSON so its
        // fields can be read by name, whatever type Gson built it as.
        for (Object item : data.getSignList()) {
            JSONObject day;
            try {
                day = new JSONObject(gson.toJson(item));
            } catch (Exception e) {
                // An entry that does not serialise to a JSON object is skipped.
                continue;
            }
            // IsSign may arrive as a boolean or as the number 1. optBoolean gives false for a
            // number, and optInt gives 0 for a boolean, so either form counts. For example, 1.0 is
            // read by optInt as 1.
            boolean signed = day.optBoolean("IsSign") || day.optInt("IsSign") == 1;
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            // The padding is in pixels, not dp.
            text.setPadding(0, 12, 0, 12);
            text.setText("第" + day.optInt("Day") + "天\n+" + day.optInt("Score") + (signed ? "\n已签" : ""));
            text.setTextColor(signed ? 0xFFFF7591 : 0xFF666666);
            // Zero width with weight 1 gives every day an equal share of the row.
            days.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // Only the value 1 counts as signed in today.
        boolean signedToday = User.getInstance().getIsSign() == 1;
        TextView btnSign = view.findViewById(R.id.btn_sign);
        btnSign.setEnabled(!signedToday);
        btnSign.setText(signedToday ? "今日已签到" : "立即签到");
        btnSign.setOnClickListener(v -> signIn(btnSign));
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    private void signIn(TextView btnSign) {
        // Disabled before the request, so a second tap cannot send it twice.
        btnSign.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "UserSignIn");
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        ApiClient.getInstance().userSignIn(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                btnSign.setEnabled(true);
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                // A refused sign-in re-enables the button so the user can try again.
                if (!response.isReturnStatus()) {
                    btnSign.setEnabled(true);
                    return;
                }
                // Stored locally, so the next show starts with the button disabled.
                User.getInstance().setIsSign(1);
                EventBus.getDefault().post(new SetRemindCountEvent());
                // The server's message is shown when present; otherwise a fixed success text is
                // shown.
                ToastUtils.showToast(TextUtils.isEmpty(response.getMessageCN()) ? "签到成功" : response.getMessageCN());
                dismiss();
            }
        });
    }
}

/*
 * Binds the rows of a points-earning list. The row at position 0 is always the daily sign-in task,
 * and every other row is a share task. Tapping the sign-in button fetches the user's sign-in info
 * from the task center and shows it in a popup anchored on that button. Tapping the share button
 * only shows a maintenance toast. Both taps log an analytics event.
 */
package com.evriza.mcall2.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.IntegralBean;
import com.evriza.mcall2.entity.bean.SignInBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.popupWindow.DaySignInPopupWindow;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 *  开宝箱  赚取积分列表
 *
 */

public class SignInIntegralAdapter extends BaseQuickAdapter<IntegralBean, BaseViewHolder> {


    /**
     * This must be an Activity, because loadSignInfo casts it to one to create the popup.
     */
    private Context context;

    public SignInIntegralAdapter(Context context) {
        super(R.layout.open_box_integral_item);
        this.context=context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, IntegralBean item) {

        final TextView tv_title = helper.getView(R.id.tv_title);
        TextView tv_tips = helper.getView(R.id.tv_tips);
        final TextView tv_sign = helper.getView(R.id.tv_sign);

        LinearLayout layout_share = helper.getView(R.id.layout_share);
        // The row type comes from the position, not from the bean. The bean in row 0 supplies the
        // sign-in fields, and the beans in other rows supply the share fields.
        if (helper.getLayoutPosition() == 0) {//签到
            tv_title.setText(item.getSigntitle());
            // A value of 1 means the user has already signed in today, and the button is disabled.
            // Any other value enables it.
            if (item.getTodayissign() == 1) {
                tv_sign.setText("已签到");
                tv_sign.setEnabled(false);
            } else {
                tv_sign.setText("签到");
                tv_sign.setEnabled(true);
            }
            tv_tips.setText(item.getSignmsg());
        } else {//分享
            tv_title.setText(item.getSharetitle());
            tv_tips.setText(item.getPrizemsg());
            tv_sign.setText("分享");
            tv_sign.setEnabled(true);
        }
        // The holder itself is passed along, so the position is read when the button is clicked,
        // not when the row is bound.
        tv_sign.setOnClickListener(view -> onSignClick(helper, tv_sign, view));
    }

    private static final String STRATEGY_SIGNIN_TASK = "GetUserSignInfo";

    /**
     * A click on row 0 loads the sign-in info and records the sign-in event. A click on any other
     * row shows the maintenance toast and records the share event.
     */
    private void onSignClick(BaseViewHolder helper, TextView tv_sign, View v) {
        if (helper.getLayoutPosition() == 0) {//签到
            loadSignInfo(tv_sign);
            MCallHelper.mobclickAgent(context, "open_box_act", "开箱子活动页面-赚取积分页面-签到按钮点击");
        } else {//分享
            ToastUtils.showToast("正在维护中...");
            MCallHelper.mobclickAgent(context, "open_box_act", "开箱子活动页面-赚取积分页面-分享按钮点击");
        }

    }

    private long lastClickTime;
    /**
     * The minimum gap between allowed clicks, in milliseconds.
     */
    private final int clickInterval = 3000;

    /**
     * Returns true when at least 3000 ms have passed since the previous call. The timestamp is
     * updated on every call, even a refused one. For example, with calls at 0, 2000 and 4500 ms,
     * the first is allowed, the second is refused (2000 < 3000), and the third is refused too,
     * because it is measured from 2000 (2500 < 3000).
     */
    public boolean isClickAllowed() {
        long currentTime = System.currentTimeMillis();
        boolean allowed = currentTime - lastClickTime >= clickInterval;
        lastClickTime = currentTime;
        return allowed;
    }


    /**
     * 加载签到信息
     */
    private void loadSignInfo(View anchorView) {
        // A signed-out user gets no request and no popup.
        if (User.getInstance().isSignOut())
            return;
        Map<String, String> params = new HashMap<>();
        // The request is identified by the method name together with the current user's ID as a
        // string.
        params.put(RequestKeys.METHOD, STRATEGY_SIGNIN_TASK);
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        ApiClient.getInstance().getTaskCenter(params, new ResultObserver() {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                Logger.d(SignInIntegralAdapter.TAG + " ---- " + response.toString());
                if (response.isReturnStatus()) {
                    SignInBean data = (SignInBean) response.getData();
                    // No popup is shown if the response has no data or no sign-in list, even when
                    // the status succeeds.
                    if (data==null||data.getSignList()==null){
                        return;
                    }
                    // The popup is anchored on the clicked sign-in button.
                    DaySignInPopupWindow signInPopupWindow = new DaySignInPopupWindow((Activity) context);
                    signInPopupWindow.showPopWindow(anchorView, data);

                }
            }
        });

    }
}

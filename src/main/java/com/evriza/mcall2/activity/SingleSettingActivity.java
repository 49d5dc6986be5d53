/*
 * Loads the two VIP privacy switches from the server and sends each change as its own request. The
 * loading flag marks changes made by code, such as filling in the loaded state or reverting a
 * switch, so the change listener ignores them and sends nothing. Turning a switch on without VIP
 * type 1 resets it and opens VipOpenActivity. A failed or errored request sets the switch back to
 * its previous state.
 */
package com.evriza.mcall2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.CallTimePage;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The VIP privacy switches: browse without leaving visit traces, and hide the in-call state. Only
 * VIP members may turn them on; others are sent to open VIP.
 */
public class SingleSettingActivity extends MCallFragmentActivity {

    private CompoundButton switchBrowse;
    private CompoundButton switchCall;
    /**
     * True only while code sets a switch. setChecked fires the change listener, and this flag
     * stops that from sending a request.
     */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_setting_activity);
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText("VIP专属设置");
        imgLeft = findViewById(R.id.img_left);
        imgLeft.setOnClickListener(v -> finish());
        immersionBar.statusBarDarkFont(true).init();
        switchBrowse = findViewById(R.id.switch_browse);
        switchCall = findViewById(R.id.switch_call);
        switchBrowse.setOnCheckedChangeListener((b, checked) -> change(b, "SetHideBrowseType", checked));
        switchCall.setOnCheckedChangeListener((b, checked) -> change(b, "SetHideCallType", checked));
        load();
    }

    private void load() {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "AnswerSetPage");
        ApiClient.getInstance().answerSetPage(params, new ResultObserver() {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                if (isFinishing() || !response.isReturnStatus() || response.getData() == null) {
                    return;
                }
                // A missing page object leaves both switches at their layout defaults.
                CallTimePage.OnlyOneDataBean page = ((CallTimePage) response.getData()).getOnlyOneData();
                if (page != null) {
                    loading = true;
                    switchBrowse.setChecked(page.isHiddenVisitStatus());
                    switchCall.setChecked(page.isIsCallingHide());
                    loading = false;
                }
            }
        });
    }

    private void change(CompoundButton button, String method, boolean enable) {
        if (loading) {
            return;
        }
        // Only turning on is checked; anyone may turn a switch off. A non-VIP tap is undone at
        // once with the flag set, so no request goes out.
        if (enable && User.getInstance().getVipType() != 1) {
            loading = true;
            button.setChecked(false);
            loading = false;
            ToastUtils.showToast("开通VIP后才能使用该功能");
            startActivity(new Intent(this, VipOpenActivity.class));
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        params.put(RequestKeys.METHOD, method);
        // Sent as "true" or "false".
        params.put("IsEnable", String.valueOf(enable));
        ResultObserver observer = new ResultObserver() {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                if (isFinishing()) {
                    return;
                }
                // On success the switch keeps its new state. On a failed status it flips back to
                // !enable, the state before the tap.
                if (response.isReturnStatus()) {
                    ToastUtils.showToast(response.getMessageCN());
                } else {
                    loading = true;
                    button.setChecked(!enable);
                    loading = false;
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (isFinishing()) {
                    return;
                }
                loading = true;
                button.setChecked(!enable);
                loading = false;
            }
        };
        // The method name picks the API call; any name other than SetHideBrowseType goes to
        // setHideCallType.
        if ("SetHideBrowseType".equals(method)) {
            ApiClient.getInstance().setHideBrowseType(params, observer);
        } else {
            ApiClient.getInstance().setHideCallType(params, observer);
        }
    }
}

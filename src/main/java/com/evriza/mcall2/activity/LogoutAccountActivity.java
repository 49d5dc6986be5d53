/*
 * Lets the user apply to cancel the account. The button opens a confirmation dialog, and the
 * ApplyCancelAccount request is sent only when the dialog reports confirmation as it is dismissed.
 * A loading dialog covers the request. On success a toast shows the server's message, or a default
 * text when it is empty, and the screen closes.
 */
package com.evriza.mcall2.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.dialog.LogoutAccountDialog;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Account cancellation: explains what cancelling means and, once the user confirms in
 * {@link LogoutAccountDialog}, sends the cancellation application, which customer service checks.
 */
public class LogoutAccountActivity extends MCallFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logout_account_activity);
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText("注销账户");
        imgLeft = findViewById(R.id.img_left);
        imgLeft.setOnClickListener(v -> finish());
        immersionBar.statusBarDarkFont(true).init();
        findViewById(R.id.btn_logout).setOnClickListener(v -> showConfirmDialog());
    }

    private void showConfirmDialog() {
        LogoutAccountDialog dialog = LogoutAccountDialog.newInstance();
        // The check runs on every kind of dismissal, so closing the dialog any other way sends
        // nothing; only isConfirm decides.
        dialog.setOnDismissListener(() -> {
            if (dialog.isConfirm()) {
                applyCancel();
            }
        });
        dialog.show(getSupportFragmentManager());
    }

    private void applyCancel() {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "ApplyCancelAccount");
        // The loading dialog is hidden in both onError and onNext, so a failed or finished request
        // never leaves it showing.
        showLoadingDialog(false);
        ApiClient.getInstance().applyCancelAccount(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                hideLoadingDialog();
                // A reply with a failing status leaves the screen open, with the loading dialog
                // already gone. The isFinishing check keeps a closing screen from showing a toast
                // or finishing twice.
                if (!isFinishing() && response.isReturnStatus()) {
                    ToastUtils.showToast(TextUtils.isEmpty(response.getMessageCN()) ? "注销申请已提交，请等待客服审核" : response.getMessageCN());
                    finish();
                }
            }
        });
    }
}

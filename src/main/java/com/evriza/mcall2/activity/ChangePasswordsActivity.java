/*
 * Collects a new password twice, plus the old one when not resetting, checks it on the device and
 * then sends it to the server. The forgetPassword flag set in onCreate chooses the title, whether
 * the old-password field shows, which server method submit calls and what happens after success.
 * submit shares one parameter map and one observer between both requests. On success the observer
 * shows the server's message or a default and closes the screen, and in reset mode it first closes
 * RegisterActivity through ActivityStack.
 */
package com.evriza.mcall2.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.activity.loginAndRegister.RegisterActivity;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets a new password. Opened from the settings it changes the password of the signed-in
 * account (old password needed); opened from the forgot-password code check (extras
 * isForgetPassword, mobile, verification_code) it resets the password of that phone's account.
 */
public class ChangePasswordsActivity extends MCallFragmentActivity {

    private EditText editOldPwd;
    private EditText editNewPwd;
    private EditText editConfirmPwd;
    /**
     * Read once from the intent in onCreate; submit and the observer both branch on it, so it must
     * not change while a request is pending.
     */
    private boolean forgetPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_passwords_activity);
        forgetPassword = getIntent().getBooleanExtra("isForgetPassword", false);
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText(forgetPassword ? "重置密码" : "修改密码");
        imgLeft = findViewById(R.id.img_left);
        imgLeft.setOnClickListener(v -> finish());
        immersionBar.statusBarDarkFont(true).init();
        editOldPwd = findViewById(R.id.edit_old_pwd);
        editNewPwd = findViewById(R.id.edit_new_pwd);
        editConfirmPwd = findViewById(R.id.edit_confirm_pwd);
        // In reset mode the old-password field is hidden, and submit then neither checks it for
        // emptiness nor sends its text.
        editOldPwd.setVisibility(forgetPassword ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_sure).setOnClickListener(v -> submit());
    }

    private void submit() {
        String oldPwd = editOldPwd.getText().toString();
        String newPwd = editNewPwd.getText().toString();
        if (!forgetPassword && TextUtils.isEmpty(oldPwd)) {
            ToastUtils.showToast("请输入原密码");
            return;
        }
        // Length is counted in chars: 5 is rejected, 6 and 32 pass, 33 is rejected. The checks run
        // in a fixed order (old password, length, characters, match), so only the first rule that
        // fails is shown.
        if (newPwd.length() < 6 || newPwd.length() > 32) {
            ToastUtils.showToast("密码长度为6~32位");
            return;
        }
        if (!AppUtils.isPwdLegal(newPwd)) {
            ToastUtils.showToast("密码只能由字母、数字和符号组成");
            return;
        }
        if (!newPwd.equals(editConfirmPwd.getText().toString())) {
            ToastUtils.showToast("两次输入的密码不一致");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // PassWord is common to both requests; the method-specific keys are added after the
        // loading dialog appears.
        params.put("PassWord", newPwd);
        ResultObserver observer = new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                hideLoadingDialog();
                // A failed status hides the dialog but keeps the screen open so the user can try
                // again.
                if (isFinishing() || !response.isReturnStatus()) {
                    return;
                }
                ToastUtils.showToast(TextUtils.isEmpty(response.getMessageCN()) ? "密码设置成功" : response.getMessageCN());
                if (forgetPassword) {
                    // Back to the login screen, which the forgot-password flow started from.
                    ActivityStack.getInstance().finish(RegisterActivity.class.getSimpleName());
                }
                finish();
            }
        };
        // Both onError and onNext hide this dialog, so it never stays up after a request ends.
        showLoadingDialog(false);
        if (forgetPassword) {
            params.put(RequestKeys.METHOD, "ResetPassWord");
            // The mobile and verification_code extras from the code-check step are sent exactly as
            // received.
            params.put(RequestKeys.PHONE, getIntent().getStringExtra("mobile"));
            params.put("MessageContent", getIntent().getStringExtra("verification_code"));
            ApiClient.getInstance().resetPassword(params, observer);
        } else {
            params.put(RequestKeys.METHOD, "UpdatePassWord");
            params.put("OldPassWord", oldPwd);
            ApiClient.getInstance().updatePassword(params, observer);
        }
    }
}

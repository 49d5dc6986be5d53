/*
 * Binds a phone number in two requests. sendCode checks the number, disables its button while the
 * request runs and, on success, starts a 60-second countdown that re-enables the button when it
 * ends. bind checks the number and code and sends them with the user id; a success updates User
 * and closes the dialog. onStop cancels any running countdown.
 */
package com.evriza.mcall2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds a phone number to the account, which several jobs require: the server texts a check
 * code to the number, and the number is bound with that code. Success marks the user as having a
 * phone and closes the dialog.
 */
public class BindPhoneDialog extends Dialog {

    private final EditText editPhone;
    private final EditText editCode;
    private final TextView txtSendCode;
    private CountDownTimer timer;

    public BindPhoneDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_bind_phone);
        editPhone = findViewById(R.id.et_phone);
        editCode = findViewById(R.id.et_code);
        txtSendCode = findViewById(R.id.tv_sendCode);
        txtSendCode.setOnClickListener(v -> sendCode());
        findViewById(R.id.tv_bind).setOnClickListener(v -> bind());
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the countdown from updating the label after the dialog has closed.
        if (timer != null) timer.cancel();
    }

    /**
     * Trimmed on every read, so spaces around the number don't count toward the 11 characters.
     */
    private String phone() {
        return editPhone.getText().toString().trim();
    }

    private void sendCode() {
        // Only the length is checked: "13800000000" passes, a 10-character entry is rejected, and
        // non-digits are not checked.
        if (phone().length() != 11) {
            ToastUtils.showToast("请输入正确的手机号");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "SendPhoneCheckMessage");
        params.put("PhoneNumber", phone());
        // Disabled before the request so it can't be sent twice; an error or a failed status
        // enables it again.
        txtSendCode.setEnabled(false);
        ApiClient.getInstance().sendPhoneCheckMessage(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                txtSendCode.setEnabled(true);
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                if (response.isReturnStatus()) {
                    ToastUtils.showToast("验证码已发送");
                    startCountDown();
                } else {
                    txtSendCode.setEnabled(true);
                }
            }
        });
    }

    /** The code can be sent again after 60 s. */
    private void startCountDown() {
        // Runs 60 000 ms in 1 000 ms ticks; the label shows whole seconds, so 59 400 ms left shows
        // as 59.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                txtSendCode.setText(millisUntilFinished / 1000 + "秒后重发");
            }

            @Override
            public void onFinish() {
                txtSendCode.setText("获取验证码");
                txtSendCode.setEnabled(true);
            }
        }.start();
    }

    private void bind() {
        String code = editCode.getText().toString().trim();
        // Same number check as sendCode; bind does not require that a code was requested in this
        // dialog.
        if (phone().length() != 11) {
            ToastUtils.showToast("请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast("请输入验证码");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "BindPhone");
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        params.put("PhoneNumber", phone());
        params.put("Code", code);
        // A failed reply or error leaves the dialog open; only a success changes anything.
        ApiClient.getInstance().bindPhone(params, new ResultObserver() {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                if (response.isReturnStatus()) {
                    // Only the local User flag changes here; the server bound the number in the
                    // request above.
                    User.getInstance().setIsMobile(true);
                    ToastUtils.showToast("绑定成功");
                    dismiss();
                }
            }
        });
    }
}

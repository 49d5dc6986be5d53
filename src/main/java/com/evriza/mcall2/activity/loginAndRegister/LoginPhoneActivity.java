/*
 * Validates the phone number and requests an SMS code. The send button stays locked until that
 * request fails, is refused or its 60-second countdown ends. Phone and code are then submitted as
 * login type 2 through the inherited login callback. The countdown timer is kept in a field so
 * onDestroy can cancel it before the screen goes.
 */
package com.evriza.mcall2.activity.loginAndRegister;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.EditText;
import android.widget.TextView;

import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Login with a phone number and an SMS code instead of the password; the login then goes on as
 * every login does.
 */
public class LoginPhoneActivity extends BaseLoginActivity {

    private EditText editPhone;
    private EditText editCode;
    private TextView txtSendCode;
    /**
     * Set only after the server accepts a code request; it is null until then, which onDestroy
     * checks.
     */
    private CountDownTimer countDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_phone_activity);
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText("手机号登录");
        imgLeft = findViewById(R.id.img_left);
        imgLeft.setOnClickListener(v -> finish());
        immersionBar.statusBarDarkFont(true).init();
        editPhone = findViewById(R.id.edit_phone);
        editCode = findViewById(R.id.edit_code);
        txtSendCode = findViewById(R.id.txt_send_code);
        txtSendCode.setOnClickListener(v -> sendCode());
        findViewById(R.id.btn_login).setOnClickListener(v -> login());
    }

    /**
     * Read fresh on each call, so each check and each request uses what the field holds at that
     * moment.
     */
    private String phone() {
        return editPhone.getText().toString().trim();
    }

    private void sendCode() {
        // The pattern accepts 6 to 15 digits and nothing else: "12345678" passes, while
        // "+8612345678" fails because of the plus sign.
        if (!phone().matches("\\d{6,15}")) {
            ToastUtils.showToast("请输入正确的手机号");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "SendPhoneCheckMessage");
        params.put(RequestKeys.PHONE, phone());
        // Disabled before the request so repeated taps can't ask for several codes; each failure
        // path below enables it again.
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
                // The reply can arrive after the screen has closed, and starting a countdown then
                // would write to views of a finished activity.
                if (isFinishing()) {
                    return;
                }
                // A refused request starts no countdown, so the button is usable again at once.
                if (!response.isReturnStatus()) {
                    txtSendCode.setEnabled(true);
                    return;
                }
                ToastUtils.showToast("验证码已发送");
                // Runs 60000 ms with a tick every 1000 ms, and the label shows whole seconds left:
                // 59500 ms left reads as "59秒后重发".
                countDown = new CountDownTimer(60_000, 1000) {
                    @Override
                    public void onTick(long left) {
                        txtSendCode.setText(left / 1000 + "秒后重发");
                    }

                    @Override
                    public void onFinish() {
                        txtSendCode.setText("获取验证码");
                        txtSendCode.setEnabled(true);
                    }
                }.start();
            }
        });
    }

    private void login() {
        String code = editCode.getText().toString().trim();
        if (!phone().matches("\\d{6,15}")) {
            ToastUtils.showToast("请输入正确的手机号");
            return;
        }
        // Only a minimum length of 4 is checked; longer codes are sent as typed.
        if (code.length() < 4) {
            ToastUtils.showToast("请输入正确的验证码");
            return;
        }
        // Not cancelable, so the user can't dismiss it while the login request runs; the base
        // onDestroy hides it at the latest.
        showLoadingDialog(false);
        Map<String, String> map = new HashMap<>();
        // LoginType 2 with AccountID and MessageContent makes this a code login; the reply goes to
        // the loginCallback inherited from BaseLoginActivity.
        map.put(RequestKeys.METHOD_KEY, "UserLoginByUserName");
        map.put("LoginType", "2");
        map.put("AccountID", phone());
        map.put("MessageContent", code);
        ApiClient.getInstance().login(map, loginCallback);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from writing to the label after the screen is gone.
        if (countDown != null) {
            countDown.cancel();
        }
        super.onDestroy();
    }
}

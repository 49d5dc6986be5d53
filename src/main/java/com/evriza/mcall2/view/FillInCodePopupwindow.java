/*
 * Static fields hold the resend deadline, the number it belongs to and the last city. Every
 * instance and every reopening therefore shares one countdown. show() decides whether to restart
 * it, startCountdown() turns the time left into a CountDownTimer on the resend label, and
 * resendCode() asks the server for a new code and, on success, moves the deadline again. The
 * confirm button is enabled once at least four non-space characters are typed, and onSure() checks
 * the same length before building the Intent for the next page.
 */
package com.evriza.mcall2.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evriza.mcall2.activity.ChangePasswordsActivity;
import com.evriza.mcall2.activity.loginAndRegister.AfterRegisterActivity;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.RegistCityInfo;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.SpUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Bottom popup of the phone step of registration (codeType 1) and password recovery (codeType 2):
 * the user types the SMS code sent to the number; the code can be sent again once the 60 s
 * countdown is over (the countdown survives closing and reopening the popup for the same number).
 * Registration then goes on to the profile step with the number, area code, city and the code
 * (the server checks the code when the account is created). Recovery opens the password page
 * with the code, which the server checks when the password is reset.
 */
public class FillInCodePopupwindow extends PopupWindow {

    /**
     * One minute between sends, counted from when show() restarts it or a resend succeeds.
     */
    private static final long COUNTDOWN_MS = 60_000;
    /** End of the resend countdown, the number it belongs to and that number's city. */
    private static long resendAllowedAt;
    /**
     * Compared with the number given to show(); a different number restarts the countdown.
     */
    private static String countdownPhone;
    /**
     * Set only by the overload that receives a city; later shows for the same number reuse it.
     */
    private static RegistCityInfo lastCityInfo;

    private final Activity activity;
    private final TextView phoneView;
    private final EditText codeEdit;
    private final TextView resendView;
    private final Button sureButton;
    private CountDownTimer timer;
    private int codeType;
    private String phone;
    private String areaCode;
    private RegistCityInfo cityInfo;

    public FillInCodePopupwindow(Activity activity) {
        super(activity);
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_mc_fill_in_code, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        phoneView = (TextView) view.findViewById(R.id.tv_code_phone);
        codeEdit = (EditText) view.findViewById(R.id.et_code);
        resendView = (TextView) view.findViewById(R.id.tv_resend);
        sureButton = (Button) view.findViewById(R.id.btn_code_sure);
        view.findViewById(R.id.iv_code_close).setOnClickListener(v -> dismiss());
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Four characters after trimming enable the button; onSure() applies the same rule
                // again.
                sureButton.setEnabled(s.toString().trim().length() >= 4);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        sureButton.setOnClickListener(v -> onSure());
        resendView.setOnClickListener(v -> resendCode());
        // Only the display timer stops here. resendAllowedAt and countdownPhone stay, so reopening
        // for the same number resumes with the time left.
        setOnDismissListener(() -> {
            if (timer != null) {
                timer.cancel();
            }
        });
    }

    /** Shown right after a code was sent: the countdown starts again. */
    public void showPopWindow(View parent, boolean restartTimer, int codeType, String phone,
                              RegistCityInfo cityInfo, boolean fromVisitor, String areaCode) {
        // The city is stored statically before show() so that show() picks it up as this popup's
        // city; the countdown always restarts here.
        lastCityInfo = cityInfo;
        show(parent, true, codeType, phone, areaCode);
    }

    /** Reopened for a number a code was already sent to: the running countdown goes on. */
    public void showPopWindow(View parent, boolean restartTimer, int codeType, String phone,
                              boolean fromVisitor, String areaCode) {
        // restartTimer decides whether the deadline moves; with false, the running countdown is
        // kept only if the number matches countdownPhone.
        show(parent, restartTimer, codeType, phone, areaCode);
    }

    private void show(View parent, boolean restartTimer, int codeType, String phone, String areaCode) {
        this.codeType = codeType;
        this.phone = phone;
        this.areaCode = areaCode;
        boolean samePhone = phone != null && phone.equals(countdownPhone);
        // The stored city is used only for the same number or a fresh countdown; a new number
        // without restart gets no city.
        this.cityInfo = samePhone || restartTimer ? lastCityInfo : null;
        // Example: reopened for the same number 20 s after sending, with restartTimer false, the
        // deadline stays and the label counts down from about 40 s; a different number always gets
        // a fresh 60 s.
        if (restartTimer || !samePhone) {
            countdownPhone = phone;
            resendAllowedAt = System.currentTimeMillis() + COUNTDOWN_MS;
        }
        // Saves the number under the "phonenumberReturn" key of the app's preferences each time
        // the popup is shown.
        SpUtils.putString(activity, "phonenumberReturn", phone);
        phoneView.setText("验证码已发送至 " + (areaCode == null ? "" : areaCode + " ") + phone);
        // Clearing the field also disables the confirm button through the text watcher.
        codeEdit.setText("");
        startCountdown();
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        codeEdit.requestFocus();
    }

    private void startCountdown() {
        // Cancels the earlier timer so two timers never write to the label.
        if (timer != null) {
            timer.cancel();
        }
        long left = resendAllowedAt - System.currentTimeMillis();
        // Time already up: the resend label is enabled at once, with no timer.
        if (left <= 0) {
            showResendReady();
            return;
        }
        resendView.setEnabled(false);
        timer = new CountDownTimer(left, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding one rounds the seconds up: a tick with 59 999 ms left shows 60s, and one
                // with 999 ms left shows 1s.
                resendView.setText((millisUntilFinished / 1000 + 1) + "s后重新发送");
            }

            @Override
            public void onFinish() {
                showResendReady();
            }
        };
        timer.start();
    }

    private void showResendReady() {
        resendView.setEnabled(true);
        resendView.setText("重新发送");
    }

    /** Sends a new code to the same number, the way the phone page sent the first one. */
    private void resendCode() {
        // Refuses to send before the shared deadline, whatever the label's state.
        if (System.currentTimeMillis() < resendAllowedAt) {
            return;
        }
        // Disabled while the request is out. ResendObserver enables it again on failure; on
        // success the restarted countdown controls it.
        resendView.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        if (codeType == 1) {
            params.put(RequestKeys.METHOD, "UserRegisterBegin");
            params.put(RequestKeys.PHONE, phone);
            params.put("Remark", "发送验证码");
            // The area code is sent without its plus sign: "+44" gives "44", and a value without
            // "+" is sent as it is.
            params.put("areanum", areaCode != null && areaCode.contains("+") ? areaCode.split("\\+")[1] : String.valueOf(areaCode));
            ApiClient.getInstance().userRegisterBegin(params, new ResendObserver());
        } else {
            params.put("PhoneNumber", phone);
            params.put(RequestKeys.METHOD, "SendPhoneCheckMessage");
            ApiClient.getInstance().sendPhoneCheckMessage(params, new ResendObserver());
        }
    }

    /**
     * Handles the reply to either resend request. A failure, whether thrown or reported by the
     * server, re-enables the resend label at once; a success moves the shared deadline.
     */
    private class ResendObserver extends ResultObserver {
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            showResendReady();
        }

        @Override
        public void onNext(ApiResponse response) {
            super.onNext(response);
            if (!response.isReturnStatus()) {
                showResendReady();
                ToastUtils.showToast(TextUtils.isEmpty(response.getMessageCN()) ? "验证码发送失败" : response.getMessageCN());
                return;
            }
            // Success moves the deadline even if the popup was dismissed meanwhile, so the next
            // show for this number resumes the countdown; the timer starts only while the popup is
            // visible.
            countdownPhone = phone;
            resendAllowedAt = System.currentTimeMillis() + COUNTDOWN_MS;
            if (isShowing()) {
                startCountdown();
            }
            ToastUtils.showToast("验证码已发送");
        }
    }

    private void onSure() {
        String code = codeEdit.getText().toString().trim();
        if (code.length() < 4) {
            ToastUtils.showToast("请输入正确的验证码");
            return;
        }
        Intent intent;
        // Registration passes the area code under the "code" extra and the SMS code under
        // "verification_code"; the city is attached only when show() resolved one.
        if (codeType == 1) {
            // The profile steps follow: the nickname first, then the rest of the form.
            intent = new Intent(activity, AfterRegisterActivity.class);
            intent.putExtra(RequestKeys.INTENT_TYPE, 2);
            intent.putExtra("mobile", phone);
            intent.putExtra("code", areaCode);
            intent.putExtra("verification_code", code);
            if (cityInfo != null) {
                intent.putExtra("cityInfo", cityInfo);
            }
        } else {
            intent = new Intent(activity, ChangePasswordsActivity.class);
            intent.putExtra("mobile", phone);
            intent.putExtra("verification_code", code);
            intent.putExtra("isForgetPassword", true);
        }
        // Dismissing first also cancels the countdown timer through the dismiss listener, and then
        // the next page is opened.
        dismiss();
        activity.startActivity(intent);
    }
}

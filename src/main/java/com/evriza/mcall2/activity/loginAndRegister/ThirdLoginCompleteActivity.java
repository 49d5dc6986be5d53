/*
 * Collects the extra profile data a user must supply after a third-party login (sex, birthday,
 * region, password, optional invite code) and submits it in one registration request. The
 * nickname, avatar and visitor flag come from the launching intent, and the other values come from
 * widgets and two pickers. The sex tap handlers, password watcher, area dialog listener and both
 * date callbacks each recheck the same four conditions to toggle the finish button.
 * `submitRegistration` validates, posts the form and avatar, and on success stores the cleared
 * first-login flag, opens the main screen and closes the login activities.
 */
package com.evriza.mcall2.activity.loginAndRegister;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.evriza.mcall2.activity.ActivityStack;
import com.evriza.mcall2.activity.MainActivity;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.dialog.AreaSelectedDialog;
import com.evriza.mcall2.dialog.BaseDialog;
import com.evriza.mcall2.entity.bean.LoginBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.api.ApiConfig;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.SpUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;
import com.example.liangmutian.mypicker.DatePickerDialog.Builder;
import com.example.liangmutian.mypicker.DatePickerDialog.OnDateSelectedListener;
import com.orhanobut.logger.Logger;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ThirdLoginCompleteActivity extends MCallFragmentActivity implements DatePickerDialog.OnDateSetListener {


    @BindView(R.id.btn_finish)
    TextView mTvFinish;

    @BindView(R.id.txt_male)
    TextView mTxtMale;

    @BindView(R.id.img_male)
    ImageView mImgMale;

    @BindView(R.id.img_male_dot)
    ImageView mImgMaleDot;

    @BindView(R.id.txt_female)
    TextView mTxtFemale;

    @BindView(R.id.img_female)
    ImageView mImgFemale;

    @BindView(R.id.img_female_dot)
    ImageView mImgFemaleDot;

    @BindView(R.id.edit_birthday)
    TextView mEditBirthday;

    @BindView(R.id.edit_pwd)
    EditText mEditPwd;

    @BindView(R.id.edit_invitation_code)
    EditText edInvitationCode;

    @BindView(R.id.tv_city)
    TextView mTvCity;

    @BindView(R.id.edit_sex)
    TextView mEditSex;

    @BindView(R.id.iv_pass)
    ImageView iv_pass;

    private String nickName = "";
    private String headImg = "";
    private boolean fromVisitor;

    /**
     * Selected sex: 0 means nothing chosen and keeps the finish button disabled; the male controls
     * set 1 and the female controls set 2.
     */
    private int sex = 0;
    private String avatarName = "avatar.jpg";

    private AreaDismissListener areaDismissListener;
    private Dialog datePickerDialog;

    private int defaultSexValue = 1;
    private final int minPwdLength = 6;
    private final int requestCode = 1001;
    private boolean isLoading = false;
    private String birthday = "";
    private final int pickRequestCode = 101;
    private String tempText = "";
    private String tempText2 = "";
    private String tempText3 = "";
    /**
     * Region ids sent with the registration; these defaults are preselected in the area dialog and
     * sent unchanged unless a selection is confirmed.
     */
    private String cityId = "200";
    private String provinceId = "19";
    /**
     * Set by either date callback and by a confirmed area selection; both must be true, with a sex
     * chosen and a 6–32 character password, before the finish button is enabled.
     */
    private boolean birthdaySet = false;
    private boolean areaSet = false;
    private final int areaRequestCode = 104;




    /**
     * Must run after `ButterKnife.bind`, since it reads and attaches to bound views.
     */
    private void initData() {
        initTitleBar();
        // Null extras become null fields; `submitRegistration` uses `TextUtils.isEmpty`, which
        // treats null like an empty nickname.
        nickName = getIntent().getStringExtra("nick_name");
        headImg = getIntent().getStringExtra("head_img");
        fromVisitor = getIntent().getBooleanExtra("from_visitor", false);
        //密码编辑框内容监听
        mEditPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rechecks all four conditions on every edit, e.g. a 5-character password keeps
                // the button off even after sex, birthday and region are set, and the 6th
                // character turns it on.
                if (sex != 0 && mEditPwd.getText().toString().length() >= 6
                        && mEditPwd.getText().toString().length() <= 32
                        && (birthdaySet) && areaSet) {
                    mTvFinish.setEnabled(true);
                } else {
                    mTvFinish.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        areaDismissListener = new AreaDismissListener();

        // Starts with nothing selected, which clears both dots and disables the finish button
        // until the user acts.
        updateSexView(0);
    }

    /**
     * Shows the choice through the dot images and the selected state of the labels, stores it in
     * `sex`, then recomputes whether the finish button may be enabled.
     */
    private void updateSexView(int sexValue) {
        switch (sexValue) {
            case 1:
                mImgMaleDot.setVisibility(View.VISIBLE);
                mImgFemaleDot.setVisibility(View.GONE);
                mTxtMale.setSelected(true);
                mTxtFemale.setSelected(false);
                break;
            case 2:
                mImgMaleDot.setVisibility(View.GONE);
                mImgFemaleDot.setVisibility(View.VISIBLE);
                mTxtMale.setSelected(false);
                mTxtFemale.setSelected(true);
                break;
            default:
                mImgMaleDot.setVisibility(View.GONE);
                mImgFemaleDot.setVisibility(View.GONE);
                mTxtMale.setSelected(false);
                mTxtFemale.setSelected(false);
                break;
        }
        // Stored before the check below so the new value is the one tested.
        sex = sexValue;
        if (sex == 0 || mEditPwd.getText().toString().length() < 6
                || mEditPwd.getText().toString().length() > 32 ||
                (!birthdaySet) || !areaSet) {
            mTvFinish.setEnabled(false);
        } else {
            mTvFinish.setEnabled(true);
        }
    }


    private void initTitleBar() {
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setVisibility(View.GONE);
        imgLeft = (ImageView) findViewById(R.id.img_left);
        imgLeft.setVisibility(View.VISIBLE);
        immersionBar.statusBarDarkFont(true).statusBarColor(R.color.white).init();

    }

    /**
     * 显示地区选择对话框
     */
    private void showAreaDialog() {
        Log.i(TAG, "showAreaDialog");
        AreaSelectedDialog dialog = new AreaSelectedDialog(context, areaRequestCode);
        dialog.setOnDismissListener(areaDismissListener);
        dialog.showDialog("地区", provinceId, cityId);
    }

    /**
     * 切换密码可见性
     */
    private void togglePasswordVisibility() {
        // The icon's selected state tracks whether the password is currently shown.
        if (iv_pass.isSelected()) {   //从显示切换到隐藏
            iv_pass.setSelected(false);
            mEditPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            iv_pass.setImageResource(R.drawable.close_pwd);
        } else {   //从隐藏切换到显示
            iv_pass.setSelected(true);
            mEditPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            iv_pass.setImageResource(R.drawable.open_pwd);
        }
        // Keeps the caret after the last character once the input type is swapped.
        moveCursorToEnd();
    }

    /**
     * 将光标移到末尾
     */
    private void moveCursorToEnd() {
        String text = mEditPwd.getText().toString();
        mEditPwd.setSelection(text.length());
    }

    /**
     * 地区对话框结果监听
     */
    private class AreaDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            boolean isConfirm;
            if (dialog == null) {
                return;
            }
            BaseDialog mDialog = (BaseDialog) dialog;
            Log.i(TAG, "getRequestId" + mDialog.getRequestId());
            // Only dialogs created with `areaRequestCode` are handled here; any other request id
            // is ignored.
            if (mDialog.getRequestId() == areaRequestCode) {
                AreaSelectedDialog areaDialog = (AreaSelectedDialog) dialog;
                isConfirm = areaDialog.getIsConfirm();
                // A dismissal without confirmation leaves the text, ids and `areaSet` unchanged.
                if (isConfirm) {
                    String areaTxt = areaDialog.getAreaTxt();
                    mTvCity.setTextColor(ContextCompat.getColor(context, R.color.white));
                    mTvCity.setText(areaTxt);
                    // The dialog's ids are stored as strings because they are sent as form values.
                    provinceId = String.valueOf(areaDialog.getProvinceId());
                    cityId = String.valueOf(areaDialog.getCityId());
                    areaSet = true;
                    if (mEditPwd.getText().toString().length() < 6
                            || mEditPwd.getText().toString().length() > 32 ||
                            (!birthdaySet) ||
                            sex == 0) {
                        mTvFinish.setEnabled(false);
                    } else {
                        mTvFinish.setEnabled(true);
                    }
                }
            }
        }
    }


    private void showBirthdayPicker() {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);

        Builder builder = new Builder(this);
        // Selectable years run from 70 to 18 years before the current year; e.g. in a year 2030
        // that is 1960 to 2012, with 2005 preselected.
        builder.setMinYear(currentYear - 70);
        builder.setMinMonth(1);
        builder.setMinDay(1);
        builder.setMaxYear(currentYear - 18);
        builder.setMaxMonth(12);
        builder.setMaxDay(31);
        builder.setSelectYear(currentYear - 25);
        builder.setSelectMonth(6 - 1);
        builder.setSelectDay(15 - 1);
        builder.setOnDateSelectedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(int[] selectedDate) {
                // Builds "yyyy-MM-dd" by zero-padding single-digit parts; e.g. `{1990, 3, 7}`
                // becomes "1990-03-07".
                if (selectedDate[1] > 9)
                    birthday = selectedDate[0] + "-" + selectedDate[1];
                else {
                    birthday = selectedDate[0] + "-0" + selectedDate[1];
                }
                if (selectedDate[2] > 9)
                    birthday = birthday + "-" + selectedDate[2];
                else {
                    birthday = birthday + "-0" + selectedDate[2];
                }
                Logger.d("--birthday--" + birthday);
                mEditBirthday.setTextColor(ContextCompat.getColor(context, R.color.white));
                mEditBirthday.setText(birthday);
                birthdaySet = true;
                if (mEditPwd.getText().toString().length() < 6
                        || mEditPwd.getText().toString().length() > 32 ||
                        (!areaSet) || sex == 0) {
                    mTvFinish.setEnabled(false);
                } else {
                    mTvFinish.setEnabled(true);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        // The dialog is built once and reused, so only the first builder's settings and listener
        // take effect; calling again while it is showing dismisses it instead of reopening.
        if (datePickerDialog == null) {
            datePickerDialog = builder.create();
        } else if (datePickerDialog.isShowing()) {
            datePickerDialog.dismiss();
            return;
        }
        datePickerDialog.show();
    }

    /**
     * Checks fields in order and shows a toast for the first problem only; the password is checked
     * for emptiness and legal characters here, while its 6–32 length is enforced only through the
     * finish button's enabled state.
     */
    private void submitRegistration() {
        // Current time in whole seconds, used below for `RegisterSeconds` as its difference from
        // `ApiConfig.lastTime`.
        long time =   System.currentTimeMillis()/1000;
        if (TextUtils.isEmpty(nickName)) {
            ToastUtils.showToast("请输入昵称");
        } else if (nickName.length() < 1 || nickName.length() > 10) {
            ToastUtils.showToast("昵称长度1-10个字符");
        } else if (TextUtils.isEmpty(mEditPwd.getText().toString())) {
            ToastUtils.showToast("请输入密码");
        } else if (!AppUtils.isPwdLegal(mEditPwd.getText().toString())) {
            ToastUtils.showToast("密码含有非法字符");
        } else if (sex == 0) {
            ToastUtils.showToast("请选择性别");
        } else if (TextUtils.isEmpty(birthday)) {
            ToastUtils.showToast("请选择生日");
        } else {
            User.getInstance().setNickName(nickName);
            User.getInstance().setSex(sex);
            // The button is disabled while the request runs so repeated taps cannot send duplicate
            // submissions; the callbacks re-enable it.
            showLoadingDialog(false);
            setBtnEnable(false);

            Map<String, String> param = new HashMap<String, String>();
            param.put(RequestKeys.METHOD, "AfterOtherRegister");
            param.put("NickName", nickName);
            param.put("Sex", String.valueOf(sex));
            param.put("Birthday", birthday);
            param.put("PassWord", mEditPwd.getText().toString());
            param.put("InviteCode", edInvitationCode.getText().toString());

            Map<String, String> fileMap = new HashMap<String, String>();
            // The avatar is sent as a file part only when one was passed in.
            if (!TextUtils.isEmpty(headImg)) {
                fileMap.put("image", headImg);
                User.getInstance().setHeadImg(headImg);
            }
            param.put("City",cityId);
            param.put("Province",provinceId);

            param.put("RegisterSeconds",String.valueOf(time-ApiConfig.lastTime));

            ApiClient.getInstance().registBaseInfo(param, fileMap, new ResultObserver() {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    Logger.d("完善资料 --- " + e.getMessage());
                    hideLoadingDialog();
                    setBtnEnable(true);
                }
                @Override
                public void onNext(ApiResponse response) {
                    super.onNext(response);

                    Logger.d("第三方登录完善资料 ---- " + response.toString());
                    // A response that arrives after the activity has started finishing is ignored.
                    if (isFinishing()) {
                        return;
                    }
                    if (response.isReturnStatus()) {//登录成功
                        // Reloads the stored login record, clears its first-login flag and writes
                        // it back, so the saved record matches the in-memory `User`.
                        String userInfo = SpUtils.getString(ThirdLoginCompleteActivity.this, "user_info");
                        LoginBean loginBean = new Gson().fromJson(userInfo, LoginBean.class);
                        if (loginBean == null) {
                            return;
                        }
                        loginBean.setIsFirstLogin(false);
                        User.getInstance().setFirstLogin(false);
                        SpUtils.putString(context, "user_info", new Gson().toJson(loginBean));
                        Intent intent = new Intent();
                        intent.setClass(ThirdLoginCompleteActivity.this, MainActivity.class);
                        intent.putExtra("isfromvisitor", fromVisitor);
                        intent.putExtra("comefrom", 1);
                        startActivity(intent);
                        // Removes the earlier login screens so going back from the main screen
                        // does not return to them.
                        ActivityStack.getInstance().finish(AfterRegisterActivity.class.getSimpleName());
                        ActivityStack.getInstance().finish(LoginActivity.class.getSimpleName());
                        finish();
                    }
                    // Reached for an unsuccessful status and after a successful navigation,
                    // restoring the button and hiding the loading dialog.
                    setBtnEnable(true);
                    hideLoadingDialog();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @OnClick({R.id.btn_finish, R.id.img_left, R.id.txt_male, R.id.txt_female,
            R.id.img_male, R.id.img_female, R.id.edit_birthday, R.id.layout_birthday,R.id.layout_location, R.id.iv_pass})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_finish:
                submitRegistration();
                break;
            case R.id.img_left:
                MCallHelper.mobclickAgent(context, "regist_complete_info", "返回");
                this.onBackPressed();
                break;
            case R.id.txt_male:
            // Label and image share a handler so tapping either selects the sex.
            case R.id.img_male:
                updateSexView(1);
                break;
            case R.id.txt_female:
            case R.id.img_female:
                updateSexView(2);
                break;
            case R.id.edit_birthday:
            case R.id.layout_birthday:
                MCallHelper.mobclickAgent(context, "regist_complete_info", "生日");
                showBirthdayPicker();
                break;
            case R.id.layout_location:
                showAreaDialog();
                break;
            case R.id.iv_pass:
                MCallHelper.mobclickAgent(context, "regist_complete_info", "密码");
                togglePasswordVisibility();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.third_login_complete_activity);
        ButterKnife.bind(this);
        initData();
        Logger.d("第三方完善资料 --- ");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year_, int month_, int day_) {
        String monthString = "";
        month_ = month_ + 1;
        if (month_ < 10) {
            monthString = "0" + month_;
        } else {
            monthString = month_ + "";
        }
        String dayString = "";
        if (day_ < 10) {
            dayString = "0" + day_;
        } else {
            dayString = "" + day_;
        }
        birthday = year_ + "-" + monthString + "-" + dayString;
        Logger.d("birthday =" + birthday);
        // Unlike the other picker's callback, this one colours the text `gray_deep` rather than
        // white.
        mEditBirthday.setTextColor(ContextCompat.getColor(context, R.color.gray_deep));
        mEditBirthday.setText(birthday);
        birthdaySet = true;
        if (mEditPwd.getText().toString().length() < 6
                || mEditPwd.getText().toString().length() > 32 ||
                (!areaSet) || sex == 0) {
            mTvFinish.setEnabled(false);
        } else {
            mTvFinish.setEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Used by the request callbacks to restore or block the finish button without rechecking the
     * form conditions.
     */
    public void setBtnEnable(boolean isEnabled) {
        mTvFinish.setEnabled(isEnabled);
    }
}

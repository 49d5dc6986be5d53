/*
 * Collects the remaining registration details (gender, birthday, area, password and an optional
 * invitation code), submits them to the server, then logs the user in. onCreate reads the phone
 * number, city, codes, nick name and head image passed in the launching intent. The gender,
 * birthday, area and password handlers each re-check the same rule before enabling the finish
 * button: gender chosen, password 6 to 32 characters, birthday picked and area confirmed. Tapping
 * finish validates the input, sends one request and, on success, calls loginWithAccount. Location
 * permission starts a location service that fills the province and city names; onDestroy stops it,
 * while onResume and onPause time the visit with lastPvTime.
 */
package com.evriza.mcall2.activity.loginAndRegister;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.dialog.AreaSelectedDialog;
import com.evriza.mcall2.dialog.BaseDialog;
import com.evriza.mcall2.entity.RegistCityInfo;
import com.evriza.mcall2.location.LocationService;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.api.ApiConfig;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.SpUtils;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;
import com.example.liangmutian.mypicker.DatePickerDialog.Builder;
import com.example.liangmutian.mypicker.DatePickerDialog.OnDateSelectedListener;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class RegisterBaseInfoActivity extends BaseLoginActivity implements DatePickerDialog.OnDateSetListener {


    /**
     * Read from the "head_img" extra in reportLoginFailed, so it can become null;
     * submitRegisterInfo only attaches an image when it is non-empty.
     */
    private String headImg = "";//头像
    private String nickName;//昵称
    private int gender = 0;//性别
    private String birthday = "";//生日
    private String cityName = "";//城市
    private String province = "";//省
    private String mobile = "";
    private String code = "";
    /**
     * These default ids are passed to the area dialog as its starting selection and sent as
     * Province and City; a "cityInfo" extra replaces cityId only.
     */
    private String provinceId = "19";//省ID
    private String cityId = "200";//城市ID
    /**
     * This flag and areaSelected below are part of the rule that enables the finish button;
     * neither is ever reset to false.
     */
    private boolean birthdaySelected = false;
    private boolean areaSelected = false;

    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.img_left)
    ImageView imgBack;
    @BindView(R.id.img_male_dot)
    ImageView mImgMaleDot;
    @BindView(R.id.img_female_dot)
    ImageView mImgFemaleDot;
    @BindView(R.id.txt_male)
    TextView mTxtMale;
    @BindView(R.id.txt_female)
    TextView mTxtFemale;
    @BindView(R.id.img_male)
    ImageView mImgMale;
    @BindView(R.id.img_female)
    ImageView mImgFemale;
    @BindView(R.id.tv_city)
    TextView mTvCity;

    @BindView(R.id.btn_finish)
    TextView mTvFinish;
    @BindView(R.id.edit_sex)
    TextView edit_sex;
    @BindView(R.id.iv_pass)
    ImageView iv_pass;

    /**
     * 1 shows the male dot and 2 the female dot; any other value clears both but is still stored
     * in gender. For example, tapping female with an 8-character password, a birthday and an area
     * already chosen enables the button.
     */
    private void updateGenderSelection(int genderType) {
        switch (genderType) {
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
        gender = genderType;
        // The same four-part check is repeated in the area, date and password handlers; a change
        // to the rule must be made in all five places.
        if (gender != 0 && editPwd.getText().toString().length() >= 6 && editPwd.getText().toString().length() <= 32&&birthdaySelected&&areaSelected) {
            mTvFinish.setEnabled(true);
        } else {
            mTvFinish.setEnabled(false);
        }
    }

    @BindView(R.id.edit_pwd)
    EditText editPwd;
    @BindView(R.id.edit_invitation_code)
    EditText edInvitationCode;
    /**
     * Created on the first showBirthdayDialog call and reused after that.
     */
    Dialog birthdayDialog;
    private AreaDismissListener areaDismissListener;

    /**
     * Runs for every dismissal, including cancels; the fields and the button only change when the
     * request id matches and the user confirmed.
     */
    private class AreaDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            if (dialogInterface == null) {
                return;
            }
            // The cast assumes a BaseDialog; this listener is attached only in showAreaDialog, to
            // an AreaSelectedDialog.
            BaseDialog baseDialog = (BaseDialog) dialogInterface;
            Log.i(TAG, "getRequestId" + baseDialog.getRequestId());
            if (baseDialog.getRequestId() == requestCode) {
                AreaSelectedDialog asd = (AreaSelectedDialog) dialogInterface;
                if (asd.getIsConfirm()) {
                    String mAreaTxt = asd.getAreaTxt();
                    mTvCity.setTextColor(ContextCompat.getColor(context, R.color.white));
                    mTvCity.setText(mAreaTxt);
                    // Keeping the ids means the next showAreaDialog reopens on the area chosen
                    // last time.
                    provinceId = String.valueOf(asd.getProvinceId());
                    cityId = String.valueOf(asd.getCityId());
                    areaSelected = true;
                    if (editPwd.getText().toString().length() >= 6 && editPwd.getText().toString().length() <= 32&&birthdaySelected&&gender != 0) {
                        mTvFinish.setEnabled(true);
                    } else {
                        mTvFinish.setEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * Raw "login_history" string from SpUtils; reportLoginFailed parses it into the inherited
     * loginHistories list.
     */
    private String loginHistory;
    private String verificationCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complete_info_fragment);
        // Binding must come before initView, which uses the bound views.
        ButterKnife.bind(this);
        reportLoginFailed();
        initView();
        requestLocationPermission();
    }


    /*读取上一页传入的注册信息和登录历史*/
    private void reportLoginFailed() {
        if (getIntent().hasExtra("mobile")) {
            mobile = getIntent().getStringExtra("mobile");
        }
        if (getIntent().hasExtra("cityInfo")) {
            RegistCityInfo cityInfo = (RegistCityInfo) getIntent().getSerializableExtra("cityInfo");
            if (cityInfo != null) {
                cityName = cityInfo.getCityname();
                // Only the city id is taken from cityInfo; the provinceId in the log is still the
                // default or earlier value.
                cityId = cityInfo.getCityid();
                Logger.d("city =" + cityId + ",province =" + provinceId);
            }
        }
        if (getIntent().hasExtra("verification_code")) {
            verificationCode = getIntent().getStringExtra("verification_code");
        }
        code = getIntent().getStringExtra("code");
        nickName = getIntent().getStringExtra("nick_name");
        headImg = getIntent().getStringExtra("head_img");
        loginHistory = SpUtils.getString(RegisterBaseInfoActivity.this, "login_history", "");
        loginHistories = new ArrayList<>(5);
        if (!TextUtils.isEmpty(loginHistory)) {
            loginHistories = parseLoginHistory(loginHistory);
        }
    }

    /**
     * The month from this picker counts from zero, so 1 is added, and single digits are padded.
     * For example year 1995, monthOfYear 4, day 7 gives "1995-05-07".
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String month;
        String day;
        monthOfYear += 1;
        if (monthOfYear < 10) {
            month = "0" + monthOfYear;
        } else {
            month = monthOfYear + "";
        }
        if (dayOfMonth < 10) {
            day = "0" + dayOfMonth;
        } else {
            day = dayOfMonth + "";
        }
        birthday = year + "-" + month + "-" + day;
        Logger.d("birthday =" + birthday);
        // The text turns gray_deep here, but white when a date comes from showBirthdayDialog.
        edit_birthday.setTextColor(ContextCompat.getColor(context, R.color.gray_deep));
        edit_birthday.setText(birthday);
        birthdaySelected = true;
        if (editPwd.getText().toString().length() >= 6 && editPwd.getText().toString().length() <= 32&&areaSelected&&gender != 0) {
            mTvFinish.setEnabled(true);
        } else {
            mTvFinish.setEnabled(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Seconds on the page since lastPvTime, which onResume and the finish path set; resetting
        // it stops the next pause from counting the same time twice.
        long currentTime = System.currentTimeMillis() / 1000;
        StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), "", 49, 0, 20, currentTime - lastPvTime, 0, 0, "退出资料完善页", "");
        lastPvTime = currentTime;
    }

    @Override
    public void onResume() {
        super.onResume();
        lastPvTime = System.currentTimeMillis() / 1000;
    }

    /**
     * Unix time in seconds.
     */
    private long lastPvTime;//上次统计页面停留的时间(秒)

    private void initView() {
        immersionBar.statusBarDarkFont(true).init();
        txtTitle.setText(R.string.complete_user_info);
        txtTitle.setVisibility(View.GONE);
        imgBack.setVisibility(View.VISIBLE);
        // Only digits, ASCII letters and the listed symbols can be typed; validateInput still
        // checks AppUtils.isPwdLegal before submitting.
        editPwd.setKeyListener(DigitsKeyListener.getInstance("0123456789" + "abcdefghijklmnopqrstuvwxyz" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "~`@#$%^*-_=+|?/()<>[]" + "{},.;&"));
        // Called with 0 at start-up to hide both dots and disable the finish button.
        updateGenderSelection(gender);
        areaDismissListener = new AreaDismissListener();
        // onTextChanged gets the new text as charSequence, so the check uses the length after the
        // edit.
        editPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String pwd = charSequence.toString();
                if (gender != 0 && pwd.length() >= 6 && pwd.length() <= 32&&birthdaySelected&&areaSelected) {
                    mTvFinish.setEnabled(true);
                } else {
                    mTvFinish.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * One handler for all bound click targets; the picture and label of each gender, and both
     * birthday views, share a case.
     */
    @OnClick({R.id.edit_birthday, R.id.img_left, R.id.img_male, R.id.img_female, R.id.txt_male, R.id.txt_female,
            R.id.layout_birthday, R.id.layout_location, R.id.btn_finish, R.id.iv_pass})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_female:
            case R.id.txt_female:
                updateGenderSelection(2);
                break;
            case R.id.edit_birthday:
            case R.id.layout_birthday:
                MCallHelper.mobclickAgent(context, "regist_complete_info", "生日");
                showBirthdayDialog();
                break;
            case R.id.img_left:
                MCallHelper.mobclickAgent(context, "regist_complete_info", "返回");
                finish();
                break;
            case R.id.img_male:
            case R.id.txt_male:
                updateGenderSelection(1);
                break;
            case R.id.layout_location:
                showAreaDialog();
                break;
            case R.id.iv_pass:
                MCallHelper.mobclickAgent(context, "regist_complete_info", "密码");
                togglePasswordVisibility();
                break;
            // A failed validation returns early and records no statistics. Otherwise the request
            // runs asynchronously and the page-view record is saved right away, before any
            // response comes back.
            case R.id.btn_finish:
                if (!validateInput()) {
                    return;
                }
                MCallHelper.mobclickAgent(context, "regist_complete_info", "填写完成");
                submitRegisterInfo();
                long currentTime = System.currentTimeMillis() / 1000;
                StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), "", 49, 0, 20, currentTime - lastPvTime, 0, 0, "资料完善成功退出资料完善页", "");
                lastPvTime = currentTime;
                break;
        }
    }


    /**
     * The selected state of iv_pass records whether the password is shown as plain text.
     */
    private void togglePasswordVisibility() {
        if (iv_pass.isSelected()) {
            iv_pass.setSelected(false);
            // Changing the transformation method moves the cursor, so it is put back at the end of
            // the text below.
            editPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            iv_pass.setImageResource(R.drawable.close_pwd);
        } else {
            iv_pass.setSelected(true);
            editPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            iv_pass.setImageResource(R.drawable.open_pwd);
        }
        String pwd = editPwd.getText().toString();
        // Changing the transformation method moves the cursor, so it is put back at the end of the
        // text.
        editPwd.setSelection(pwd.length());
    }

    /**
     * Checks run in order (nick name, password, gender, birthday) and only the first failure is
     * shown in a toast. For example, an 11-character nick name gives the length message. Password
     * length is not checked here; the button rule limits it to 6 to 32.
     */
    private boolean validateInput() {
        String errorMsg = null;
        String password = editPwd.getText().toString();
        if (TextUtils.isEmpty(nickName)) {
            errorMsg = "昵称不可为空";
        } else if (!TextUtils.isEmpty(nickName) && (nickName.length() < 1 || nickName.length() > 10)) {
            errorMsg = "昵称长度1-10个字符";
        } else if (TextUtils.isEmpty(password)) {
            errorMsg = "密码不可为空";
        } else if (!AppUtils.isPwdLegal(password)) {
            errorMsg = "密码含有非法字符";
        } else if (gender == 0) {
            errorMsg = "请选择性别";
        } else {
            Logger.d("birthday =" + birthday);
            if (!TextUtils.isEmpty(birthday)) {
                return true;
            } else {
                errorMsg = "请选择生日";
            }
        }
        ToastUtils.showToast(errorMsg);
        return false;
    }

    /**
     * Passed to each AreaSelectedDialog and compared in AreaDismissListener to recognise its
     * dismissal.
     */
    private final int requestCode = 104;

    /**
     * A new dialog is built on each call, opening on the current province and city ids.
     */
    private void showAreaDialog() {
        Log.i(TAG, "showAreaDialog");
        AreaSelectedDialog mAreaSelectedDialog = new AreaSelectedDialog(context, requestCode);
        mAreaSelectedDialog.setOnDismissListener(areaDismissListener);
        mAreaSelectedDialog.showDialog("地区", provinceId, cityId);
    }

    /**
     * 选择生日
     */
    private void showBirthdayDialog() {
        // If the current year is N, years from N-70 to N-18 can be picked, and the picker opens on
        // May 14 of N-25.
        int yearTmp = Calendar.getInstance().get(Calendar.YEAR);
        Builder builder = new Builder(this);
        builder.setMinYear(yearTmp - 70);
        builder.setMinMonth(1);
        builder.setMinDay(1);
        builder.setMaxYear(yearTmp - 18);
        builder.setMaxMonth(12);
        builder.setMaxDay(31);
        builder.setSelectYear(yearTmp - 25);
        builder.setSelectMonth(5);
        builder.setSelectDay(14);
        builder.setOnDateSelectedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(int[] selectedDate) {
                // selectedDate holds year, month and day, used as given without the +1 that
                // onDateSet adds. For example [1990, 3, 9] becomes "1990-03-09".
                birthday = selectedDate[0] + "-" + (selectedDate[1] > 9 ? selectedDate[1] : "0" + selectedDate[1]) + "-" + (selectedDate[2] > 9 ? selectedDate[2] : "0" + selectedDate[2]);
                Logger.d("--birthday--" + birthday);
                edit_birthday.setTextColor(ContextCompat.getColor(context, R.color.white));
                edit_birthday.setText(birthday);
                birthdaySelected = true;
                if (editPwd.getText().toString().length() >= 6 && editPwd.getText().toString().length() <= 32 &&areaSelected&&gender != 0 ) {
                    mTvFinish.setEnabled(true);
                } else {
                    mTvFinish.setEnabled(false);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        // The builder is made on every call, but only the first one becomes a dialog, so the
        // listener from the first call stays in use. A call while the dialog is showing closes it
        // instead of showing it again.
        if (birthdayDialog == null) {
            birthdayDialog = builder.create();
        } else if (birthdayDialog.isShowing()) {
            birthdayDialog.dismiss();
            return;
        }
        birthdayDialog.show();
    }

    private LocationListener locationListener;
    private LocationService locationService;


    /**
     * 获取手机 GPS 权限
     */
    private void requestLocationPermission() {
        // RxPermissions emits true only when both location permissions are granted.
        new RxPermissions(this).request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(aBoolean -> startLocation(aBoolean));
    }

    /**
     * Does nothing when permission is denied or the application has no location helper. The
     * listener is created once and registered before the options are set and the service starts.
     */
    private void startLocation(Boolean aBoolean) {
        if (aBoolean) {
            locationService = ((MCallApplication) getApplication()).helper;
            if (locationService == null) {
                Logger.d("locationService == null");
                return;
            }
            if (locationListener == null) {
                locationListener = new LocationListener();
            }
            locationService.registerListener(locationListener);
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
            locationService.start();
        }
    }

    private void stopLocation() {
        if (locationService != null && locationListener != null) {
            locationService.unregisterListener(locationListener);
            locationService.stop();
            // Clearing the reference makes a second stopLocation call do nothing.
            locationService = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters and stops location updates while the activity is still valid, before the
        // superclass tears it down.
        stopLocation();
        super.onDestroy();
    }

    /**
     * The loading dialog and the disabled button block a second submit until a response or error
     * comes back.
     */
    private void submitRegisterInfo() {
        long currentTime = System.currentTimeMillis() / 1000;
        showLoadingDialog(false);
        setBtnEnable(false);
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.ACCOUNT, mobile);
        params.put(RequestKeys.METHOD, "UserRegisterMain");
        params.put("NickName", nickName);
        params.put("Sex", String.valueOf(gender));
        params.put("Birthday", birthday);
        params.put("MessageContent", verificationCode == null ? "" : verificationCode);
        params.put("LoginPassWord", editPwd.getText().toString());
        params.put("City", cityId);
        params.put("Province", provinceId);
        params.put("InviteCode", edInvitationCode.getText().toString());
        // Seconds between now and ApiConfig.lastTime.
        params.put("RegisterSeconds", String.valueOf(currentTime - ApiConfig.lastTime));
        if (code.contains("+")) {
            // Keeps the part after the first "+", so "a+b" becomes "b".
            code = code.split("\\+")[1];
        }
        Map<String, String> fileParams = new HashMap<>();
        // Without a head image the file map is sent empty.
        if (!TextUtils.isEmpty(headImg)) {
            fileParams.put("image", headImg);
        }
        ApiClient.getInstance().registBaseInfo(params, fileParams, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                // On failure the dialog is hidden and the button enabled again so the user can
                // retry.
                super.onError(e);
                hideLoadingDialog();
                setBtnEnable(true);
            }

            @Override
            public void onNext(ApiResponse baseRes) {
                super.onNext(baseRes);
                Logger.d("完善资料 ---- " + baseRes.toString());
                // When the activity is finishing, it returns before hiding the dialog or
                // re-enabling the button.
                if (isFinishing()) {
                    return;
                }
                // On success it logs in with the submitted mobile and password; on failure only
                // the button and dialog are restored, since the observer handles the response
                // itself.
                if (baseRes.isReturnStatus()) {
                    loginWithAccount(mobile,editPwd.getText().toString());
                }
                setBtnEnable(true);
                hideLoadingDialog();
            }
        });
    }


    public void setBtnEnable(boolean b) {
        mTvFinish.setEnabled(b);
    }

    /**
     * Skips null results, location type 167 and results without a province or city. Otherwise it
     * stores the province and city names in the activity fields.
     */
    public class LocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || location.getLocType() == 167 || TextUtils.isEmpty(location.getProvince()) || TextUtils.isEmpty(location.getCity())) {
                return;
            }
            province = location.getProvince();
            cityName = location.getCity();
        }
    }


    /**
     * Shows the chosen birthday; its click opens showBirthdayDialog.
     */
    @BindView(R.id.edit_birthday)
    TextView edit_birthday;

}

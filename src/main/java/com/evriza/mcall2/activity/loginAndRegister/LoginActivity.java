/*
 * Runs the account-and-password login screen, with a drop-down of saved logins, third-party and
 * phone-number login, and links to registration, password recovery and the two agreement pages.
 * onCreate reads the launch extras, then initViews wires the input listeners and prefills the
 * newest saved account. The saved-account popup is built lazily on the first arrow tap, and its
 * adapter's row actions arrive in handleMessage through the handler. Saved history is stored in
 * preferences under "login_history" as JSON and mirrored both in the loginHistory string and the
 * inherited loginHistories list, which must stay in step. Page-view statistics count whole seconds
 * from lastPageTime, which onResume, onPause and the reporting clicks each reset.
 */
package com.evriza.mcall2.activity.loginAndRegister;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evriza.mcall2.adapter.LoginHistoryAdapter;
import com.evriza.mcall2.api.H5Rules;
import com.evriza.mcall2.dialog.MessageDialog;
import com.evriza.mcall2.entity.LoginHistory;
import com.evriza.mcall2.entity.ThirdPartyLoginUser;
import com.evriza.mcall2.entity.event.PhoneNumberEvent;
import com.evriza.mcall2.net.api.ApiConfig;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.ScreenUtils;
import com.evriza.mcall2.util.SpUtils;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.view.LinkSpan;
import com.evriza.mh.R;
import com.elbbbird.android.socialsdk.SocialSDK;
import com.elbbbird.android.socialsdk.model.SocialUser;
import com.elbbbird.android.socialsdk.otto.SSOBusEvent;
import com.orhanobut.logger.Logger;
import com.squareup.otto.Subscribe;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.List;

/**
 * 账号登录界面
 */
public class LoginActivity extends BaseLoginActivity implements Handler.Callback {
    @BindView(R.id.edit_account)
    EditText editAccount;
    @BindView(R.id.edit_pwd)
    EditText editPwd;
    @BindView(R.id.btn_login)
    TextView btnLogin;
    @BindView(R.id.txt_findPwd)
    TextView txtFindPwd;
    @BindView(R.id.txt_regist)
    TextView txtRegist;
    @BindView(R.id.txt_protocol)
    TextView txtProtocol;
    @BindView(R.id.iv_clear_psw)
    ImageView mIvClearPsw;
    @BindView(R.id.iv_clear_num)
    ImageView mIvClearNum;
    @BindView(R.id.iv_down)
    ImageView mIvDown;
    @BindView(R.id.iv_login_btn)
    ImageView ivLoginBtn;
    @BindView(R.id.img_account)
    ImageView img_account;
    @BindView(R.id.img_password)
    ImageView img_password;
    @BindView(R.id.img_logo)
    ImageView mIvLogo;
    @BindView(R.id.account_content)
    RelativeLayout parent;
    @BindView(R.id.ll_quickLogin)
    AutoLinearLayout ll_quickLogin;
    /**
     * Raw JSON last read from preferences. The account watcher runs a cheap substring test on it
     * before parsing, so saveLoginHistory rereads it after every write.
     */
    private String loginHistory;
    private Handler handler;
    private PopupWindow popupWindow;
    private LoginHistoryAdapter adapter;
    private boolean hxLogout;
    MessageDialog dialog;
    /**
     * Second-resolution time of the last resume or page-view report; each report subtracts it to
     * get the stay time.
     */
    private long lastPageTime;
    /**
     * Stops the popup width from being computed more than once.
     */
    private boolean layoutDone = false;
    /**
     * Width of the history popup in pixels. It is only known after the window has focus and the
     * account row has been laid out.
     */
    private int popupWidth;
    /**
     * Page number sent with every statistics report; initTitleBar sets it to 43 or 46 depending on
     * fromVisitor.
     */
    private int pageCode;
    private int fromPageId;
    boolean fromVisitor = false;

    //用户隐私协议
    private void showPrivacyPolicy(View view) {
        H5Rules.getWebViewUrl(this, "SecretRule", "用户隐私政策");
    }

    /**
     * 密码输入框焦点变化监听
     */
    private void updatePwdClearVisibility(View v, boolean hasFocus) {
        // Both conditions are required: the clear icon is hidden whenever the field loses focus,
        // even if it still holds text.
        if (hasFocus && !TextUtils.isEmpty(editPwd.getText().toString())) {
            mIvClearPsw.setVisibility(View.VISIBLE);
        } else {
            mIvClearPsw.setVisibility(View.GONE);
        }
    }

    /**
     * 登录输入框监听事件
     */
    private boolean handleImeAction(TextView v, int actionId, KeyEvent event) {
        // Fires on the keyboard's Done action or a hardware Enter. event is null for plain IME
        // actions, so it is checked before reading its key code. Returning true consumes the
        // action.
        if (actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {//网络请求 handle the actions
            loginWithAccount(editAccount.getText().toString(), editPwd.getText().toString());
            return true;
        }
        return false;
    }

    /**
     * 服务协议
     */
    private void showServiceRule(View view) {
        H5Rules.getWebViewUrl(this, "ServiceRule", "用户服务协议");
    }

    /**
     * 手机输入框焦点变化监听
     */
    private void updateAccountClearVisibility(View v, boolean hasFocus) {
        if (hasFocus && !TextUtils.isEmpty(editAccount.getText().toString())) {
            mIvClearNum.setVisibility(View.VISIBLE);
        } else {
            mIvClearNum.setVisibility(View.GONE);
        }
    }

    /**
     * 配置列表
     */
    private void reportLoginFailed() {
        // Builds the history popup: a ListView backed by LoginHistoryAdapter, which receives the
        // handler so its row actions reach handleMessage. handler is created at the end of
        // onCreate, and this only runs later, from togglePopup.
        View view = View.inflate(context, R.layout.activity_options, null);
        final ListView listView = (ListView) view.findViewById(R.id.list);
        adapter = new LoginHistoryAdapter(context, loginHistories, handler);
        listView.setAdapter(adapter);
        // Height is fixed at dip2px(400). Width comes from popupWidth, which onWindowFocusChanged
        // fills in.
        popupWindow = new PopupWindow(view, popupWidth, ScreenUtils.dip2px(context, 400));
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // The background drawable together with focusable and outside-touchable lets a tap outside
        // close the popup. The dismiss listener then turns the arrow back down, whatever closed
        // it.
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(() -> setArrowDown());
    }

    private void computePopupWidth() {
        // Adds ScreenUtils.dip2px(this, 2) to the laid-out width of the account row.
        // parent.getWidth() is only meaningful after layout.
        popupWidth = parent.getWidth() + ScreenUtils.dip2px(this, 2);
    }

    private void initTitleBar() {
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setVisibility(View.GONE);
        imgLeft = (ImageView) findViewById(R.id.img_left);
        // 统计用页面编号
        if (fromVisitor) {
            imgLeft.setVisibility(View.VISIBLE);
            pageCode = 43;
        } else {
            imgLeft.setVisibility(View.GONE);
            pageCode = 46;
        }
        immersionBar.statusBarDarkFont(true).init();
    }

    private void initViews() {
        // Order matters here. initTitleBar sets pageCode. loadLoginHistory may prefill the account
        // field before the watchers below exist, so that prefill triggers no watcher.
        initTitleBar();
        loadLoginHistory();
        TextPaint paint = editAccount.getPaint();
        TextPaint paint2 = editPwd.getPaint();
        // Bold is decided after the prefill, so a restored account shows bold. From here on the
        // watcher keeps it in step.
        if (TextUtils.isEmpty(editAccount.getText())) {
            paint.setFakeBoldText(false);
        } else {
            paint.setFakeBoldText(true);
        }
        btnLogin.setSelected(false);
        editPwd.setOnEditorActionListener((v, actionId, event) -> handleImeAction(v, actionId, event));
        editAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    img_account.setSelected(false);
                    paint.setFakeBoldText(false);
                    mIvClearNum.setVisibility(View.GONE);
                    mIvLogo.setImageResource(R.drawable.login_logo);
                } else {
                    paint.setFakeBoldText(true);
                    img_account.setSelected(true);
                    mIvClearNum.setVisibility(View.VISIBLE);
                    // The substring test on the raw JSON skips parsing when the typed text appears
                    // nowhere in history. Partial input such as "138" can still pass it. Only an
                    // entry whose num or phone equals the text exactly loads that entry's avatar;
                    // otherwise the default logo remains.
                    if (loginHistory.contains(s.toString())) {
                        List<LoginHistory> loginHistories = parseLoginHistory(loginHistory);
                        // Each non-matching entry before a match resets the logo. break stops at
                        // the first match, so a later entry cannot overwrite its avatar.
                        for (int i = 0; i < loginHistories.size(); i++) {
                            LoginHistory history = loginHistories.get(i);
                            if (s.toString().equals(history.getNum()) || s.toString().equals(history.getPhone())) {
                                ImageLoader.getInstance().loadCircleImage(context, mIvLogo, history.getHeadUrl());
                                break;
                            } else {
                                mIvLogo.setImageResource(R.drawable.login_logo);
                            }
                        }
                    } else {
                        mIvLogo.setImageResource(R.drawable.login_logo);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit so the login button's state follows both fields.
                updateLoginButton();
            }
        });
        editAccount.setOnFocusChangeListener((v, hasFocus) -> updateAccountClearVisibility(v, hasFocus));
        editPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    paint2.setFakeBoldText(false);
                    img_password.setSelected(false);
                    mIvClearPsw.setVisibility(View.GONE);
                } else {
                    paint2.setFakeBoldText(true);
                    img_password.setSelected(true);
                    mIvClearPsw.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
            }
        });
        editPwd.setOnFocusChangeListener((v, hasFocus) -> updatePwdClearVisibility(v, hasFocus));
        txtProtocol.setVisibility(View.VISIBLE);
        // The two LinkSpan pieces are appended to the view's existing text. LinkMovementMethod is
        // what lets the spans receive taps, and long-click is disabled on this text.
        txtProtocol.append(new LinkSpan("《用户服务协议》", R.color.white, view -> showServiceRule(view)));
        txtProtocol.append("及");
        txtProtocol.append(new LinkSpan("《用户隐私政策》", R.color.white, view -> showPrivacyPolicy(view)));
        txtProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        txtProtocol.setLongClickable(false);
        // hxLogout comes from the "hx_logout" extra, which onCreate reads before initViews.
        if (hxLogout) {//环信 另一台手机登录
            showKickedOutDialog();
        }
    }

    /**
     * 加载登录记录
     */
    private void loadLoginHistory() {
        // Defaults to an empty string, so loginHistory is not null when the account watcher calls
        // contains on it.
        loginHistory = SpUtils.getString(this, "login_history", "");
        if (!TextUtils.isEmpty(loginHistory)) {
            loginHistories = parseLoginHistory(loginHistory);
            if (loginHistories != null && !loginHistories.isEmpty()) {
                mIvDown.setVisibility(View.VISIBLE);
                // Entry 0 is the account restored on open: its avatar and number fill the screen.
                // Because this runs before the listeners are attached, the clear icon and account
                // icon state are set here by hand.
                ImageLoader.getInstance().loadCircleImage(context, mIvLogo, loginHistories.get(0).getHeadUrl());
                editAccount.setText(loginHistories.get(0).getNum());
                mIvClearNum.setVisibility(View.VISIBLE);
                AppUtils.editInput(editAccount);
                img_account.setSelected(true);
                return;
            }
        }
        // Reached when nothing is stored or parsing yields no entries; the drop-down arrow is then
        // hidden.
        mIvDown.setVisibility(View.GONE);
    }

    /**
     * 保存登录记录
     */
    private void saveLoginHistory() {
        // Wraps the current list under "data" and serializes it with gson. An empty list still
        // gives a non-empty JSON string, so the parse check below is what hides the arrow in that
        // case.
        loginHistoryMap.clear();
        loginHistoryMap.put("data", loginHistories);
        String s = gson.toJson(loginHistoryMap);
        if (TextUtils.isEmpty(s)) {
            mIvDown.setVisibility(View.GONE);
        } else {
            List<LoginHistory> parseLoginHistory = parseLoginHistory(s);
            Log.d(TAG, "delLocateData: " + s);
            if (parseLoginHistory == null || parseLoginHistory.size() == 0) {
                mIvDown.setVisibility(View.GONE);
            } else {
                mIvDown.setVisibility(View.VISIBLE);
            }
        }
        // Writes, then rereads, so loginHistory matches the stored JSON for the account watcher.
        SpUtils.putString(this, "login_history", s);
        loginHistory = SpUtils.getString(this, "login_history");
    }

    /**
     * 点击下拉图标
     */
    private void togglePopup() {
        // The popup is built on first use; later taps reuse the same window and adapter.
        if (popupWindow == null) {
            reportLoginFailed();
        }
        if (!popupWindow.isShowing()) {
            // Opens below the account row, offset by -2 and -3 pixels. The arrow turns up here,
            // and the dismiss listener turns it back down, including for the dismiss just below.
            popupWindow.showAsDropDown(parent, -2, -3);
            mIvDown.setImageResource(R.drawable.login_up);
        } else {
            popupWindow.dismiss();
        }
    }

    /**
     * 登陆按钮
     */
    private void updateLoginButton() {
        // The button is enabled only when both fields hold text, and ivLoginBtn's selected state
        // mirrors it.
        if (!TextUtils.isEmpty(editAccount.getText().toString()) &&
                !TextUtils.isEmpty(editPwd.getText().toString())) {
            btnLogin.setEnabled(true);
            Logger.d("登录页面 --- 进来了");
        } else {
            btnLogin.setEnabled(false);
        }
        ivLoginBtn.setSelected(btnLogin.isEnabled() ? true : false);
    }

    /**
     * 立即注册
     */
    private void goToRegister() {
        // Both registration timers start from the same second value.
        StatisticsUtils.registerStartTime = System.currentTimeMillis() / 1000;
        StatisticsUtils.registerStepTime = StatisticsUtils.registerStartTime;
        MCallHelper.mobclickAgent(this, "login", "注册账号按钮");
        Intent intent = new Intent();
        intent.setClass(this, RegisterActivity.class);
        // codeType 1 opens RegisterActivity for registration, while goToForgetPassword uses
        // codeType 2 on the same activity. isfromvisitor is forwarded only here.
        intent.putExtra("codeType", 1);
        intent.putExtra("isfromvisitor", fromVisitor);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 忘记密码
     */
    private void goToForgetPassword() {
        Intent intent = new Intent();
        intent.setClass(this, RegisterActivity.class);
        intent.putExtra("codeType", 2);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 另一台手机登录
     */
    private void showKickedOutDialog() {
        Logger.d("环信挤号进来了----");
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // Single-button dialog whose button only dismisses it, leaving the user on this screen to
        // log in again.
        MessageDialog kickedOutDialog = new MessageDialog(this);
        kickedOutDialog.setSingleBtn(true);
        kickedOutDialog.show();
        kickedOutDialog.setMessage("你的账号已在其他平台或被其他用户登录，如果是本人操作，请重新登录。如非本人操作，则密码可能已泄露，建议重新修改密码");
        kickedOutDialog.setYesOnclickListener("重新登录", () -> kickedOutDialog.dismiss());
    }

    private void setArrowDown() {
        mIvDown.setImageResource(R.drawable.login_down);
    }

    /**
     * Entry point for other screens; onCreate reads both extras back. FLAG_ACTIVITY_NEW_TASK
     * allows the start from a context that is not an activity.
     */
    public static void openLoginActivity(Context context, int fromPageId, boolean out) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("from_page_id", fromPageId);
        intent.putExtra("isfromvisitor", out);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The handler is handed to LoginHistoryAdapter in reportLoginFailed. what 1 picks the
        // entry at index "sel_id", and what 2 deletes the entry at index "del_id".
        Bundle bundle = msg.getData();
        int case_id;
        switch (msg.what) {
            case 1:
                case_id = bundle.getInt("sel_id");
                String loginNum = loginHistories.get(case_id).getNum();
                editAccount.setText(loginNum);
                // The cursor is placed at the end. setText also fires the account watcher, which
                // updates the button and icons; the avatar is then loaded directly from the chosen
                // entry.
                editAccount.setSelection(loginNum.length());
                ImageLoader.getInstance().loadCircleImage(context, mIvLogo, loginHistories.get(case_id).getHeadUrl());
                popupWindow.dismiss();
                break;
            case 2:
                case_id = bundle.getInt("del_id");
                // The entry is removed before saving, so the stored JSON drops it. The adapter is
                // notified last, so the visible list redraws after both steps.
                loginHistories.remove(case_id);  //从界面列表移除
                saveLoginHistory();  //更新本地列表
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("requestCode =" + requestCode);
        Logger.d("requestCode =" + requestCode);
        // Only these two request codes are forwarded to SocialSDK.oauthQQCallback; other results
        // go to the superclass alone.
        if (requestCode == 11101 || requestCode == 10102) {
            SocialSDK.oauthQQCallback(requestCode, resultCode, data);
        }
    }

    @OnClick({R.id.btn_login, R.id.txt_findPwd, R.id.txt_regist, R.id.img_weixin, R.id.img_qq,
            R.id.img_left, R.id.iv_clear_num, R.id.iv_clear_psw, R.id.iv_down, R.id.img_phone})
    public void onClick(View v) {
        long newTime;
        String current_account;
        int pagecode;
        int frompage;
        long staytime;
        String desc;
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                break;
            case R.id.btn_login:// 点击登陆按钮
                MCallHelper.mobclickAgent(this, "login", "账号登陆按钮");
                 // Each page-view report passes pageCode, fromPageId and the seconds since
                 // lastPageTime, then resets lastPageTime so the next report counts from this
                 // click. For example, resuming at 1000 s and tapping at 1012 s reports 12.
                 loginWithAccount(editAccount.getText().toString(), editPwd.getText().toString());
                newTime = System.currentTimeMillis() / 1000;
                current_account = MCallHelper.getCurrentAccount();
                pagecode = pageCode;
                frompage = fromPageId;
                staytime = newTime - lastPageTime;
                desc = "手机登录跳转主页面";
                StatisticsUtils.savePV(current_account, "", pagecode, frompage, 20, staytime, 0, 0, desc, "");
                lastPageTime = newTime;
                break;
            case R.id.txt_regist: // 点击注册账号
                goToRegister();
                newTime = System.currentTimeMillis() / 1000;
                // Registration also stamps ApiConfig.lastTime with the current second, as do the
                // WeChat and QQ buttons below.
                ApiConfig.lastTime = newTime;
                current_account = MCallHelper.getCurrentAccount();
                pagecode = pageCode;
                frompage = fromPageId;
                staytime = newTime - lastPageTime;
                desc = "手机登录跳转手机注册页面";
                StatisticsUtils.savePV(current_account, "", pagecode, frompage, 20, staytime, 0, 0, desc, "");
                lastPageTime = newTime;
                break;
            case R.id.img_weixin:
                MCallHelper.mobclickAgent(this, "login", "微信登陆按钮");
                loginWithWeChat();
                ApiConfig.lastTime = System.currentTimeMillis() / 1000;
                break;
            case R.id.img_qq:
                MCallHelper.mobclickAgent(this, "login", "QQ登陆按钮");
                loginWithQQ();
                ApiConfig.lastTime = System.currentTimeMillis() / 1000;
                break;
            case R.id.img_phone:
                MCallHelper.mobclickAgent(this, "login", "手机号登陆按钮");
                startActivity(new Intent(context, LoginPhoneActivity.class));
                break;
            case R.id.txt_findPwd:// 点击忘记密码
                MCallHelper.mobclickAgent(this, "login", "登陆界面-忘记密码按钮");
                goToForgetPassword();
                newTime = System.currentTimeMillis() / 1000;
                current_account = MCallHelper.getCurrentAccount();
                pagecode = pageCode;
                frompage = fromPageId;
                staytime = newTime - lastPageTime;
                desc = "手机登录跳转忘记密码页面";
                StatisticsUtils.savePV(current_account, "", pagecode, frompage, 20, staytime, 0, 0, desc, "");
                lastPageTime = newTime;
                break;
            case R.id.iv_clear_num:
                // Clearing the text fires the account watcher, which hides the clear icon,
                // restores the default logo and disables login.
                editAccount.setText("");
                break;
            case R.id.iv_clear_psw:
                editPwd.setText("");
                break;
            case R.id.iv_down:
                togglePopup();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context must be set before initViews, because loadLoginHistory and the account watcher
        // pass it to ImageLoader.
        context = this;
        setContentView(R.layout.login);
        ButterKnife.bind(this);
        // Both extras are read before initViews, which uses fromVisitor for the title bar and
        // hxLogout for the dialog.
        if (getIntent().hasExtra("hx_logout")) {
            hxLogout = getIntent().getBooleanExtra("hx_logout", false);
        }
        fromVisitor = getIntent().getBooleanExtra("isfromvisitor", false);
        initViews();
        MCallHelper.mobclickAgent(this, "login");
        fromPageId = getIntent().getIntExtra("from_page_id", 0);
        // Created after initViews. This works because the popup that needs the handler is only
        // built on an arrow tap.
        handler = new Handler(this);
    }

    @Override
    protected void onDestroy() {
        editPwd.setOnEditorActionListener(null);
        editPwd.addTextChangedListener(null);
        editPwd.setCursorVisible(false);
        editAccount.setCursorVisible(false);
        editAccount.addTextChangedListener(null);
        editAccount.setOnEditorActionListener(null);
        // Drops pending handler messages so none reaches handleMessage after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        hideLoadingDialog();
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(PhoneNumberEvent phoneNumberEvent) {
        Log.d(TAG, "phoneNum==" + phoneNumberEvent.getPhonenumber());
        // Empty numbers are ignored. A non-empty one passes through the account watcher just like
        // typed input.
        if (!TextUtils.isEmpty(phoneNumberEvent.getPhonenumber())) {
            editAccount.setText(phoneNumberEvent.getPhonenumber());
        }
    }

    /**
     * 第三方登录
     *
     * @param event 第三方登录事件
     */
    @Subscribe
    public void onOauthResult(SSOBusEvent event) {
        // Type 1 carries the user returned by the third-party SDK. Types 2 and 3 only close the
        // loading dialog, and type 2 also shows the error text.
        switch (event.getType()) {
            case 1:
                SocialUser thirdLoginUser = event.getUser();
                Logger.d("thirdLoginUser =" + thirdLoginUser.getName());
                thirdPartyUser = new ThirdPartyLoginUser();
                thirdPartyUser.setHeadimgurl(thirdLoginUser.getAvatar());
                thirdPartyUser.setNickname(thirdLoginUser.getName());
                // The token string from the SDK user is stored as the union id.
                thirdPartyUser.setUnionid(thirdLoginUser.getToken().getToken());
                thirdPartyUser.setSex(thirdLoginUser.getGender());
                thirdPartyUser.setCity(thirdLoginUser.getCity());
                thirdPartyUser.setProvince(thirdLoginUser.getProvince());
                // A SocialUser of type 3 maps to channel 4, and any other type maps to channel 3.
                int channelId = thirdLoginUser.getType() == 3 ? 4 : 3;
                loginWithThirdParty(thirdPartyUser, channelId);
                break;
            case 2:
                hideLoadingDialog();
                ToastUtils.showToast("登录失败：" + event.getErrorMsg());
                break;
            case 3:
                hideLoadingDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the time on the page since the last reset; for example, resuming at 2000 s and
        // pausing at 2045 s gives 45.
        long newTime = System.currentTimeMillis() / 1000;
        String current_account = MCallHelper.getCurrentAccount();
        String desc = "退出手机登录页面";
        StatisticsUtils.savePV(current_account, "", pageCode, fromPageId, 20, newTime - lastPageTime, 0, 0, desc, "");
        lastPageTime = newTime;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the stay-time clock each time the page comes to the front.
        lastPageTime = System.currentTimeMillis() / 1000;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d(TAG, "showPopWindow:  " + layoutDone);
        // The body runs at most once, because layoutDone becomes true after the first pass. Later
        // focus changes keep the first width.
        while (!layoutDone) {
            computePopupWidth();
            layoutDone = true;
        }
    }
}

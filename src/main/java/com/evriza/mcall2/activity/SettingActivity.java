/*
 * Runs the settings screen. onCreate binds the views, wires each row to onClick and loads the push
 * switch from preferences. Every onResume re-queries the server for the app version and
 * account-binding state. Their responses fill the updateApk, apkUrl, hasNewVersion and
 * accountStatus fields, which later clicks rely on. A click either opens another activity or web
 * page, or shows a logout, upgrade or mobile-network dialog. The upgrade path runs from
 * showUpgradeDialog to onUpdateClick, which either downloads directly or goes through the network
 * confirmation first.
 */
package com.evriza.mcall2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.api.H5Rules;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.dialog.MessageDialog;
import com.evriza.mcall2.dialog.UpdateDialog;
import com.evriza.mcall2.entity.bean.AccountStatus;
import com.evriza.mcall2.entity.bean.UpdateApk;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.ApkDownloader;
import com.evriza.mcall2.util.AppUtils;
import com.orhanobut.logger.Logger;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.NetworkUtils;
import com.evriza.mcall2.util.SpUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置中心
 */
public class SettingActivity extends MCallFragmentActivity implements View.OnClickListener {
    private SwitchButton pushSwitch;
    ImageView weixinImage;
    ImageView qqImage;
    ImageView phoneImage;
    private RelativeLayout communityRuleLayout;
    private RelativeLayout liveRuleLayout;
    private RelativeLayout changePasswordLayout;
    private TextView aboutText;
    private RelativeLayout concernLayout;
    private RelativeLayout feedbackLayout;
    private TextView appVersionText;
    private RelativeLayout faqLayout;
    private RelativeLayout versionUpdateLayout;
    private TextView updateVersionText;
    private Button logoutButton;
    private SwitchButton onlineSwitch;
    private TextView titleText;
    private ImageView backButton;
    private Context context;
    /**
     * Shared by checkAppVersion, which clears it before each request so no earlier keys are sent
     * again.
     */
    private Map<String, String> requestParams = new HashMap<>();
    /**
     * Filled by showUpdateInfo from the server response and passed to ApkDownloader by both
     * download paths.
     */
    private String apkUrl = "";//新版app下载地址
    private boolean pushEnabled = true;
    /**
     * Set only in showUpdateInfo. It decides whether the version row opens the upgrade dialog or
     * shows a toast, so while it is true updateApk is non-null.
     */
    private boolean hasNewVersion = false;//是否有新版app
    private UpdateApk updateApk = null;
    /**
     * Null until the binding-state response arrives. Until then the bind-account row ignores
     * clicks.
     */
    private AccountStatus accountStatus;


    /**
     * 获取绑定状态
     */
    private void loadBindingState() {
        // A new map is built on every call, so this request never shares keys with
        // checkAppVersion's requestParams.
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.methodKey, "GetBindingState");
        ApiClient.getInstance().getBindAccountStatus(params, new ResultObserver() {
            @Override
            public void onNext(ApiResponse apiResponse) {
                super.onNext(apiResponse);
                // The response can arrive after the activity has started finishing, and touching
                // the views then is skipped.
                if (isFinishing()) {
                    return;
                }
                Logger.d("获取账号绑定状态 ----- " + apiResponse.toString());
                if (apiResponse.isReturnStatus()) {
                    accountStatus = (AccountStatus) apiResponse.getData();
                    // A successful response with no data leaves the icons and accountStatus as
                    // they were.
                    if (null == accountStatus) {
                        return;
                    }
                    // Each icon's selected state mirrors one binding flag, so the layout can show
                    // bound and unbound accounts differently.
                    weixinImage.setSelected(accountStatus.isIsBindingWeChat());
                    qqImage.setSelected(accountStatus.isIsBindingQQ());
                    phoneImage.setSelected(accountStatus.isIsBindingPhone());

                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // One Intent is created per click and only the branches that start an activity fill it in.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_left://返回
                MCallHelper.mobclickAgent(context, "setting", "返回");
                finish();
                break;
            case R.id.rl_set_versionsupdate://版本更新
                MCallHelper.mobclickAgent(context, "setting", "版本更新");
                // hasNewVersion stays false until a version check has returned a newer version, so
                // a click before the response shows the "already latest" toast.
                if (hasNewVersion) {
                    showUpgradeDialog();//弹出更新apk的提示框
                } else {
                    ToastUtils.showToast("当前已为最新版本");
                }
                break;
            case com.evriza.mh.R.id.rl_bindAccount: //账号绑定
                // Returns before tracking the click, so nothing is logged or opened while the
                // binding state is unknown.
                if (null == accountStatus) {
                    return;
                }
                MCallHelper.mobclickAgent(context, "setting", "账号绑定");
                intent.setClass(context, BindAccountActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The current binding state goes to BindAccountActivity. When the user comes back,
                // onResume reloads it.
                intent.putExtra("account_info", accountStatus);
                startActivity(intent);
                break;
            case R.id.rl_changepassword://修改密码
                MCallHelper.mobclickAgent(context, "setting", "修改密码");
                intent.setClass(context, ChangePasswordsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.rl_concern_mcall://关于考米
                MCallHelper.mobclickAgent(context, "setting", "关于考米");
                intent.setClass(context, ConcernMCallFragmentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.rl_opinionFeedback://意见反馈
                MCallHelper.mobclickAgent(context, "setting", "意见反馈按钮点击");
                intent.setClass(context, OpinionFeedBackActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.rl_faq://常见问题
                MCallHelper.mobclickAgent(context, "setting", "常见问题");
                intent.setClass(context, CommonQuestionActivity.class);
                startActivity(intent);
                break;
            case R.id.but_exitLogin://退出登录
                MCallHelper.mobclickAgent(context, "setting", "退出登录");
                // Keeps a dialog from being built on an activity that is already closing.
                if (isFinishing()) {
                    return;
                }
                showLogoutDialog();
                break;
            case R.id.rl_content_standard://社区规范
                H5Rules.getWebViewUrl(context, "CommunityManagementRule", "社区规范");
                break;
            case R.id.rl_live_standard://直播规范
                H5Rules.getWebViewUrl(context, "LiveRule", "直播规范");
                break;
            case R.id.rl_blackList://黑名单管理
                intent.setClass(context, BlacklistManageActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_userProtocol://用户协议
                H5Rules.getWebViewUrl(context, "ServiceRule", "用户服务协议");
                break;
            case R.id.rl_userPrivacyProtocol://用户隐私政策
                H5Rules.getWebViewUrl(this, "SecretRule", "用户隐私政策");
                break;
            case R.id.rl_logoutAccount://注销账户
                intent.setClass(context, LogoutAccountActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there depends on it.
        setContentView(com.evriza.mh.R.layout.set_activity);
        context = this;
        // initViews must run before setClickListeners and initToggles, because both use the fields
        // it assigns.
        initViews();
        setClickListeners();
        initToggles();
        MCallHelper.mobclickAgent(context, "setting");
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        immersionBar.statusBarDarkFont(true).init();
        // 标题栏
        initTitleBar();
        //账号绑定
        ((RelativeLayout) findViewById(R.id.rl_bindAccount)).setOnClickListener(this);
        weixinImage = ((ImageView) findViewById(com.evriza.mh.R.id.img_weixin));
        qqImage = ((ImageView) findViewById(com.evriza.mh.R.id.img_qq));
        phoneImage = ((ImageView) findViewById(com.evriza.mh.R.id.img_phone));

        communityRuleLayout = ((RelativeLayout) findViewById(com.evriza.mh.R.id.rl_content_standard));
        liveRuleLayout = ((RelativeLayout) findViewById(com.evriza.mh.R.id.rl_live_standard));

        versionUpdateLayout = ((RelativeLayout) findViewById(com.evriza.mh.R.id.rl_set_versionsupdate));
        updateVersionText = ((TextView) findViewById(com.evriza.mh.R.id.tv_updateVersion));
        appVersionText = ((TextView) findViewById(com.evriza.mh.R.id.tv_appVersion));
        appVersionText.setText("当前版本号" + AppUtils.getAppVersion(this));
        aboutText = ((TextView) findViewById(com.evriza.mh.R.id.txt_aboutApp));
        aboutText.setText("关于" + AppUtils.getAppName(this));
        changePasswordLayout = ((RelativeLayout) findViewById(com.evriza.mh.R.id.rl_changepassword));
        concernLayout = ((RelativeLayout) findViewById(com.evriza.mh.R.id.rl_concern_mcall));
        feedbackLayout = ((RelativeLayout) findViewById(com.evriza.mh.R.id.rl_opinionFeedback));
        logoutButton = ((Button) findViewById(com.evriza.mh.R.id.but_exitLogin));
        faqLayout = ((RelativeLayout) findViewById(com.evriza.mh.R.id.rl_faq));

        pushSwitch = (SwitchButton) findViewById(com.evriza.mh.R.id.switch_button);
        // Defaults to true, so a user who never touched the switch sees push as enabled.
        boolean pushState = SpUtils.getBoolean(context, "is_open_push", true);
        pushSwitch.setChecked(pushState);
        // The listener is attached after the stored value is applied, and every later toggle is
        // written back to the same preference key.
        pushSwitch.setOnCheckedChangeListener(this::onPushChecked);
        onlineSwitch = (SwitchButton) findViewById(com.evriza.mh.R.id.online_switchButton);
        onlineSwitch.setOnCheckedChangeListener(this::onOnlineChecked);
        if (User.getInstance().isCanUserAll()) {
            faqLayout.setVisibility(View.VISIBLE);
        } else {
            faqLayout.setVisibility(View.GONE);
        }
        // This block runs after the isCanUserAll check and sets faqLayout again, so its outcome is
        // the visibility faqLayout ends with.
        if (User.getInstance().isCheckSwitch()) {
            faqLayout.setVisibility(View.GONE);
            liveRuleLayout.setVisibility(View.GONE);
        } else {
            faqLayout.setVisibility(View.VISIBLE);
            liveRuleLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initTitleBar() {
        titleText = ((TextView) findViewById(com.evriza.mh.R.id.txt_title));
        titleText.setText(R.string.my_setting);
        backButton = ((ImageView) findViewById(com.evriza.mh.R.id.img_left));
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
    }

    /**
     * 设置点击事件
     */
    private void setClickListeners() {
        // Registers this activity as the listener for rows that initViews stored in fields. Rows
        // with no field are looked up directly below.
        versionUpdateLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        concernLayout.setOnClickListener(this);
        changePasswordLayout.setOnClickListener(this);
        faqLayout.setOnClickListener(this);
        communityRuleLayout.setOnClickListener(this);
        liveRuleLayout.setOnClickListener(this);
        findViewById(com.evriza.mh.R.id.rl_blackList).setOnClickListener(this);
        findViewById(com.evriza.mh.R.id.rl_userPrivacyProtocol).setOnClickListener(this);
        findViewById(com.evriza.mh.R.id.rl_userProtocol).setOnClickListener(this);
        findViewById(com.evriza.mh.R.id.rl_logoutAccount).setOnClickListener(this);
    }

    private void initToggles() {
        // 初始化消息通知状态
        setPushToogle();
        //初始化在线状态
        initOnlineToogle();
    }

    /**
     * 点击推送通知的开关
     *
     * @param button    开关
     * @param isChecked 是否是选中状态
     */
    private void onPushChecked(CompoundButton button, boolean isChecked) {
        Logger.d("isChecked =" + isChecked);
        // The only write to "is_open_push" in this activity. Both reads use it with default true.
        SpUtils.putBoolean(context, "is_open_push", isChecked);
    }

    private void onOnlineChecked(CompoundButton button, boolean isChecked) {
        if (pushEnabled) {
            return;
        }
        Logger.d("online isChecked =" + isChecked);
    }

    public void initOnlineToogle() {
    }

    public void setPushToogle() {
        //当前推送的通知开关状态
        boolean statusBoolean = SpUtils.getBoolean(context, "is_open_push", true);
        pushSwitch.setChecked(statusBoolean);
    }

    /**
     * 显示 Logout 提示框.
     */
    private void showLogoutDialog() {
        // Cancel only dismisses the dialog. Confirm hands the dialog to logoutNow so it can be
        // closed after logging out.
        MessageDialog message = new MessageDialog(this);
        message.show();
        message.setMessage("确定退出当前帐号？");
        message.setNoOnclickListener("取消", message::dismiss);
        message.setYesOnclickListener("确定", () -> logoutNow(message));
    }

    /**
     * 立即logout登录状态.
     */
    private static void logoutNow(MessageDialog message) {
        // Passes false to MCallHelper.logout, then closes the confirmation dialog.
        MCallHelper.logout(false);
        message.dismiss();
    }

    /**
     * 向服务器请求检测app更新.
     */
    private void checkAppVersion() {
        // No version request is made for a signed-out user, so hasNewVersion and the version label
        // keep their current values.
        if (User.getInstance().isSignOut()) {
            return;
        }
        requestParams.clear();
        requestParams.put(RequestKeys.methodKey, "CheckAppVersion");
        ApiClient.getInstance().updateApp(requestParams, new ResultObserver() {
            @Override
            public void onNext(ApiResponse apiResponse) {
                super.onNext(apiResponse);
                Logger.d("更新app ---- " + apiResponse.toString());
                // The guard comes after the log line, so responses that arrive while finishing are
                // still logged but never touch the views.
                if (isFinishing()) {
                    return;
                }
                if (apiResponse.isReturnStatus()) {
                    // This local shadows the field. showUpdateInfo is what stores it into
                    // this.updateApk.
                    UpdateApk updateApk = (UpdateApk) apiResponse.getData();
                    showUpdateInfo(updateApk);
                }
            }
        });
    }

    /**
     * 显示更新信息.
     */
    private void showUpdateInfo(UpdateApk updateApk) {
        // A null update payload returns before any field changes, so hasNewVersion keeps the value
        // from any earlier check.
        if (null == updateApk) {
            return;
        }
        // Stored before the comparison, so the upgrade dialog and downloads can read version,
        // content and type from it.
        this.updateApk = updateApk;
        String currentAppVersion = AppUtils.getAppVersion(context);
        String newVersion = updateApk.getVersion();
        apkUrl = updateApk.getUpdateUrl();
        // AppUtils.isUpdateApp compares the server version with the installed one. If it reports
        // newer, say for version V, the row reads "发现新版本V" in pink and clicks open the upgrade
        // dialog. Otherwise the row reads "暂无新版本" in gray.
        if (AppUtils.isUpdateApp(newVersion, currentAppVersion)) {
            hasNewVersion = true;
            updateVersionText.setText("发现新版本" + newVersion);
            updateVersionText.setTextColor(ContextCompat.getColor(context, R.color.pink_protocol));
        } else {
            updateVersionText.setText("暂无新版本");
            updateVersionText.setTextColor(ContextCompat.getColor(context, R.color.gray_deep));
            hasNewVersion = false;
        }
    }

    //下载apk
    private void downloadApkNow(MessageDialog messageDialog) {
        // The Yes action of the mobile-network dialog. It starts the download with the stored URL
        // and version, then closes that dialog.
        ApkDownloader.getInstance().downLoadApk(context, apkUrl, updateApk.getVersion());
        messageDialog.dismiss();
    }

    /**
     * 提示是否更新版本
     */
    public void showUpgradeDialog() {
        if (isFinishing()) {
            return;
        }
        // A verType of "1" turns on UpdateDialog's forced-update mode. Any other value gives the
        // normal mode.
        boolean isForceUpdate = updateApk.getVerType().equals("1");
        UpdateDialog updateDialog = new UpdateDialog(context, isForceUpdate, 0);
        // The update button goes to onUpdateClick. The ignore button only dismisses, and
        // hasNewVersion stays true, so tapping the version row again reopens the dialog.
        updateDialog.setListener(this::onUpdateClick);
        updateDialog.setNoListener(view -> dismissDialog(updateDialog, view));
        updateDialog.setData(updateApk.getUpdateContent(), updateApk.getVersion());
        updateDialog.show();
    }

    /**
     * 选择忽略更新版本
     *
     * @param updateDialog 版本更新对话框
     * @param view         被点击的按钮
     */
    private static void dismissDialog(UpdateDialog updateDialog, View view) {
        updateDialog.dismiss();
    }

    /**
     * 点击更新后的按钮响应.
     *
     * @param view 响应点击事件的控件View
     */
    private void onUpdateClick(View view) {
        // Only network type 1 downloads directly. Any other type first shows the confirmation
        // dialog that warns about mobile data.
        if (NetworkUtils.getInstance().getNetworkType() != 1) {
            showMobileNetworkDialog();
        } else {
            ApkDownloader.getInstance().downLoadApk(context, apkUrl, updateApk.getVersion());
        }
    }

    /**
     * 弹出当前在移动网络下的提示.
     */
    private void showMobileNetworkDialog() {
        // As with the logout dialog, the dialog is shown before its message and buttons are set.
        // "继续更新" leads to downloadApkNow, which closes it after starting the download.
        MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.show();
        messageDialog.setMessage("您当前使用的是手机网络\n确定要继续更新吗？");
        messageDialog.setNoOnclickListener("稍后再说", messageDialog::dismiss);
        messageDialog.setYesOnclickListener("继续更新", () -> downloadApkNow(messageDialog));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run on every resume, not just once in onCreate, so returning from
        // BindAccountActivity or a download refreshes the binding icons and the version label.
        checkAppVersion();
        loadBindingState();
    }
}

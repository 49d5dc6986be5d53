/*
 * Shows a splash screen with a cached remote welcome image or a bundled one, asks for runtime
 * permissions, then counts down to the next screen. onCreate shows the image, requests permissions
 * and fetches the level lists. The permission result either starts the countdown or first asks for
 * a battery optimization exemption, whose answer returns through onActivityResult with code 1010.
 * startCountdown creates SplashHandler, which ticks each second, starts LoadDataService after 500
 * ms, and loads banners in the background. A zero count, the skip text or a tap on the image leads
 * to jumpToNextPage, which picks the guide, login or main screen and finishes.
 */
package com.evriza.mcall2.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.activity.loginAndRegister.GuideLoginActivity;
import com.evriza.mcall2.activity.loginAndRegister.LoginActivity;
import com.evriza.mcall2.dao.LocalDataManager;
import com.evriza.mcall2.dao.bean.ImageData;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.api.ApiConfig;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.entity.bean.BannerBean;
import com.evriza.mcall2.entity.bean.NewBanner;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.bean.UserLevelList;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.util.LevelListUtils;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.ActivityHandler;
import com.evriza.mcall2.util.NetworkUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.SpUtils;
import com.evriza.mcall2.util.ScreenUtils;
import com.evriza.mcall2.service.LoadDataService;
import com.evriza.mh.R;
import com.coorchice.library.SuperTextView;
import com.orhanobut.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 闪屏页
 */
public class SplashActivity extends MCallFragmentActivity {

    /**
     * Message code for one countdown tick; SplashHandler reschedules it until the count reaches
     * zero.
     */
    private final int msgJump = 0x3e9;

    /**
     * Message code that makes SplashHandler start LoadDataService once.
     */
    private final int msgStartService = 0x3eb;

    /**
     * Length of the countdown in seconds. showWelcomeImage lowers it to 1 before startCountdown
     * copies it into countdown.
     */
    private int jumpSeconds = 3;

    @BindView(R.id.tv_countTime)
    SuperTextView tvJump;

    @BindView(R.id.iv_flashBg)
    ImageView ivSplash;

    /**
     * Ticks left; SplashHandler decrements it once per msgJump message.
     */
    private int countdown;

    /**
     * Null until startCountdown runs, which is why onDestroy checks it before clearing messages.
     */
    private SplashHandler handler;

    /**
     * Filled by the loadBannerInfo callback. If the response has not arrived when jumpToNextPage
     * runs, it is still null and the guide is skipped.
     */
    private List<BannerBean> banners;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When other activities already sit below this one in the task, the splash closes at once
        // instead of starting over the running app.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        hideNavigationBar();
        setContentView(R.layout.splash_activity);
        ButterKnife.bind(this);
        // immersionBar comes from the base activity; the layout's top_view stands in for the
        // status bar in full-screen mode.
        immersionBar.statusBarView(R.id.top_view).fullScreen(true).statusBarDarkFont(true).init();

        //显示开机启动页
        showWelcomeImage();

        //需要权限
        RxPermissions rxPermissions = new RxPermissions(SplashActivity.this);
        // RxPermissions emits one combined boolean, which is true only when all four permissions
        // are granted.
        rxPermissions
                .request(
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO
                )
                .subscribe(hasPermission -> onPermissionResult(hasPermission));

        //预先加载数据
        loadLevelList();
    }

    /**
     * Every branch reaches startCountdown, either directly or after the battery settings screen
     * returns. ApiConfig.initialized is set only on a grant, and it gates the device id fetch in
     * startCountdown.
     */
    private void onPermissionResult(Boolean hasPermission) {
        if (hasPermission) {
            ApiConfig.initialized = true;
            if (!isIgnoringBatteryOptimizations()) {
                requestIgnoreBatteryOptimizations();
            } else {
                startCountdown();
            }
        } else {
            startCountdown();
        }
    }

    /**
     * 点击 Banner 跳转页面
     *
     * @param target   目标地址
     * @param position 图片标题
     * @param v        当前 view
     */
    private void onBannerClick(String target, String position, View v) {
        // An empty target means the image has no link, so a tap does not leave the splash.
        if (TextUtils.isEmpty(target)) {
            return;
        }
        // Removing the pending tick stops the handler from calling jumpToNextPage a second time.
        handler.removeMessages(msgJump);
        jumpToNextPage();

        // The target is opened after the next page has been started and this activity has been
        // finished.
        AppUtils.jumpToTargetView(target, position);
    }

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        //如果当前手机没有获取到 OAID
        if (TextUtils.isEmpty(SpUtils.getString(context, "OAID", "")) && ApiConfig.initialized) {
            // Device ids are fetched only when no OAID is stored yet and the permissions were
            // granted.
            NetworkUtils.getInstance().getAllDeviceIds(context);
        }

        countdown = jumpSeconds;
        handler = new SplashHandler(this);
        // The first tick comes after one second. With jumpSeconds 3 the text shows 2, then 1, and
        // the third tick jumps after about three seconds. With jumpSeconds 1 the first tick jumps.
        handler.sendEmptyMessageDelayed(msgJump, 1000);

        //发送消息，启动服务
        handler.sendEmptyMessageDelayed(msgStartService, 500);

        //预先加载数据
        loadBannerInfo();
    }

    /**
     * 是否获取无视电池优化策略权限
     *
     * @return 返回 true 说明已经获取, 否则没有获取
     */
    private boolean isIgnoringBatteryOptimizations() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isIgnoring = false;
        if (powerManager != null) {
            // Before API 23 there is no battery optimization, so the app counts as exempt. A null
            // PowerManager leaves the result false, which leads to a request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                isIgnoring = powerManager.isIgnoringBatteryOptimizations(getPackageName());
            } else {
                isIgnoring = true;
            }
        }
        return isIgnoring;
    }

    /**
     * 获取魅力、财富等级列表
     */
    private void loadLevelList() {
        // 加入api 的map中
        Map<String, String> map = new HashMap<>();
        // The callback only fills lookup data in LevelListUtils, so the splash never waits for it.
        map.put(RequestKeys.METHOD, "GetLevelList");
        ApiClient.getInstance().getLevelList(map, new ResultObserver() {
            @Override
            public void onNext(ApiResponse value) {
                super.onNext(value);
                Logger.d("魅力财富等级列表 --- " + value.toString());
                // Stops the response from touching a splash that is already closing.
                if (isFinishing()) {
                    return;
                }
                if (value.isReturnStatus()) {
                    UserLevelList levelList = (UserLevelList) value.getData();

                    if (null != levelList) {
                        //魅力、财富等级
                        UserLevelList.OnlyOneDataBean onlyOneData = levelList.getOnlyOneData();
                        // Passes the charm and wealth lists to LevelListUtils for later use by
                        // other screens.
                        LevelListUtils.list2CharmListMap(onlyOneData.getCharmList());
                        LevelListUtils.list2WealthListMap(onlyOneData.getWealthList());
                    }
                }
            }
        });

    }


    /**
     * 显示启动图片
     */
    private void showWelcomeImage() {
        // 读取本地保存的开机启动数据
        ImageData shareData = LocalDataManager.getInstance().getWelcomeImage();
        // Stays null when nothing is saved locally, which selects the bundled image path.
        String bgUrl = null;
        // 标题与跳转URL
        String position = "";
        String target = "";

        if (null != shareData) {
            bgUrl = shareData.getImg();
            target = shareData.getUrl();
            position = shareData.getTitle();
        }
        Logger.d("bgUrl == " + bgUrl);

        if (TextUtils.isEmpty(bgUrl)) {
            // Both screen types get the same bundled background here.
            if (ScreenUtils.isAllScreenDevice(this)) {
                ivSplash.setImageResource(R.drawable.welcome_bg);
                Logger.d("全面屏 --- 1");
            } else {
                ivSplash.setImageResource(R.drawable.welcome_bg);
            }
            // Without a remote image the splash lasts one second and hides the skip text, since
            // nothing can be tapped.
            jumpSeconds = 1;
            tvJump.setVisibility(View.GONE);

        } else {
            tvJump.setVisibility(View.VISIBLE);
            // Starts at the full count; each tick in SplashHandler rewrites the text.
            tvJump.setText((jumpSeconds) + " 跳过");
            // 加载图片
            ImageLoader.getInstance().loadCacheFile(context, ivSplash, bgUrl, R.drawable.welcome_bg_x);
            // 设置图片点击事件
            final String url = target;
            // Effectively final copies are needed so the lambda can capture them.
            String finalPosition = position;
            ivSplash.setOnClickListener(v -> onBannerClick(url, finalPosition, v));
        }
    }

    private void loadBannerInfo() {
        Logger.d("getGuideListData");
        // 加入api 的map中
        Map<String, String> map = new HashMap<>();
        map.put(RequestKeys.METHOD, "GetBannerInfo");
        map.put("AutoID", "3028");
        ApiClient.getInstance().getBannerInfo(map, new ResultObserver() {
            @Override
            public void onNext(ApiResponse value) {
                super.onNext(value);
                // The response may arrive after the page has jumped, so it is ignored once the
                // activity is finishing.
                if (isFinishing()) {
                    return;
                }
                Logger.d("轮播图  --- " + value.toString());
                if (value.isReturnStatus()) {
                    NewBanner bannerData = (NewBanner) value.getData();
                    // 添加轮播图数据
                    banners = bannerData.getOnlyOneData();
                }
            }
        });

    }

    @OnClick({R.id.tv_countTime})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_countTime) {
            // Cancels the scheduled tick before jumping, the same way a banner click does.
            handler.removeMessages(msgJump);
            jumpToNextPage();
        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Clears both the tick and the service message, so nothing jumps or starts the service
            // after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        // adDialog belongs to the base activity; dismissing it here keeps the window from being
        // left attached.
        if (adDialog != null && adDialog.isShowing()) {
            adDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 跳转到新的页面
     */
    private void jumpToNextPage() {

        // 首次启动或 Version Code 有更新时展示引导页

        int versionCode = 0;
        try {
            // If the package lookup fails, versionCode stays 0, so a version change cannot trigger
            // the guide.
            versionCode = this.getPackageManager().getPackageInfo(MCallApplication.getInstance().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        int localVersionCode = SpUtils.getInt(context, "app_version_code", 0);
        Logger.d("PreferenceUtils =" + SpUtils.getBoolean(this, "is_first_show_guide"));
        // The guide appears only when banners loaded and either it was never shown or the
        // installed version is newer. For example, stored 5 and installed 6 shows the guide and
        // stores 6.
        if (banners != null && !banners.isEmpty()) {
            if (!SpUtils.getBoolean(this, "is_first_show_guide", false) || versionCode > localVersionCode) {
                //执行打开引导页面
                GuideActivity.openGuideActivity(context, banners);
                SpUtils.putBoolean(context, "is_first_show_guide", true);
                SpUtils.putInt(context, "app_version_code", versionCode);
            } else {
                goToLoginOrMain();
            }
        } else {
            goToLoginOrMain();
        }
        // Reached on every path, so the splash is removed after any jump.
        finish();
    }


    /**
     * 符合条件 --- 直接进入主页面
     * 不符合条件 --- 进入登录页面/引导页面
     */
    private void goToLoginOrMain() {
        // Tourist mode skips the token check and goes straight to the main page.
        boolean touristModeOpened = MCallApplication.getInstance().isTouristModeOpened();
        if (!touristModeOpened) {
            Logger.d("当前值 ---- " + User.getInstance().isFirstLogin());
            //如果当前登录用户 token 为空或者是首次登录 --- 进入登录页
            if (TextUtils.isEmpty(User.getInstance().getUserToken())
                    || User.getInstance().isFirstLogin()) {
                Intent intent = new Intent(context, LoginActivity.class);
                // The flag defaults to true, so GuideLoginActivity is used unless the flag was
                // stored as false. This overrides the class given to the constructor.
                if (SpUtils.getBoolean(getApplicationContext(), "is_to_guide_login_activity", true)) {
                    intent.setClass(context, GuideLoginActivity.class);
                } else {
                    intent.setClass(context, LoginActivity.class);
                }
                // NEW_TASK is set because the splash finishes right after this call.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return;
            }
        }
        //直接进入主页面
        MainActivity.openMainActivity(context);
    }


    protected void hideNavigationBar() {
        Window window = getWindow();
        WindowManager.LayoutParams window_lps = window.getAttributes();
        int flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // Replaces all system UI flags with only the hide navigation flag.
        window_lps.systemUiVisibility = flag;
        window.setAttributes(window_lps);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("--- onActivityResult --- : " + requestCode + " resultCode: " + resultCode);
        // Matches the request code used in requestIgnoreBatteryOptimizations. The countdown starts
        // whatever the user chose, with a toast warning on cancel.
        if (requestCode == 1010) {
            if (resultCode == RESULT_CANCELED) {
                ToastUtils.showToast("取消该权限可能会影响您的在线状态");
            }
            startCountdown();
        }
    }


    /**
     * As an inner class, it reads tvJump, countdown and handler directly from the enclosing
     * splash.
     */
    class SplashHandler extends ActivityHandler<SplashActivity> {

        SplashHandler(SplashActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msgJump:
                    // Example: a count of 2 becomes 1, shows "1 跳过" and schedules another tick. A
                    // count of 1 becomes 0 and jumps.
                    countdown--;
                    if (countdown > 0) {
                        tvJump.setText(countdown + " 跳过");
                        handler.sendEmptyMessageDelayed(msgJump, 1000);
                    } else {
                        handler.removeMessages(msgJump);
                        jumpToNextPage();
                    }
                    break;
                case msgStartService:
                    //启动相关数据的服务
                    Intent intent = new Intent(getApplicationContext(), LoadDataService.class);
                    startService(intent);
                    // Clears any duplicate start message so the service is started once per
                    // scheduled message.
                    handler.removeMessages(msgStartService);
                    break;
            }
        }
    }


    public void requestIgnoreBatteryOptimizations() {
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            // Some devices have no screen for this action. Then, as after an exception, the
            // countdown starts at once so the splash does not stall.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, 1010);
            } else {
                Logger.d("-- Activity null --");
                startCountdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
            startCountdown();
        }
    }
}

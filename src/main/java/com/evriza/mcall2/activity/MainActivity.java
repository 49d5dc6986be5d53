/*
 * Hosts the app's home screen: a four-page ViewPager driven by a foot menu, plus app-wide
 * listeners that live as long as this activity. onCreate binds the views, registers on the
 * EventBus, starts the polling service, the phone-state listener and the headset receiver, then
 * queues delayed handler messages. At startup, a chain of dialogs (version check, popup ad and
 * pass-through steps) advances one step per DealDialogEvent through the shared dialogSequence
 * counter. EventBus subscribers refresh the unread badge, switch tabs, warn about low call
 * balance, hang up network calls, track live-line counts and open the floating player. onDestroy
 * undoes the registrations and services in turn.
 */
package com.evriza.mcall2.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.activity.loginAndRegister.LoginActivity;
import com.evriza.mcall2.adapter.MainFragmentAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.constant.AppConstants;
import com.evriza.mcall2.dao.LocalDataManager;
import com.evriza.mcall2.dialog.MessageDialog;
import com.evriza.mcall2.dialog.NoMoneyCallDialog;
import com.evriza.mcall2.dialog.PopupAdDialog;
import com.evriza.mcall2.dialog.UpdateDialog;
import com.evriza.mcall2.dialog.UserUpdateDialog;
import com.evriza.mcall2.entity.LivePushInfo;
import com.evriza.mcall2.entity.bean.UpdateApk;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.DealDialogEvent;
import com.evriza.mcall2.entity.event.ExitSuccessEvent;
import com.evriza.mcall2.entity.event.FloatingPermissionEvent;
import com.evriza.mcall2.entity.event.LiveLineEvent;
import com.evriza.mcall2.entity.event.MainFragmentChildIndexEvent;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.entity.event.PhoneStateEvent;
import com.evriza.mcall2.entity.event.PlayerItemContentEvent;
import com.evriza.mcall2.entity.event.ReceiveChatMessageEvent;
import com.evriza.mcall2.entity.event.SetRecommendIndexEvent;
import com.evriza.mcall2.entity.event.SetRemindCountEvent;
import com.evriza.mcall2.entity.event.UserLevelUpdateEvent;
import com.evriza.mcall2.entity.event.ZegoEvent;
import com.evriza.mcall2.floatWindow.FloatService;
import com.evriza.mcall2.floatWindow.FloatWindowManager;
import com.evriza.mcall2.floatWindow.model.FloatCallInfo;
import com.evriza.mcall2.floatWindow.manager.FloatDataManager;
import com.evriza.mcall2.floatWindow.manager.FloatPlayerManager;
import com.evriza.mcall2.player.MusicPlayer;
import com.evriza.mcall2.media.MusicPlayer2;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.service.HeadsetPlugReceiver;
import com.evriza.mcall2.service.PhoneCallStateListener;
import com.evriza.mcall2.service.PollingService;
import com.evriza.mcall2.service.RefreshNetCallStateService;
import com.evriza.mcall2.util.ApkDownloader;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.DateHelper;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.NetworkUtils;
import com.evriza.mcall2.util.PermissionUtils;
import com.evriza.mcall2.util.ServiceUtils;
import com.evriza.mcall2.util.SpUtils;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.view.NotScrollViewPager;
import com.evriza.mcall2.view.widget.LivePushView;
import com.evriza.mcall2.view.widget.MainActivityFootMenu;
import com.evriza.mcall2.call.CallManager;
import com.evriza.mcall2.live.LiveLoginManager;
import com.evriza.mh.R;
import com.orhanobut.logger.Logger;
import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends MCallFragmentActivity {

    /**
     * ButterKnife.bind in onCreate fills these three views; they are null before that call, so
     * initFootMenu and initViewPager must run after it.
     */
    @BindView(R.id.viewPager)
    NotScrollViewPager viewPager;
    @BindView(R.id.rl_footMenu)
    MainActivityFootMenu rlFootMenu;
    @BindView(R.id.livePushView)
    LivePushView livePushView;

    /*菜单项*/
    private final int menuCode0 = 10;
    private final int menuCode1 = 20;
    private final int menuCode2 = 30;
    private final int menuCode3 = 40;

    /**
     * Passed to the foot menu in initFootMenu; the codes it reports back go to selectTab, which
     * maps 10, 20, 30 and 40 to pages 0 to 3, so a new code needs a matching case there.
     */
    private final int[] menuCodes = new int[]{menuCode0, menuCode1, menuCode2, menuCode3};

    /**
     * Created once in showPopupAd and reused on later calls, keeping the single dismiss listener
     * that advances the dialog chain.
     */
    private PopupAdDialog popupAdDialog;
    /**
     * Set only when the version check returns a non-empty download URL; downloadUpdate reads this
     * field, so the mobile-network confirmation depends on a prior successful checkAppVersion.
     */
    private UpdateApk updateApk;
    /*网络通话余额不足-提示*/
    private MessageDialog rechargeDialog;
    /**
     * Shown instead of rechargeDialog when the user's VIP type is 1; it has a single button.
     */
    private MessageDialog singleTipDialog;
    /**
     * Shown when a three-minute balance tip arrives with an empty message; its dismiss listener
     * decides between recharge and carrying on.
     */
    private NoMoneyCallDialog confirmDialog;

    /*网络电话信息轮询*/
    private Intent pollingIntent;
    /*电话状态、耳机变化*/
    private PhoneCallStateListener phoneStateListener;
    /**
     * Null until registerHeadsetReceiver runs; onDestroy unregisters it only when it is non-null.
     */
    private HeadsetPlugReceiver headsetReceiver;

    /**
     * Built in the constructor and set to null at the end of onDestroy; each what code below has
     * one case in handleMessage, and a code without a case does nothing.
     */
    private Handler handler;
    public final int msgJumpTarget = 1002;
    public final int msgHideExit = 1003;
    public final int msgDealDialog = 1004;
    public final int msgNetCall = 1005;
    public final int msgUploadContacts = 1007;
    /**
     * SpUtils keys: the first stores when the popup ad was last shown, the second the account it
     * was shown to; shouldShowAdToday reads both and showPopupAd writes both.
     */
    private String showAddTimeKey = "show_add_last_tiem";
    private String lastLoginAccountKey = "lasttime_login_account_add";
    /**
     * True for 3 seconds after the first back press; the delayed msgHideExit message sets it back
     * to false.
     */
    private boolean exitPending = false;
    /**
     * Current step of the startup dialog chain, starting at 1; each DealDialogEvent adds its num
     * and reruns dealDialogSequence, so steps only move forward.
     */
    private int dialogSequence = 1;

    private Context context;
    /**
     * 当前选择的索引
     */
    private int currentIndex = 0;  //默认选那个就设置那个

    /**
     * The handler is built before onCreate; a Handler with no Looper argument binds to the
     * constructing thread's looper, and activities are constructed on the main thread, so all
     * messages run there.
     */
    public MainActivity() {
        context = this;
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case msgHideExit:
                        exitPending = false;
                        break;
                    case msgJumpTarget:
                        // targetStr is read when the message is handled, not when it was sent, so
                        // a setIntent in onNewIntent during the 500 ms delay changes the jump
                        // target.
                        String target = getIntent().getStringExtra("targetStr");
                        AppUtils.jumpToTargetView(target, "");
                        break;
                    case msgDealDialog:
                        dealDialogSequence();
                        break;
                    case msgNetCall:
                        Logger.d("MSG_HAVE_NET_CALL");
                        openNetCallInfo();
                        break;
                    case msgUploadContacts:
                        uploadContacts();
                        break;
                }
            }
        };
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a context that is not an activity, such as
     * a service or the application.
     */
    public static void openMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Every callback is empty; it is added in initViewPager and removed in onDestroy.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    @Override
    public void onBackPressed() {
        // A second press inside the 3-second window sends the task to the background rather than
        // finishing, so this activity, its listeners and services keep running.
        if (exitPending) {
            // A page view is reported only when a non-empty value is stored under analyis_key.
            String analysis_key = SpUtils.getString(this, "analyis_key");
            if (!TextUtils.isEmpty(analysis_key)) {
                StatisticsUtils.analysisPV(analysis_key);
            }
            moveTaskToBack(true);
        } else {
            exitPending = true;
            ToastUtils.showShortToast("再按一次退出本程序");
            // Dropping any pending msgHideExit first keeps a single timer, so the window always
            // ends 3 s after the latest arming.
            handler.removeMessages(msgHideExit);
            handler.sendEmptyMessageDelayed(msgHideExit, 3000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        ButterKnife.bind(this);

        initFootMenu();
        initViewPager();

        // Registration comes before sendInitialMessages, so when the delayed first dialog step
        // posts DealDialogEvent this activity is already subscribed to receive it.
        EventBus.getDefault().register(this);
        if (pollingIntent == null) {
            pollingIntent = new Intent(this, PollingService.class);
        }
        // startService is called on every onCreate; onDestroy stops the same intent.
        startService(pollingIntent);
        /*来电监听*/
        startPhoneListener();
        /*耳机监听*/
        registerHeadsetReceiver();

        sendInitialMessages();

        // Closes any LoginActivity still on the stack once the home screen exists.
        ActivityStack.getInstance().finish(LoginActivity.class.getSimpleName());

    }

    /**
     * 读取底部菜单索引，并通知首页选中对应的子页面
     */
    private void handleIntentExtras() {
        // Called only from onNewIntent, and only when footMenuIndex is present.
        if (getIntent().hasExtra("footMenuIndex")) {
            String menuIndex = getIntent().getStringExtra("footMenuIndex");
            Logger.d("footMenuIndex =" + menuIndex);
            if (!TextUtils.isEmpty(menuIndex)) {
                try {
                    // "2" sets index 2; a non-numeric value such as "x" throws, the exception is
                    // swallowed and currentIndex keeps its previous value.
                    currentIndex = Integer.valueOf(menuIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Logger.d("currentIndex =" + currentIndex);
            }
        }

        /*子索引*/
        if (getIntent().hasExtra("childViewIndex")) {
            String childIndex = getIntent().getStringExtra("childViewIndex");
            // The child index goes out as the raw string, posted even when it is empty or null;
            // receivers must parse it.
            EventBus.getDefault().post(new MainFragmentChildIndexEvent(childIndex));

            Logger.d("childViewIndex =" + childIndex);
        }
    }

    /*选中指定项*/
    private void selectTab(int clickCode) {
        Logger.d("clickCode =" + clickCode);
        // Codes other than the four menu codes leave the current page unchanged.
        switch (clickCode) {
            case 10:
                viewPager.setCurrentItem(0);
                break;
            case 20:
                viewPager.setCurrentItem(1);
                break;
            case 30:
                viewPager.setCurrentItem(2);
                break;
            case 40:
                viewPager.setCurrentItem(3);
                break;
        }
    }

    /*余额不足 dialog 充值*/
    private void goRecharge(Context activity) {
        MCallHelper.mobclickAgent(context, "netcall_talking", "余额不足3分钟弹窗充值");
        // isActive is set back to true so later three-minute tips can show a dialog again after
        // the user goes to recharge.
        MyBalanceActivity.openRechargeActivity(activity, 13, 3);
        NetWorkCallWaittingActivity.isActive = true;
        rechargeDialog.dismiss();
    }


    /**
     * 余额不足弹窗关闭
     */
    private void onNoMoneyDialogDismissed(Context activity, DialogInterface dialog) {
        // The dialog's own confirm flag, read after dismissal, chooses between opening the
        // recharge page and only logging that the user kept calling.
        if (confirmDialog.isConfirm()) {
            MCallHelper.mobclickAgent(activity, "netcall_talking", "余额不足3分钟弹窗充值");
            MyBalanceActivity.openRechargeActivity(activity, 13, 3);
            NetWorkCallWaittingActivity.isActive = true;
        } else {
            MCallHelper.mobclickAgent(activity, "netcall_talking", "余额不足3分钟弹窗继续拨打");
        }
    }

    private void showNoMoneyDialog(final Context activity, String msg) {
        Logger.d("showNoMoneyDialog =" + NetWorkCallWaittingActivity.isActive);

        // NetWorkCallWaittingActivity.isActive acts as a gate: while it is false no balance dialog
        // of any kind appears.
        if (!NetWorkCallWaittingActivity.isActive)
            return;

        // No warning is shown while MyBalanceActivity is on the stack, since the user is already
        // on the recharge page.
        if (ActivityStack.getInstance().isExistActivity(MyBalanceActivity.class.getSimpleName())) {
            return;
        }

        MCallHelper.mobclickAgent(activity, "netcall_talking", "余额不足3分钟弹窗");

        // An empty message selects the three-minute dialog and closes the gate, so repeated tips
        // are silent until a recharge path sets isActive true again.
        if (TextUtils.isEmpty(msg)) {
            NetWorkCallWaittingActivity.isActive = false;
            /*余额不足3分钟*/
            if (confirmDialog == null || !confirmDialog.isShowing()) {
                confirmDialog = new NoMoneyCallDialog(activity, -1);
                confirmDialog.setOnDismissListener(dialog -> onNoMoneyDialogDismissed(activity, dialog));
            }

            if (!confirmDialog.isShowing()) {
                confirmDialog.show();
            }
        } else {
            // VIP type 1 gets an acknowledge-only tip; every other type gets the offer to open VIP
            // plus a dismiss button.
            if (User.getInstance().getVipType() == 1) {
                if (singleTipDialog != null && singleTipDialog.isShowing())
                    return;
                singleTipDialog = new MessageDialog(activity);
                singleTipDialog.setMessage(msg);
                singleTipDialog.setYesOnclickListener("知道了", () -> dismissSingleTipDialog());
                singleTipDialog.setSingleBtn(true);
                if (singleTipDialog.isShowing())
                    return;

                singleTipDialog.show();
            } else {
                if (rechargeDialog != null && rechargeDialog.isShowing())
                    return;
                rechargeDialog = new MessageDialog(activity);
                rechargeDialog.setMessage(msg);
                rechargeDialog.setYesOnclickListener("马上开通VIP", () -> goRecharge(activity));
                rechargeDialog.setNoOnclickListener("知道了", () -> dismissRechargeDialog());
                if (rechargeDialog.isShowing())
                    return;
                rechargeDialog.show();
            }
        }
    }

    /**
     * Used as the popup ad's dismiss listener, so closing the ad moves the dialog chain to its
     * next step.
     */
    private static void postNextDialogEvent(DialogInterface dialog) {
        EventBus.getDefault().post(new DealDialogEvent(1));
    }

    /**
     * Uses the updateApk field rather than a parameter, so it needs the value stored by
     * checkAppVersion.
     */
    private void downloadUpdate(MessageDialog dialog) {
        ApkDownloader.getInstance().downLoadApk(context, updateApk.getUpdateUrl(), updateApk.getVersion());
        dialog.dismiss();
    }

    /**
     * Type 1 opens the install page, type 2 downloads; any other type does nothing.
     * checkAppVersion always passes 2.
     */
    private void handleUpdateType(UpdateApk data, int updateType) {
        Logger.d("update type =" + updateType);
        switch (updateType) {
            case 1:
                /*跳打开安装*/
                InstallApkActivity.openInstallApkActivity(context);
                break;
            case 2:
                /*下载安装*/
                ApkDownloader.getInstance().downLoadApk(context, data.getUpdateUrl(), data.getVersion());
                break;
        }
    }

    private void onUpdateConfirm(UpdateApk updateApk, int updateType, View v) {

        // Only network type 1 starts the update right away; any other type shows the
        // mobile-network confirmation first.
        int networkType = NetworkUtils.getInstance().getNetworkType();
        if (networkType == 1) {
            handleUpdateType(updateApk, updateType);
        } else {
            showMobileUpdateDialog();
        }
    }

    /**
     * Always leaves the call room and stops RefreshNetCallStateService; the server report follows
     * only when the float call info holds a user with a non-empty order id.
     */
    private void logoutNetCall(String msg) {
        CallManager.getInstance().logoutRoom();
        AppUtils.stopService(RefreshNetCallStateService.class, RefreshNetCallStateService.class.getName());

        if (FloatCallInfo.getInstance().getUserInfo() == null) {
            return;
        }

        if (TextUtils.isEmpty(FloatCallInfo.getInstance().getUserInfo().getOrderid())) {
            return;
        }

        Map<String, String> params = new HashMap<>();

        params.put("OrderID", FloatCallInfo.getInstance().getUserInfo().getOrderid());
        // Type is sent as "2" and Remark carries the caller's reason, such as the phone-state or
        // Zego message.
        params.put("Type", String.valueOf(2));
        params.put("Remark", msg);
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        params.put(RequestKeys.METHOD, "RefreshCallOrder");
        // The reply is only logged; nothing here retries or reacts to a failed report.
        ApiClient.getInstance().refreshCallStatus(params, new ResultObserver() {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                Logger.d("网络通话主叫等待页面 挂断电话 --- " + response.toString());
            }
        });
    }

    /*取消更新*/
    private void onUpgradeCancel(boolean verType, View v) {
        // A forced update cannot be skipped: declining closes every other activity and this one.
        // An optional update just advances the dialog chain.
        if (verType) {
            /*强制更新*/
            ActivityStack.getInstance().finishOther(MainActivity.class.getSimpleName());
            finish();
        } else {
            /*不强制更新*/
            EventBus.getDefault().post(new DealDialogEvent(1));
        }
    }

    /**
     * Returns false when signed out; otherwise true for a first-ever display or a different
     * account, and for the same account only after the time test passes.
     */
    private boolean shouldShowAdToday(String key_add_time, String key_add_account) {
        if (User.getInstance().isSignOut()) {
            return false;
        }
        Long now_time = DateHelper.getInstance().getSeconde();
        Long last_add_time = Long.parseLong(SpUtils.getString(this, key_add_time, "0"));
        // The stored value is subtracted from the current one and divided by 3,600,000; a
        // difference of 86,400,000 gives 24 and passes, 86,399,999 gives 23 and fails.
        Long time = (now_time - last_add_time) / (1000 * 3600);
        boolean isOver24hours = time >= 24L;
        Logger.d("isOver24hours =" + isOver24hours);

        String last_login_account = SpUtils.getString(this, key_add_account, "");
        Logger.d("lastAccount =" + last_login_account);
        // No stored account means the ad has never been recorded, so it is shown regardless of
        // time.
        if (TextUtils.isEmpty(last_login_account)) {
            return true;
        }
        //账号不一样 返回true
        if (!MCallHelper.getCurrentAccount().equals(last_login_account)) {
            return true;
        } else {
            return isOver24hours && MCallHelper.getCurrentAccount().equals(last_login_account);
        }
    }

    private void sendInitialMessages() {
        // When a non-empty targetStr is present, only the jump is queued and the dialog chain is
        // not started from here.
        if (getIntent().hasExtra("targetStr") && !TextUtils.isEmpty(getIntent().getStringExtra("targetStr"))) {
            handler.sendEmptyMessageDelayed(msgJumpTarget, 500);
        } else {
            handler.sendEmptyMessageDelayed(msgDealDialog, 500);
        }

        /*写入通讯录*/
        handler.sendEmptyMessage(msgUploadContacts);
    }

    private void initFootMenu() {
        // The codes must be set before the click listener, which feeds them to selectTab.
        rlFootMenu.init(menuCodes);
        rlFootMenu.setClickMenuItemListener(clickCode -> selectTab(clickCode));
        rlFootMenu.setNoReadMsgView();
        /*状态栏字体颜色*/
        immersionBar.statusBarDarkFont(false).init();
    }

    private void initViewPager() {
        // Four page ids, one for each menu code; MainFragmentAdapter turns them into fragments.
        List<Integer> itemList = new ArrayList<>();
        itemList.add(0);
        itemList.add(1);
        itemList.add(2);
        itemList.add(3);
        MainFragmentAdapter adapter = new MainFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        adapter.notifyData(itemList);
        // An offscreen limit of 3 keeps all four pages alive, so switching tabs does not rebuild
        // their fragments.
        viewPager.setOffscreenPageLimit(itemList.size() - 1);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Runs on every onResume via msgNetCall; the check page opens only while a non-empty order id
     * is stored under new_net_call_orderid.
     */
    private void openNetCallInfo() {
        String order_id = SpUtils.getString(this, "new_net_call_orderid");
        if (!TextUtils.isEmpty(order_id)) {
            CheckNetCallInfoActivity.openCheckNetCallInfoActivity(context, order_id);
        }
    }

    /////////////////////////////////////////监听事件////////////////////////////////

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LivePushInfo livePushInfo) {
        // Hands each pushed live notice straight to the banner view on the main thread.
        livePushView.setLivePushView(livePushInfo);
    }

    /**
     * 处理弹窗逻辑
     */
    private void dealDialogSequence() {
        // Steps: 1 to 3 pass through, 4 checks the version for one package, 5 shows the popup ad,
        // 6 passes through, 7 posts show_layer, and anything higher stops. Each pass-through posts
        // DealDialogEvent(1), which adds 1 and calls back in here.
        Logger.d("dealDialogSequence =" + dialogSequence);
        Logger.d("dealDialogSequence =" + User.getInstance().isShowSpecialWindow());
        switch (dialogSequence) {
            case 1:
                EventBus.getDefault().post(new DealDialogEvent(1));
                break;
            case 2:
                EventBus.getDefault().post(new DealDialogEvent(1));
                break;
            case 3: {
                EventBus.getDefault().post(new DealDialogEvent(1));
                break;
            }
            case 4:// 版本更新
                // Only the package named here gets the version check; every other package skips to
                // step 5.
                if (getPackageName().equals("com.chiwen.smfjl")) {
                    checkAppVersion();
                } else {
                    EventBus.getDefault().post(new DealDialogEvent(1));
                }
                break;
            case 5:
                // showPopupAd advances the chain itself, either at once when it shows nothing or
                // later when the ad is dismissed.
                showPopupAd();
                break;
            case 6:
                EventBus.getDefault().post(new DealDialogEvent(1));
                break;
            case 7:
                // The chain is through: the consult page shows its first-run guide.
                EventBus.getDefault().post(new MessageEvent("show_layer"));
                break;
            // Past step 7, any pending msgDealDialog is dropped so a queued start cannot rerun the
            // chain.
            default:
                handler.removeMessages(msgDealDialog);
                break;
        }
    }

    /**
     * Each outcome of the request advances the chain unless an upgrade dialog appears; a
     * signed-out user returns without posting, leaving the chain at step 4.
     */
    private void checkAppVersion() {
        if (User.getInstance().isSignOut()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.clear();
        params.put(RequestKeys.METHOD, "CheckAppVersion");
        ApiClient.getInstance().updateApp(params, new ResultObserver(false) {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                EventBus.getDefault().post(new DealDialogEvent(1));
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                Logger.d("更新app ---- " + response.toString());

                // A finishing activity gets no dialog and no chain advance.
                if (isFinishing()) {
                    return;
                }
                if (response.isReturnStatus()) {
                    UpdateApk data = (UpdateApk) response.getData();
                    if (data == null) {
                        EventBus.getDefault().post(new DealDialogEvent(1));
                        return;
                    }
                    /*判断安装包不为空*/
                    if (!TextUtils.isEmpty(data.getUpdateUrl())) {
                        updateApk = data;
                        // isUpdateApp compares the server version with the installed one; only a
                        // positive result shows the dialog, and the choice of download path then
                        // comes from type 2.
                        if (AppUtils.isUpdateApp(updateApk.getVersion(), AppUtils.getAppVersion(MCallApplication.getInstance().getContext()))) {
                            showUpgradeDialog(updateApk, 2);
                        } else {
                            EventBus.getDefault().post(new DealDialogEvent(1));
                        }
                    } else {
                        EventBus.getDefault().post(new DealDialogEvent(1));
                    }
                } else {
                    EventBus.getDefault().post(new DealDialogEvent(1));
                }
            }
        });
    }

    /**
     * A one-off dialog; its confirm calls downloadUpdate with this same dialog so it closes after
     * the download starts.
     */
    private void showMobileUpdateDialog() {
        MessageDialog dialog = new MessageDialog(context);
        dialog.show();
        dialog.setMessage("您当前使用的是手机网络\n确定要继续更新吗？");
        dialog.setNoOnclickListener("稍后再说", dialog::dismiss);
        dialog.setYesOnclickListener("继续更新", () -> downloadUpdate(dialog));
    }

    public void showUpgradeDialog(UpdateApk updateApk, int updateType) {
        if (isFinishing()) {
            return;
        }
        /*是否强制更新*/
        boolean verType = updateApk.getVerType().equals("1");
        UpdateDialog updateDialog = new UpdateDialog(context, verType, 0);

        // Confirm goes through the network-type check in onUpdateConfirm; declining goes to
        // onUpgradeCancel.
        updateDialog.setListener(view -> onUpdateConfirm(updateApk, updateType, view));
        updateDialog.setNoListener(view -> onUpgradeCancel(verType, view));
        updateDialog.setData(updateApk.getUpdateContent(), updateApk.getVersion());
        updateDialog.show();
    }

    /**
     * No ad image, a failed daily check or an empty image URL each advance the chain at once; a
     * finishing activity returns without advancing.
     */
    private void showPopupAd() {
        Logger.d("广告 ---- " + LocalDataManager.getInstance().getPopupadsImage());
        if (LocalDataManager.getInstance().getPopupadsImage() == null) {
            EventBus.getDefault().post(new DealDialogEvent(1));
            return;
        }

        /*判断日期*/
        boolean isAdcount = shouldShowAdToday(showAddTimeKey, lastLoginAccountKey);
        if (!isAdcount) {
            EventBus.getDefault().post(new DealDialogEvent(1));
            return;
        }
        String img = LocalDataManager.getInstance().getPopupadsImage().getImg();
        if (TextUtils.isEmpty(img)) {
            EventBus.getDefault().post(new DealDialogEvent(1));
            return;
        }
        if (isFinishing()) {
            return;
        }
        // Built once with a dismiss listener that posts DealDialogEvent, so every dismissal moves
        // the chain on.
        if (popupAdDialog == null) {
            popupAdDialog = new PopupAdDialog(context, -1);
            popupAdDialog.setOnDismissListener(dialog -> postNextDialogEvent(dialog));
        }
        popupAdDialog.showDialog(img, LocalDataManager.getInstance().getPopupadsImage().getUrl(), LocalDataManager.getInstance().getPopupadsImage().getTitle());
        /*保存时间*/
        SpUtils.putString(context, lastLoginAccountKey, MCallHelper.getCurrentAccount());
        SpUtils.putString(context, showAddTimeKey, "" + DateHelper.getInstance().getSeconde());
    }

    /**
     * No thread mode is given, so EventBus runs this on the posting thread; dealDialogSequence can
     * post again and re-enter here before the first call returns.
     */
    @Subscribe
    public void onEventMainThread(DealDialogEvent event) {
        // With num 1 arriving after step 3, the sequence becomes 4 and the version check runs.
        dialogSequence += event.num;
        dealDialogSequence();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ExitSuccessEvent event) {
        rlFootMenu.setNoReadMsgView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FloatingPermissionEvent event) {
        // Only floating type 100 is handled; other types are ignored.
        if (event.floating_type == 100) {
            if (event.isFloatingPermission) {
                // The float service is started only when it is not already running, so repeated
                // events do not start it twice.
                if (!AppUtils.isServiceRunning(getApplicationContext(), FloatService.class.getName())) {
                    FloatService.starService(context, 100);
                }
                Logger.d("MediaPlayer State =" + MusicPlayer2.getInstance().getPlayerState());

                // When the float was opened from the player page the method stops here; otherwise
                // it calls MusicPlayer.onClick with a null view.
                if (FloatPlayerManager.getInstance().isFromPlayerPage()) {
                    return;
                }
                MusicPlayer.getInstance().onClick(null);
            } else {
                ToastUtils.showToast("请设置悬浮窗权限");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveLineEvent event) {
        // 2000 and 2001 switch ear talk on and off; 1010, 1013 and 1000 update float-window
        // live-line state, and only while LiveActivity is not on the stack.
        switch (event.eventType) {
            case 2000:
                FloatCallInfo.getInstance().setOpenEarsTalk(true);
                break;
            case 2001:
                FloatCallInfo.getInstance().setOpenEarsTalk(false);
                break;
            case 1010:
                if (ActivityStack.getInstance().isExistActivity(LiveActivity.class.getSimpleName())) {
                    return;
                }
                // The invite user is stored only when the line event concerns the current user.
                if (event.lineUser.getUserID().equals(User.getInstance().getUserId())) {
                    FloatDataManager.getInstance().setInviteUser(event.lineUser);
                }
                break;
            case 1013:
                if (!ActivityStack.getInstance().isExistActivity(LiveActivity.class.getSimpleName())) {
                    if (FloatDataManager.getInstance().getmOnlyOneDataBean() == null) {
                        return;
                    }
                    //更新连线人数
                    int connectCount = FloatDataManager.getInstance().getmOnlyOneDataBean().getApplyCount();
                    // The apply count falls by one but not below zero: 3 becomes 2, and 0 stays 0.
                    if (connectCount != 0) {
                        connectCount--;
                        FloatDataManager.getInstance().getmOnlyOneDataBean().setApplyCount(connectCount);
                    } else {
                        FloatDataManager.getInstance().getmOnlyOneDataBean().setApplyCount(0);
                    }
                }
                break;
            case 1000://连线申请
                if (!ActivityStack.getInstance().isExistActivity(LiveActivity.class.getSimpleName())) {
                    if (FloatDataManager.getInstance().getmOnlyOneDataBean() == null) {
                        return;
                    }
                    // 更新连线人数
                    int connectCount = FloatDataManager.getInstance().getmOnlyOneDataBean().getApplyCount();
                    // An apply request raises the count by one, for example 2 becomes 3.
                    connectCount += 1;
                    FloatDataManager.getInstance().getmOnlyOneDataBean().setApplyCount(connectCount);
                    // When the request is the current user's own, they are marked connected and a
                    // pending apply flag is cleared.
                    if (event.lineUser.getUserID().equals(User.getInstance().getUserId())) {
                        FloatDataManager.getInstance().setConnect(true);
                        if (FloatDataManager.getInstance().isApply()) {
                            FloatDataManager.getInstance().setApply(false);
                        }
                    }
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        // Strings without a case here, such as show_layer, pass through with no effect.
        String msg = event.getMessage();
        switch (msg) {
            case "refresh_red":
                rlFootMenu.setNoReadMsgView();
                break;
            case "refresh_on_line":
                refreshOnline();
                break;
            case "hx_logout":
                MCallHelper.logout(true);
                break;
            case "open_mine":
                // The head image of a page header opens the Me tab.
                rlFootMenu.setMenuItemClick(3);
                viewPager.setCurrentItem(3);
                break;
            case "three_min_tip":/*余额不足3分钟提示*/
                //在打电话页面
                if (MCallApplication.getInstance().currentActivity.get() == null) {
                    return;
                }
                //没有显示悬浮窗
                if (!FloatService.isNetCallFloatViewExist()) {
                    return;
                }

                showNoMoneyDialog(MCallApplication.getInstance().currentActivity.get(), event.getCode());
                break;
        }
    }

    /**
     * No thread mode is given, so this runs on whatever thread posts the phone state.
     */
    @Subscribe
    public void onEventMainThread(PhoneStateEvent event) {
        /*来电话，强制挂断*/
        if (event.callState == TelephonyManager.CALL_STATE_RINGING) {
            // A ringing phone during a Zego call ends the network call: the room is left, the
            // server is told and the call float view is removed.
            if (CallManager.getInstance().isLoginZego()) {
                CallManager.getInstance().logoutRoom();
                logoutNetCall("手机状态改变挂断");
                FloatWindowManager.dismissNetCallFloatView();
            }
        }

        /*在直播间，电话信令不通知直播间操作*/
        if (ActivityStack.getInstance().isExistActivity(LiveActivity.class.getSimpleName())) {
            return;
        }

        switch (event.callState) {
            // Idle resumes the live module and ringing pauses it; off-hook changes nothing.
            case TelephonyManager.CALL_STATE_IDLE:
                LiveLoginManager.getInstance().resumeModule();
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                LiveLoginManager.getInstance().pauseModule();
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlayerItemContentEvent event) {
        /*语音通话中*/
        if (CallManager.getInstance().isCalling()) {
            ToastUtils.showToast("正在语音聊天，请稍后再试");
            return;
        }
        /*直播间*/
        if (MCallHelper.isUserInRoom()) {
            ToastUtils.showToast("在直播间中，请稍后再试");
            return;
        }

        // Page 101 marks the float as opened from the player page, which the
        // FloatingPermissionEvent handler checks before toggling playback.
        if (event.playFloatFromPage == 101) {
            FloatPlayerManager.getInstance().setFromPlayerPage(true);
        } else {
            FloatPlayerManager.getInstance().setFromPlayerPage(false);
        }
        // The 100 passed here is the same type value that the FloatingPermissionEvent handler acts
        // on.
        FloatWindowManager.createFloat(this, 100);
        /*播放当前歌曲*/
        FloatPlayerManager.getInstance().setMusicPInfo(event);
    }

    /**
     * Chat messages, exit, remind-count and refresh_red events all just redraw the unread badge on
     * the foot menu.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReceiveChatMessageEvent msg) {
        rlFootMenu.setNoReadMsgView();
    }

    @Subscribe
    public void onEventMainThread(SetRecommendIndexEvent event) {
        Logger.d("SetRecommendIndexEvent");
        // Both the menu highlight and the page are set, returning the user to the first tab.
        rlFootMenu.setMenuItemClick(0);
        viewPager.setCurrentItem(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SetRemindCountEvent event) {
        rlFootMenu.setNoReadMsgView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserLevelUpdateEvent event) {
        /*用户等级更新*/
        if (MCallApplication.getInstance().currentActivity.get() != null) {
            // The level-up dialog is hosted by the current activity; with none available nothing
            // is shown and the stored level is left unchanged.
            UserUpdateDialog dialog = new UserUpdateDialog(MCallApplication.getInstance().currentActivity.get(), -1);
            dialog.showDialog(event);

            // An empty level id counts as 1; "5" gives 5.
            int curLevel = Integer.valueOf(TextUtils.isEmpty(event.getLevelid()) ? "1" : event.getLevelid());
            // Type 1 stores the wealth level, type 2 the charm level; other types only show the
            // dialog.
            switch (event.getUpgradelevelType()) {
                case 1:
                    User.getInstance().setUserWealthLevel(curLevel);
                    break;
                case 2:
                    User.getInstance().setUserCharmLevel(curLevel);
                    break;
            }
        }
    }

    /**
     * 处理 ZegoEvent
     */
    @Subscribe
    public void onEventMainThread(ZegoEvent event) {
        Logger.d("ZegoEvent =" + event.event_type);
        switch (event.event_type) {
            // Type 12 shows a hang-up toast and 19 to 21 end silently; each needs a live Zego
            // login, and every other type returns before logoutNetCall.
            case 12:
                if (!CallManager.getInstance().isLoginZego()) {
                    return;
                }
                ToastUtils.showToast("对方已挂断");
                break;
            case 19:
            case 20:
            case 21:
                if (!CallManager.getInstance().isLoginZego()) {
                    return;
                }
                break;
            default:
                return;
        }
        logoutNetCall(event.getMessage());
    }

    /////////////////////////生命周期/////////////////////////////

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so handleIntentExtras and a pending msgJumpTarget
        // read the new extras.
        setIntent(intent);
        // Tabs switch only when footMenuIndex is present; an intent carrying only childViewIndex
        // changes nothing.
        if (intent.hasExtra("footMenuIndex")) {
            handleIntentExtras();

            // currentIndex serves as both the menu item and the page index, matching pages 0 to 3.
            rlFootMenu.setMenuItemClick(currentIndex);
            viewPager.setCurrentItem(currentIndex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume checks for a stored network-call order, so returning to this screen can
        // open its info page.
        handler.sendEmptyMessage(msgNetCall);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering first stops events from reaching views that are released next.
        EventBus.getDefault().unregister(this);

        livePushView.unInit();
        viewPager.removeOnPageChangeListener(pageChangeListener);

        Context info = MCallApplication.getInstance().getContext();

        // Clears the stored net-call info through the application context.
        SpUtils.putString(info, "netcallInfo", "");

        /*关闭电话状态监听*/
        stopPhoneListener();
        if (headsetReceiver != null)
            unregisterReceiver(headsetReceiver);

        /*停止播放*/
        MusicPlayer2.getInstance().close();

        /*退出直播间*/
        String chatRoomId = MCallApplication.getInstance().getLastLiveHXId();
        // The default id marks that no live chat room was joined, so the room is left only for a
        // real id.
        if (!"default_last_hxliveid".equals(chatRoomId)) {
            EMClient.getInstance().chatroomManager().leaveChatRoom(chatRoomId);
        }

        if (handler != null) {
            /*移除消息队列*/
            handler.removeCallbacks(null);
            // removeCallbacksAndMessages(null) drops every pending message, including delayed
            // dialog, jump and exit-reset ones.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // The polling service is stopped through ServiceUtils and then through the intent started
        // in onCreate.
        ServiceUtils.stopPollingService(this, PollingService.class, "com.evriza.mcall2.service.PollingService");
        stopService(pollingIntent);
    }

    /**
     * Reports the online state with InLiveRoom set to "1" or "0"; the reply is only logged.
     */
    public void refreshOnline() {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "SetAppLog");
        params.put("InLiveRoom", MCallHelper.isUserInLiveRoom() ? "1" : "0");
        ApiClient.getInstance().setAppLog(params, new ResultObserver() {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                Logger.d("刷新在线状态 ---- " + response);
            }
        });
    }

    /*来电监听*/
    private void startPhoneListener() {
        /*开启电话状态监听*/
        phoneStateListener = new PhoneCallStateListener();
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The same listener instance must reach stopPhoneListener, because LISTEN_NONE only
        // unregisters the object it is given.
        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void stopPhoneListener() {
        /*关闭电话状态监听*/
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // After this call the listener is cleared; startPhoneListener builds a new one if needed.
        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        phoneStateListener = null;
    }

    /*耳机监听*/
    private void registerHeadsetReceiver() {
        headsetReceiver = new HeadsetPlugReceiver();
        IntentFilter filter = new IntentFilter();
        // The receiver hears only headset plug broadcasts; onDestroy unregisters it.
        filter.addAction("android.intent.action.HEADSET_PLUG");
        registerReceiver(headsetReceiver, filter);
    }

    private void dismissRechargeDialog() {
        rechargeDialog.dismiss();
    }

    private void dismissSingleTipDialog() {
        singleTipDialog.dismiss();
    }

    /**
     * Asks for contacts permission and writes the platform contact off the main thread on success;
     * a refusal is ignored.
     */
    private void uploadContacts() {
        PermissionUtils.getContactsPermission(this, new PermissionUtils.PermissionCallback() {
            @Override
            public void onSuccess() {
                new Thread(() -> insertContacts()).start();
            }

            @Override
            public void onFailed() {

            }
        });
    }

    private static void insertContacts() {
        // Adds a contact named "平台来电" holding AppConstants.PLATFORM_PHONE_NUMBER.
        AppUtils.insertContacts("平台来电", AppConstants.PLATFORM_PHONE_NUMBER);
    }

}

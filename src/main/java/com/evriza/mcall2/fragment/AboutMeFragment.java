/*
 * Drives the "me" tab: it shows the signed-in user's avatar, name, number and balance from the
 * shared User singleton, and routes taps on the page's rows to other screens, dialogs or the
 * clipboard. Each resume fetches the user's profile from the server, copies it into User and
 * redraws the header, then checks the server's latest app version and records whether an upgrade
 * is offered. Scrolling fades a title bar in over the header using a height measured after layout.
 * EventBus messages, received between onCreate and onDestroy, refresh the header or update User
 * fields. Dialogs are created lazily and reused, and showing is skipped while one is already open.
 */
package com.evriza.mcall2.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evriza.mcall2.activity.AngelBillActivity;
import com.evriza.mcall2.activity.ConcernMCallFragmentActivity;
import com.evriza.mcall2.activity.EditUserInfoActivity;
import com.evriza.mcall2.activity.LiveSettingsActivity;
import com.evriza.mcall2.activity.MyBalanceActivity;
import com.evriza.mcall2.activity.MyInformationActivity;
import com.evriza.mcall2.activity.OpinionFeedBackActivity;
import com.evriza.mcall2.activity.SingleChatActivity;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.dialog.MessageDialog;
import com.evriza.mcall2.dialog.SimpleDialog;
import com.evriza.mcall2.dialog.UpdateDialog;
import com.evriza.mcall2.entity.bean.HXUserBean;
import com.evriza.mcall2.entity.bean.SystemRedDot;
import com.evriza.mcall2.entity.bean.UpdateApk;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.bean.UserData;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.ApkDownloader;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.NetworkUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.view.CustomScrollView;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mh.R;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AboutMeFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.img_head)
    RoundedImageView img_head;

    @BindView(R.id.txt_name)
    TextView txt_name;

    @BindView(R.id.txt_liveSetting)
    TextView txt_liveSetting;

    @BindView(R.id.tv_version)
    TextView tv_version;
    @BindView(R.id.tv_update_version)
    TextView tv_update_version;

    @BindView(R.id.iv_icon)
    RoundedImageView iv_icon;

    /**
     * Set to the hosting activity in onCreateView, so every dialog, image load and intent here
     * uses the activity as its context.
     */
    private Context context;
    private View rootView;

    @BindView(R.id.rl_liveSetting)
    RelativeLayout rl_liveSetting;

    @BindView(R.id.rl_add_money)
    RelativeLayout rlDollar;  //充值按钮

    @BindView(R.id.tv_my_account) //我的账户
            TextView tvMyAccount;
    @BindView(R.id.tv_my_num) //我的考米号
            TextView tvMyNum;


    /**
     * Both values are cached from User by refreshUserInfo; initViews reads nickName only after
     * that call has filled it.
     */
    private String headImgUrl = "";
    private String nickName = "";


    /**
     * Height of the title bar in pixels; it stays 0 until recordHeadHeight runs after layout, and
     * updateTitleAlpha uses it as the scroll distance over which the bar fades in.
     */
    private int headHeight;


    @BindView(R.id.scroll_view)
    CustomScrollView mScrollView;

    @BindView(R.id.rl_title)
    RelativeLayout mHeadView;

    @BindView(R.id.txt_title)
    TextView mTvTitle;


    /**
     * The three dialogs below are built on first use and kept for reuse, so repeated taps show the
     * same instance.
     */
    private MessageDialog logoutDialog;
    private SimpleDialog anchorApplyDialog; //主播申请弹框
    private SimpleDialog logoutAccountDialog;

    /**
     * Maps the scroll offset to an opacity shared by the bar background, the title text and the
     * small avatar; at or above the top everything is fully transparent.
     */
    private void updateTitleAlpha(int delta) {
        Log.d("AboutMeFragment", "onScroll: " + delta);

        if (delta <= 0) {
            //最上面
            mHeadView.setBackgroundColor(Color.argb(0, 255, 255, 255));
            mTvTitle.setTextColor(Color.argb(0, 51, 51, 51));
            iv_icon.setAlpha(0.0f);
        } else if (delta <= headHeight) {

            // Linear fade: with headHeight 300 and delta 150, the ratio is 0.5, giving alpha
            // (int)(255 * 0.5) = 127 and icon alpha 0.5.
            float argb = (float) delta / (float) headHeight;
            mHeadView.setBackgroundColor(Color.argb((int) (255 * argb), 255, 255, 255));
            mTvTitle.setTextColor(Color.argb((int) (255 * argb), 51, 51, 51));
            iv_icon.setAlpha(argb);
        } else {
            // Past the bar height everything is fully opaque; this branch also handles a positive
            // offset while headHeight is still 0, so the division above never sees a zero divisor.
            mHeadView.setBackgroundColor(Color.argb(255, 255, 255, 255));
            mTvTitle.setTextColor(Color.argb(255, 51, 51, 51));
            iv_icon.setAlpha(1.0f);
        }
    }

    /**
     * Written only by showUpdateInfo when the version check succeeds; showUpgradeDialog and the
     * download paths read these fields, so they depend on that check having run first.
     */
    private UpdateApk updateApk = null;
    private String downloadUrl = "";
    private boolean hasNewVersion = false;

    /**
     * Called from the upgrade dialog's confirm button; the download starts at once only when the
     * network type equals 1, and any other type first shows a confirmation dialog.
     */
    private void onUpgradeConfirm(View view) {

        // 非 WiFi 时先询问是否继续
        if (NetworkUtils.getInstance().getNetworkType() != 1) {
            showMobileNetworkDialog();
        } else {
            ApkDownloader.getInstance().downLoadApk(context, downloadUrl, updateApk.getVersion());
        }
    }

    /**
     * Builds a fresh dialog on every call instead of reusing one, and the continue button both
     * starts the download and closes the dialog.
     */
    private void showMobileNetworkDialog() {
        MessageDialog dialog = new MessageDialog(context);
        dialog.show();
        dialog.setMessage("您当前使用的是手机网络\n确定要继续更新吗？");
        dialog.setNoOnclickListener("稍后再说", dialog::dismiss);
        dialog.setYesOnclickListener("继续更新", () -> downloadApkAndDismiss(dialog));
    }

    private void downloadApkAndDismiss(MessageDialog dialog) {
        ApkDownloader.getInstance().downLoadApk(context, downloadUrl, updateApk.getVersion());
        dialog.dismiss();
    }

    /**
     * A null payload leaves the previous update state unchanged; otherwise the server version is
     * compared with the installed one and hasNewVersion follows AppUtils.isUpdateApp.
     */
    private void showUpdateInfo(UpdateApk updateInfo) {
        if (updateInfo == null) {
            return;
        }
        this.updateApk = updateInfo;
        String currentVersion = AppUtils.getAppVersion(context);
        String intentVersion = updateInfo.getVersion();
        this.downloadUrl = updateInfo.getUpdateUrl();
        // When an update is reported the row shows the new version in the highlight colour;
        // otherwise it shows the no-update text in grey, so the label always matches
        // hasNewVersion.
        if (AppUtils.isUpdateApp(intentVersion, currentVersion)) {
            this.hasNewVersion = true;
            this.tv_update_version.setText("发现新版本" + intentVersion);
            this.tv_update_version.setTextColor(ContextCompat.getColor(this.context, R.color.pink_protocol));
        } else {
            this.hasNewVersion = false;
            this.tv_update_version.setText("暂无新版本");
            this.tv_update_version.setTextColor(ContextCompat.getColor(this.context, R.color.gray_deep));
        }
    }

    /**
     * Runs once per view creation, after ButterKnife binding, because every step writes to bound
     * views.
     */
    private void initViews() {

        refreshUserInfo();

        txt_name.setText(nickName);
        mTvTitle.setText(nickName);
        Logger.d("当前用户角色 ---- " + User.getInstance().getRoleID());


        // Posting defers the height read until the bar has been laid out; read directly, it would
        // still be 0.
        mHeadView.post(() -> recordHeadHeight());

        // Every scroll offset reported by the custom scroll view is forwarded to updateTitleAlpha.
        mScrollView.setOnScrollListener(offset -> updateTitleAlpha(offset));

        // Anchors see the row labelled as the anchor centre, everyone else the apply-to-go-live
        // text; onClick makes the same check to decide where the row leads.
        if (MCallHelper.currentUserIsAnchor())  //是个主播
            txt_liveSetting.setText(R.string.author_center);
        else  //不是主播
            txt_liveSetting.setText(getString(R.string.apply_live));

        tv_version.setText("当前版本号:" + AppUtils.getAppVersion(context));
    }

    /**
     * Copies the User singleton into the header views and caches the avatar URL and nickname; it
     * runs both at view creation and after each successful profile load.
     */
    private void refreshUserInfo() {
        tvMyNum.setText("" + User.getInstance().getMeterNo());
        double money = User.getInstance().getMoney();
        // Splits the decimal text of the balance on the dot, and the length of the fractional part
        // decides whether a "0" goes before the currency unit: 12.5 gives "5" (one digit) so the
        // "0" is added, while 12.35 gives "35" and it is not.
        String[] split = String.valueOf(money).split("\\.");

        if (split[1].length() == 2) {
            tvMyAccount.setText(AppUtils.getHtmlBtxt(money) + "声币");
        } else {
            tvMyAccount.setText(AppUtils.getHtmlBtxt(money) + "0声币");
        }
        headImgUrl = User.getInstance().getHeadImg();
        nickName = User.getInstance().getNickName();
        // The same avatar URL feeds both the large header image and the small icon in the title
        // bar.
        ImageLoader.getInstance().loadImage(context, img_head, headImgUrl);
        ImageLoader.getInstance().loadImage(context, iv_icon, headImgUrl);
    }

    /**
     * Factory that attaches an empty argument bundle.
     */
    public static AboutMeFragment newInstance() {

        Bundle args = new Bundle();

        AboutMeFragment fragment = new AboutMeFragment();
        fragment.setArguments(args);
        return fragment;
    }


    ///////////////////////////////////////////////////////////////////////////
    // 注销请联系客服
    ///////////////////////////////////////////////////////////////////////////
    private void showLogoutAccountDialog() {
        // Returning while the dialog is visible stops a second tap from showing it again.
        if (logoutAccountDialog != null && logoutAccountDialog.isShowing())
            return;

        if (logoutAccountDialog == null)
            logoutAccountDialog = new SimpleDialog(context, true
                    , "目前账号注销因为涉及到账户安全和资金安全，我们对注销账号需要进一步核实有关信息，请联系客服注销账户，客服QQ：123456789"
                    , "");
        logoutAccountDialog.setText("知道了");
        logoutAccountDialog.setOnSureListener(() -> dismissLogoutAccountDialog());
        logoutAccountDialog.show();
    }

    //退出登录提示框
    private void showLogoutConfirmDialog() {
        // Same guard as the other dialogs; the confirm button signs out through logout, which then
        // closes this dialog.
        if (logoutDialog != null && logoutDialog.isShowing())
            return;

        if (logoutDialog == null)
            logoutDialog = new MessageDialog(context);

        logoutDialog.show();
        logoutDialog.setMessage("确定退出当前帐号？");
        logoutDialog.setNoOnclickListener("取消", logoutDialog::dismiss);
        logoutDialog.setYesOnclickListener("确定", () -> logout());
    }

    //主播申请框
    private void showAnchorApplyDialog() {
        // Built with a message and title and two buttons; confirming first closes the dialog, then
        // asks the server for the support user's profile so a chat can be opened with them.
        if (anchorApplyDialog != null && anchorApplyDialog.isShowing())
            return;

        if (anchorApplyDialog == null)
            anchorApplyDialog = new SimpleDialog(context, false
                    , "主播申请，请联系小管家（ID：10052）"
                    , "主播申请提示");
        anchorApplyDialog.setText("联系小管家", "取消");

        anchorApplyDialog.setOnSureListener(new SimpleDialog.OnSureClickListener() {
            @Override
            public void onSureClick() {
                anchorApplyDialog.dismiss();
                //联系小管家
                Map<String, String> commendMsg = new HashMap<>();
                // The user id is a fixed constant, and the action name selects the user-info
                // lookup on the server.
                commendMsg.put(RequestKeys.USER_ID, "10052"); // 小管家
                commendMsg.put(RequestKeys.ACTION, "GetUserInfo");
                ApiClient.getInstance().getHxUserInfo(commendMsg, new ResultObserver() {

                    @Override
                    public void onNext(ApiResponse response) {
                        super.onNext(response);

                        Logger.d("getHXUserInfo =" + response.toString());
                        // A chat screen opens only when the request succeeds and the response
                        // carries a single user record; otherwise nothing visible happens after
                        // the dialog closes.
                        if (response.isReturnStatus()) {
                            HXUserBean data = (HXUserBean) response.getData();
                            HXUserBean.OnlyOneDataBean oneData = data.getOnlyOneData();
                            if (oneData != null) {
                                SingleChatActivity.openSingleChatActivity(context, oneData.getUserID(),
                                        oneData.getMeterNo(), oneData.getDataUrl(),
                                        oneData.getNickName(), oneData.getAge(),
                                        oneData.getSex(),
                                        "", 1);
                            }
                        }
                    }


                });
            }
        });

        // Cancel only closes the dialog, with no request and no navigation.
        anchorApplyDialog.setOnCancelListener(() -> dismissAnchorApplyDialog());
        anchorApplyDialog.show();
    }

    private void dismissAnchorApplyDialog() {
        anchorApplyDialog.dismiss();
    }


    //点击用户头像，跳转到个人主页
    @OnClick({
            R.id.img_head
            , R.id.rl_about_us
            , R.id.rl_account

            , R.id.rl_help
            , R.id.rl_add_money

            , R.id.rl_my_info
            , R.id.rl_liveSetting
            , R.id.tv_logout_user //退出登录
            , R.id.rl_base_info
            , R.id.rl_my_num //我的考米号
            , R.id.rl_logoutAccount //帐号注销

            , R.id.layout_update_version //更新按钮
            , 2131297767

    })
    @Override
    public void onClick(View view) {
        // One intent is shared by all branches, and the new-task flag is set here up front, so the
        // branches that set it again change nothing.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        switch (view.getId()) {
            case R.id.rl_account: //我的账户

                // Unlike most branches, this one logs its analytics event after starting the
                // activity.
                intent.setClass(context, AngelBillActivity.class);
                startActivity(intent);

                MCallHelper.mobclickAgent(context, "main_aboutme", "我的账户");
                break;


            case R.id.img_head:  //个人主页
            case R.id.rl_base_info:
                //用户个人信息
                MyInformationActivity.openMyInformationActivity(context, 0);
                MCallHelper.mobclickAgent(context, "main_aboutme", "个人主页");
                break;
            case R.id.layout_update_version:
                MCallHelper.mobclickAgent(context, "setting", "版本更新");
                // hasNewVersion stays false until a version check has succeeded, so before then
                // this row only shows the up-to-date toast.
                if (hasNewVersion)
                    showUpgradeDialog();
                else
                    ToastUtils.showToast("当前已为最新版本");
                break;
            case R.id.rl_about_us:
                MCallHelper.mobclickAgent(context, "setting", "关于考米");
                //关于我们
                intent.setClass(context, ConcernMCallFragmentActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.rl_help:
                MCallHelper.mobclickAgent(context, "setting", "意见反馈按钮点击");
                intent.setClass(context, OpinionFeedBackActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.rl_liveSetting: //直播设置

                // The same anchor check as in initViews: anchors go to live settings, anyone else
                // gets the apply dialog.
                if (MCallHelper.currentUserIsAnchor()) {
                    intent.setClass(context, LiveSettingsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    MCallHelper.mobclickAgent(context, "main_aboutme", "直播设置");
                } else {
                    //不是主播
                    showAnchorApplyDialog();
                }

                break;
            case R.id.rl_add_money: //充值
                MCallHelper.mobclickAgent(context, "main_aboutme", "声币充值按钮点击");
                intent.setClass(context, MyBalanceActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_my_info: //个人信息
                intent.setClass(context, EditUserInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.tv_logout_user: //退出登录
                MCallHelper.mobclickAgent(context, "setting", "退出登录");
                // Skips the dialog if the host activity is already finishing, because showing a
                // dialog on a finishing activity can fail.
                if (getActivity().isFinishing())
                    return;
                showLogoutConfirmDialog();
                break;
            case R.id.rl_my_num: //我的考米号
                // Copies the number as currently shown in the view, which refreshUserInfo last
                // filled.
                copyMeterNo();
                MCallHelper.mobclickAgent(context, "main_aboutme", "复制按钮点击");
                break;
            case R.id.rl_logoutAccount: //账户注销

                showLogoutAccountDialog();
                break;
        }

    }

    //复制考米号
    private void copyMeterNo() {
        // Puts the displayed number on the system clipboard as plain text and shows a success
        // toast when the clipboard then reports a primary clip.
        ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        assert cmb != null;
        cmb.setPrimaryClip(ClipData.newPlainText(null, tvMyNum.getText()));
        if (cmb.hasPrimaryClip()) {
            ClipData cd = cmb.getPrimaryClip();
            ClipData.Item item = cd.getItemAt(0);
            item.getText();
            ToastUtils.showToast("考米号复制成功！");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // Registered here and unregistered in onDestroy, so events arrive for the fragment's whole
        // lifetime, even while its view is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The context must be set before binding and initViews, because both the analytics call
        // and the image loads inside initViews use it.
        context = getActivity();
        rootView = inflater.inflate(R.layout.me_fragment, container, false);
        MCallHelper.mobclickAgent(context, "main_aboutme");
        ButterKnife.bind(this, rootView);

        initViews();
        return rootView;
    }

    /**
     * Calls MCallHelper.logout with false and then closes the confirmation dialog that triggered
     * it.
     */
    private void logout() {
        MCallHelper.logout(false);
        logoutDialog.dismiss();
    }

    private void dismissLogoutAccountDialog() {
        logoutAccountDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPostLoad() {
        super.onPostLoad();
    }

    @Override
    protected void lazyLoad() {
        Logger.d("lazyLoad");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each time the fragment resumes, the profile is reloaded and the version check is
        // repeated, so the balance and update label follow the server rather than the values from
        // the first load.
        Logger.d("onResume");
        loadMyUserInfo();
        checkAppVersion();
    }

    /**
     * Runs from the runnable posted in initViews, after layout, and stores the measured bar height
     * that updateTitleAlpha divides by.
     */
    private void recordHeadHeight() {
        Log.d("AboutMeFragment", "run: " + mHeadView.getHeight());
        headHeight = mHeadView.getHeight();
    }

    /**
     * EventBus dispatches on the message string: a profile reload, a view refresh from User after
     * an edit, or a VIP flag update.
     */
    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        switch (event.getMessage()) {
            case "system_red_dot":
                loadRedDots();
            case "open_drawer":
                loadMyUserInfo();
                break;
            // Redraws name and avatars from User, then posts "refresh_head_img" so other
            // subscribers can update their own avatars.
            case "success_update_info":
                // 接收更新用户信息成功的事件
                Logger.d("收到信息 -- " + User.getInstance().getNickName());
                Logger.d("收到信息 -- " + User.getInstance().getHeadImg());
                txt_name.setText(User.getInstance().getNickName());
                mTvTitle.setText(User.getInstance().getNickName());
                ImageLoader.getInstance().loadImage(context, img_head, User.getInstance().getHeadImg());
                ImageLoader.getInstance().loadImage(context, iv_icon, User.getInstance().getHeadImg());
                EventBus.getDefault().post(new MessageEvent("refresh_head_img"));
                break;
            case "is_finish_vip":
                // Only a finished event sets the VIP type to 1; otherwise User is left unchanged.
                if (event.isFinish()) {
                    User.getInstance().setVipType(1);

                }
                break;


        }

    }

    //获取未读红点
    private void loadRedDots() {
        Map<String, String> commendMsg = new HashMap<String, String>();
        commendMsg.put(RequestKeys.ACTION, "GetNewUnReadMsgList");
        ApiClient.getInstance().getNewUnReadMsgList(commendMsg, new ResultObserver(false) {


            @Override
            public void onNext(ApiResponse apiResponse) {
                super.onNext(apiResponse);
                Logger.d("系统消息未读红点 ---- " + apiResponse.toString());
                if (apiResponse.isReturnStatus()) {
                    SystemRedDot systemRedDot = (SystemRedDot) apiResponse.getData();
                    User.getInstance().setSystemMsgRed(systemRedDot.getSystemMsg());
                    User.getInstance().setLikeMeRed(systemRedDot.getAboutMePraise());
                    User.getInstance().setCommentMeRed(systemRedDot.getAboutMeComment());
                    User.getInstance().setCallHistoryRed(systemRedDot.getChatRecord());
                    User.getInstance().setLinkMsgRed(systemRedDot.getCommunicActive());
                    User.getInstance().setVisitorRed(systemRedDot.getNewVisitor());
                    User.getInstance().setFansRed(systemRedDot.getNewFans());
                    User.getInstance().setTaskRed(systemRedDot.getTaskNoGet());
                    User.getInstance().setIsSign(systemRedDot.getIsSign());
                }
            }
        });
    }

    //加载我的用户信息
    private void loadMyUserInfo() {
        Map<String, String> commendMsg = new HashMap<String, String>();
        commendMsg.put(RequestKeys.ACTION, "GetMyUserInfo"); //GetMyUserInfo
        ApiClient.getInstance().getMyUserInfo(commendMsg, new ResultObserver() {

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                Logger.d("错误信息 --- " + throwable.getMessage());
            }

            @Override
            public void onNext(ApiResponse apiResponse) {
                super.onNext(apiResponse);
                Logger.d("个人主页获取用户资料 ---- " + apiResponse.toString());
                // The response can arrive after the user has left; the view updates below need a
                // live host activity, so late responses are dropped.
                if (getActivity() == null || isDetached() || getActivity().isDestroyed() || getActivity().isFinishing())
                    return;
                if (!apiResponse.isReturnStatus())
                    return;
                UserData user = (UserData) apiResponse.getData();
                if (user == null)
                    return;

                User.getInstance().setCallStatus(user.getCallStatus());
                User.getInstance().setDynamicCount(user.getDynamicCount());
                User.getInstance().setRewardCount(user.getRewardCount());
                User.getInstance().setMusicRewardCount(user.getMusicRewardCount());

                // Specialists also count articles in their publish total, for example 3 posts, 2
                // rewards, 1 music reward and 4 articles give 10, while other roles get 6 and
                // their article count is not stored.
                if (MCallHelper.isSpecialist(user.getRoleID())) {
                    int myPublishCount = user.getDynamicCount()
                            + user.getRewardCount()
                            + user.getMusicRewardCount()
                            + user.getArticleCount();
                    User.getInstance().setMyPublishCount(myPublishCount);
                    User.getInstance().setArticleCount(user.getArticleCount());
                } else {
                    int myPublishCount = user.getDynamicCount()
                            + user.getRewardCount()
                            + user.getMusicRewardCount();
                    User.getInstance().setMyPublishCount(myPublishCount);
                }
                User.getInstance().setFansCount(user.getFansCount());
                User.getInstance().setAttentionCount(user.getAttentionCount());
                User.getInstance().setVisitorCount(user.getVisitorCount());
                User.getInstance().setIntegral(user.getCanUseScore());
                User.getInstance().setMoney(user.getTotalCanUseCash());
                User.getInstance().setHeadImg(user.getDataUrl());
                User.getInstance().setRoleID(user.getRoleID());
                User.getInstance().setLiveType(user.getLiveType());
                User.getInstance().setVipType(user.getIsVIP());

                User.getInstance().setUserCharmLevel(user.getUserCharmLevel());
                User.getInstance().setUserWealthLevel(user.getUserWealthLevel());

                User.getInstance().setIsMobile(user.getIsMobileOk());
                // Redraws from User only after every field above has been written, so the balance
                // and avatar shown come from this response.
                refreshUserInfo();
                // Other screens subscribed to this message refresh their own copy of the avatar.
                EventBus.getDefault().post(new MessageEvent("refresh_head_img"));
            }
        });


    }

    //检查apk更新信息
    private void checkAppVersion() {
        // No check is made for a signed-out user, so the update row keeps its earlier text.
        if (User.getInstance().isSignOut()) return;
        Map<String, String> commendMsg = new HashMap<String, String>();
        commendMsg.clear();
        commendMsg.put(RequestKeys.ACTION, "CheckAppVersion");
        ApiClient.getInstance().updateApp(commendMsg, new ResultObserver() {

            @Override
            public void onNext(ApiResponse apiResponse) {
                super.onNext(apiResponse);
                Logger.d("更新app ---- " + apiResponse.toString());
                if (apiResponse.isReturnStatus()) {
                    // The payload is cast to UpdateApk and handed to showUpdateInfo, which fills
                    // the fields read by the upgrade flow.
                    showUpdateInfo((UpdateApk) apiResponse.getData());
                }
            }
        });

    }

    /**
     * Only reached from onClick when hasNewVersion is true, which guarantees updateApk was stored;
     * does nothing once the fragment is detached.
     */
    public void showUpgradeDialog() {
        if (this.isDetached())
            return;

        // The boolean passed to the dialog is true only when the version type string equals "1".
        final UpdateDialog dialog = new UpdateDialog(this.context, this.updateApk.getVerType()
                .equals("1"), 0);
        // Confirm leads to onUpgradeConfirm, which picks between an immediate download and the
        // mobile-network warning; decline only closes the dialog.
        dialog.setListener(this::onUpgradeConfirm);
        dialog.setNoListener((view) -> dismissUpgradeDialog(dialog, view));
        dialog.setData(this.updateApk.getUpdateContent(), this.updateApk.getVersion());
        dialog.show();
    }

    /**
     * Static helper for the decline button; the clicked view is not used.
     */
    private static void dismissUpgradeDialog(UpdateDialog dialog, View view) {
        dialog.dismiss();
    }


}

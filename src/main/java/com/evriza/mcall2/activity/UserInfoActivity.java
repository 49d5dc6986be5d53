/*
 * Shows another user's profile page: it loads the profile from the server, fills the header, stats
 * and follow button, and then responds to taps on follow, chat, gift, copy, share, blacklist and
 * report. onCreate binds the views, reads the target from the intent and starts loadUserInfo. A
 * successful response stores the result in userBean, and most later actions read that field, so
 * they do nothing or wait until it is loaded. The follow, blacklist and share actions each make a
 * server call, then update the local flags and views in the callback. A collapsing app bar drives
 * the title-bar fade, and page-view statistics are timed from pageStartTime, which each report
 * resets.
 */
package com.evriza.mcall2.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.MainFragmentAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.dialog.GiftDialog;
import com.evriza.mcall2.dialog.LeakInfoDialog;
import com.evriza.mcall2.dialog.MessageDialog;
import com.evriza.mcall2.dialog.share.ShareDialogFragment;
import com.evriza.mcall2.entity.NetWorkUserInfo;
import com.evriza.mcall2.entity.ShareInfo;
import com.evriza.mcall2.entity.bean.Base.BaseShareBean;
import com.evriza.mcall2.entity.bean.DymanicSharebean;
import com.evriza.mcall2.entity.bean.MUserBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.LiveAttentionEvent;
import com.evriza.mcall2.entity.event.RefreshVoiceNewListEvent;
import com.evriza.mcall2.fragment.BaseFragment;
import com.evriza.mcall2.fragment.UserInfoFragment;
import com.evriza.mcall2.network.ResultSubscriber;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.player.MusicPlayer;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.LoadingDialogUtils;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.ScreenUtils;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.view.MenuPopupWindow;
import com.evriza.mcall2.view.ZoomTabLayout;
import com.evriza.mh.R;
import com.gavin.view.flexible.FlexibleLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.hyphenate.easeui.domain.HXUserInfo;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoActivity extends MCallFragmentActivity implements View.OnClickListener {

    @BindView(R.id.root_layout)
    RelativeLayout mScrollView;

    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout mCoordinatorLayout;

    @BindView(R.id.tv_title)
    TextView mTxtTitle;

    @BindView(R.id.head_tab_layout)
    ZoomTabLayout mHeadTabLayout;

    @BindView(R.id.top_rl_title)
    RelativeLayout mRlTitle;
    private AppBarLayout appBarLayout;

    @BindView(R.id.iv_left)
    ImageView mImgLeft;

    @BindView(R.id.iv_head_view)
    ImageView mIvHeadView;

    @BindView(R.id.iv_right)
    ImageView mImgRight;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.layout_user_info)
    RelativeLayout rlUserInfo;

    @BindView(R.id.layout_root)
    FlexibleLayout mLayoutRoot;

    private TextView nickNameView;
    private TextView ageView;
    private TextView onlineView;
    private ViewPager viewPager;
    private MainFragmentAdapter fragmentAdapter;

    @BindView(R.id.rl_attention)
    RelativeLayout rl_attention;

    @BindView(R.id.tv_attention_num)
    TextView tvAttentionNum;

    @BindView(R.id.tv_city)
    TextView tv_city;

    @BindView(R.id.tv_my_num)
    TextView tv_my_num;

    @BindView(R.id.tv_copy_num)
    TextView tv_copy_num;

    @BindView(R.id.tv_fan_num)
    TextView tvFanNum;
    @BindView(R.id.btn_attention)
    TextView btn_attention;
    @BindView(R.id.iv_attention)
    ImageView iv_attention;

    /**
     * Holds either a meter number or a user id, depending on queriedByMeterNo; it is both the
     * request key value and the id used for own-profile checks and sharing.
     */
    private String targetUserId = "";
    private boolean queriedByMeterNo;

    /**
     * Becomes true after the first successful load, so later reloads (onRestart, blacklist
     * changes) refill the views without rebuilding the pager.
     */
    private boolean tabsLoaded;
    /**
     * Set by updateTitleBar only when the app bar offset is exactly zero; isAtTop needs it before
     * the flexible header may be pulled.
     */
    private boolean expanded;
    /**
     * Last status-bar font mode applied, so changeTitleBarColor can skip reinitialising
     * ImmersionBar when nothing changed.
     */
    private boolean titleBarDark;
    /**
     * Follow state as reported by the server and then flipped locally after each successful follow
     * or unfollow call.
     */
    private boolean attended;
    private MUserBean userBean;
    /**
     * Tab labels given to mHeadTabLayout; setupViewPager adds one fragment, matching the single
     * entry here.
     */
    private String[] tabTitles = {"资料"};
    private boolean blacklisted;
    private ShareDialogFragment shareDialog;
    private BaseShareBean shareBean;
    private boolean isFromFree = false;
    private NetWorkUserInfo netWorkUserInfo;
    /**
     * Popup menu labels keyed by position: key 0 is the blacklist add/remove label and key 1 is
     * report; onPopupItemClick switches on the same positions.
     */
    private SparseArray<String> menuItems = new SparseArray<>();
    private MenuPopupWindow popupMenu;
    /**
     * Epoch seconds, not milliseconds; reportPageView measures durations from it and then moves it
     * forward to the report time.
     */
    private long pageStartTime;
    private int fromPageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bind call must follow setContentView, because the @BindView fields are used in
        // initViews. parseIntent must run before loadUserInfo and uMengEvent, since both read
        // targetUserId.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ButterKnife.bind(this);
        initViews();
        parseIntent();
        loadUserInfo();
        uMengEvent();
    }



    @Override
    protected void onDestroy() {
        // Clears any play-status callback left on the shared MusicPlayer singleton, so it does not
        // keep calling into this destroyed screen.
        if(MusicPlayer.getInstance() !=null && MusicPlayer.getInstance().getOnPlayStatusCallBack()!=null) {
            MusicPlayer.getInstance().setOnPlayStatusCallBack(null);

        }
        // Reports the exit with page id 20; the duration covers the time since the last report or
        // the page start.
        reportPageView(20, 0, 0, "退出个人主页", "");
        // Resets the shared flag that marks this profile screen as open.
        MCallHelper.isInUserInfo = false;
        if (fragmentAdapter != null) {
            fragmentAdapter.releaseData();
        }
        super.onDestroy();
    }

    /**
     * Sends one page-view record from the current account about targetUserId. Duration is whole
     * seconds since pageStartTime; for example, a start of 1000 and a current time of 1030 gives
     * 30. pageStartTime then becomes 1030, so the next report counts only from here.
     */
    private void reportPageView(int pageId, int actionId, int actionParam, String actionType, String actionValue) {
        long now = System.currentTimeMillis() / 1000;
        long duration = now - pageStartTime;
        StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), targetUserId, 1, fromPageId,
                pageId, duration, actionId, actionParam, actionType, actionValue);
        pageStartTime = now;
    }

    /**
     * Reads the target identity from the intent. If both extras are present, user_id wins, because
     * it is checked second and overwrites the meter-number values. If neither is present, the
     * previous targetUserId and flag stay, which matters when onNewIntent reuses this instance.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent.hasExtra("tometerno")) {
            queriedByMeterNo = true;
            targetUserId = intent.getStringExtra("tometerno");

            Logger.d("callmeNum ="+ targetUserId);
        }
        if (intent.hasExtra("user_id")) {
            queriedByMeterNo = false;
            targetUserId = intent.getStringExtra("user_id");
        }

        isFromFree = intent.getBooleanExtra("isFromFree", false);
        fromPageId = intent.getIntExtra("from_page_id", 0);
    }

    /**
     * Starts the page timer first, so that fillNetWorkUserInfo, showShareDialog and reportPageView
     * measure from view setup.
     */
    private void initViews() {
        pageStartTime = System.currentTimeMillis() / 1000;
        initAppBar();
        initTextViews();
        initClickListeners();
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .statusBarColorTransform(R.color.black)
                .init();
        // The flexible root stretches mIvHeadView when pulled, but only when isAtTop allows it.
        // Refresh is turned off, and finishRefresh just ends any refresh animation.
        mLayoutRoot.setEnable(true);
        mLayoutRoot.setHeader(mIvHeadView)
                .setReadyListener(this::isAtTop)
                .setRefreshable(false)
                .setDefaultRefreshView(this::finishRefresh);
    }
    private void initAppBar() {
        appBarLayout = findViewById(R.id.appbar);
        // Every app bar scroll step recomputes the title-bar fade and the expanded flag.
        appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> updateTitleBar(appBarLayout, verticalOffset));
        ImageView ivLeft = findViewById(R.id.iv_left);
        ivLeft.setOnClickListener(this);
        mImgRight.setOnClickListener(this);
    }

    @SuppressLint("WrongViewCast")
    private void initTextViews() {
        nickNameView = findViewById(R.id.txt_nickName);
        ageView = findViewById(R.id.txt_age);
        onlineView = findViewById(R.id.txt_online);
        viewPager = findViewById(R.id.viewPager);
    }

    private void initClickListeners() {
        findViewById(R.id.rl_send_gift).setOnClickListener(this);
        findViewById(R.id.rl_attention).setOnClickListener(this);
        findViewById(R.id.rl_IM).setOnClickListener(this);
        tv_copy_num.setOnClickListener(this);
    }

    /**
     * 初始化关注的状态
     */
    private void updateAttentionState() {
        if (popupMenu == null) {
            popupMenu = new MenuPopupWindow(context, 1);
            popupMenu.setOnItemClickListener(this::onPopupItemClick);
        }

        int blackRelation = userBean.getBlackRelation();
        if (blackRelation == 1) {
            blacklisted = true;
            this.menuItems.put(0, "移除黑名单");
        } else {
            blacklisted = false;
            this.menuItems.put(0, "加入黑名单");
        }

        this.menuItems.put(1, "举报该用户");

        attended = (userBean.getIsFllow() == 1);
        btn_attention.setText(attended ? "已关注" : "关注");
        rl_attention.setBackgroundResource(attended ? R.drawable.tag_no_attention : R.drawable.tag_attention);
        iv_attention.setVisibility(attended == true?View.GONE:View.VISIBLE);
    }

    /**
     * Fetches the profile. The target is sent under the tometerno key when the intent gave a meter
     * number, and under the target-user-id key otherwise, along with the current user's id and the
     * method name.
     */
    private void loadUserInfo() {
        showLoadingDialog(true);
        Map<String, String> param = new HashMap<>();
        param.put(RequestKeys.USER_ID,User.getInstance().getStringUserId());
        param.put(queriedByMeterNo?"tometerno":RequestKeys.TARGET_USER_ID,targetUserId);
        param.put(RequestKeys.METHOD,"LoadUserInfo");

        ApiClient.getInstance().getUserCenterInfo(param,new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                // On failure the pager is still built with the current tabsLoaded value, so the
                // page shows its tab area even without data.
                super.onError(e);
                Logger.d("错误信息 --- " + e.getMessage());
                hideLoadingDialog();
                setupViewPager(tabsLoaded);
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                Logger.d("个人主页获取用户资料 ---- " + response.toString());
                // The response may arrive after the user has left, so a finishing activity ignores
                // it and touches no views.
                if (UserInfoActivity.this.isFinishing())
                    return;
                hideLoadingDialog();
                if (!response.isReturnStatus()) {
                    return;
                }

                userBean = (MUserBean) response.getData();
                if (userBean == null) {
                    return;
                }
                // A locked profile is not shown: a LeakInfoDialog appears, and dismissing it
                // closes this activity.
                if (userBean.getIsLock() == 1) {
                    LeakInfoDialog dialog = new LeakInfoDialog(context);
                    dialog.setDismissListener(dialogInterface -> onDialogDismiss(dialogInterface));
                    dialog.show();
                } else {
                    // Posts the profile as a sticky event, so subscribers that register later,
                    // such as the pager's fragment, can still receive the last loaded bean.
                    EventBus.getDefault().postSticky(userBean);
                    showUserInfo();
                    // The tabsLoaded guard builds the pager only on the first successful load;
                    // later reloads update only the header views and follow state.
                    if (!tabsLoaded) {
                        tabsLoaded = true;
                        setupViewPager(tabsLoaded);
                    }
                    updateAttentionState();
                }
                hideLoadingDialog();
            }

            // Dismissing the locked-profile dialog always closes the page, whatever button was
            // used.
            private void onDialogDismiss(DialogInterface dialog) {
                finish();
            }
        });

    }

    /**
     * Fills the header from userBean. The background image falls back to user_info_bg, the online
     * tag is hidden unless getIsOnline is true, and counts are shown as plain decimal strings.
     */
    private void showUserInfo() {
        ImageLoader.getInstance().loadImage(context,mIvHeadView,userBean.getDataUrl(),R.drawable.user_info_bg);
        mTxtTitle.setText(userBean.getNickName());
        int sex = userBean.getSex();
        MCallHelper.showAgeSexTag(userBean.getAge(),sex,ageView);
        onlineView.setVisibility(userBean.getIsOnline()?View.VISIBLE:View.GONE);
        fillNetWorkUserInfo();
        tvFanNum.setText(userBean.getFansCount()+"");
        tvAttentionNum.setText(userBean.getAttentionCount()+"");
        tv_city.setText(userBean.getAddress());
        nickNameView.setText(userBean.getNickName());
        tv_my_num.setText(userBean.getMeterNo());
    }

    /**
     * Builds the caller-to-target record: the from fields come from the signed-in User singleton,
     * and the to fields come from the loaded profile. It is timestamped with pageStartTime in
     * seconds and tagged with this page's constants and the incoming fromPageId.
     */
    private void fillNetWorkUserInfo() {
        netWorkUserInfo = new NetWorkUserInfo();
        netWorkUserInfo.setFromImg(User.getInstance().getHeadImg());
        netWorkUserInfo.setFromNick(User.getInstance().getNickName());
        netWorkUserInfo.setFromNum(User.getInstance().getStringUserId());
        netWorkUserInfo.setFromAge(User.getInstance().getAge()+"");
        netWorkUserInfo.setFromSex(User.getInstance().getSex());
        netWorkUserInfo.setToNum(userBean.getUserID());
        netWorkUserInfo.setToAge(userBean.getAge()+"");
        netWorkUserInfo.setToNick(userBean.getNickName());
        netWorkUserInfo.setToImg(userBean.getDataUrl());
        netWorkUserInfo.setToRoleId(userBean.getRoleID());
        netWorkUserInfo.setToSex(userBean.getSex());
        Logger.d("isFromFree = "+isFromFree);
        netWorkUserInfo.setTime(pageStartTime);
        netWorkUserInfo.setClassify(32);
        netWorkUserInfo.setSource(1);
        netWorkUserInfo.setPageId(1);
        netWorkUserInfo.setFromPageId(fromPageId);
        netWorkUserInfo.setMeterNo(User.getInstance().getMeterNo());
        netWorkUserInfo.setToMeterNo(userBean.getMeterNo());
    }

    /**
     * Copies whatever tv_my_num currently shows, which is the meter number set by showUserInfo.
     * The success toast appears only if the clipboard then reports a primary clip.
     */
    private void copyMeterNo() {
        ClipboardManager cbm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assert cbm != null;
        cbm.setPrimaryClip(ClipData.newPlainText(null, tv_my_num.getText()));
        if (cbm.hasPrimaryClip()) {
            cbm.getPrimaryClip().getItemAt(0).getText();
            ToastUtils.showToast("考米号复制成功！");
        }
    }

    /**
     * Each call creates a new adapter with a single UserInfoFragment and attaches it before its
     * data is set. It then links the tab layout to the pager using the tabTitles labels.
     */
    private void setupViewPager(boolean showSubNav) {
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(UserInfoFragment.newInstance());

        fragmentAdapter = new MainFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(fragmentAdapter);
        fragmentAdapter.notifyData(fragments);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);

        mHeadTabLayout.setDataList(Arrays.asList(tabTitles));
        mHeadTabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Sends a follow or unfollow request for the loaded user, passing 1 when not yet following and
     * 0 when already following. It needs userBean; the callers check for null first.
     */
    private void toAttention() {
        showLoadingDialog(false);

        HXUserInfo singleChatUserInfo = MCallHelper.getSingleChatUserInfo(userBean.getUserID(),userBean.getDataUrl(),userBean.getNickName(),
                userBean.getAge(),userBean.getSex());

        MCallHelper.handleAttentionList(userBean.getUserID(), new ResultSubscriber(userBean.getMeterNo(),singleChatUserInfo,attended?0:1) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                if (UserInfoActivity.this.isFinishing())
                    return;
                hideLoadingDialog();
                // Which branch runs depends on attended before the call. A success when already
                // following runs the unfollow path; otherwise it reports the follow action (page
                // 19, action 10, param 3) and runs the follow path.
                if (response.isReturnStatus()) {
                    if (attended) {
                        unmarkAttended();
                    } else {
                        reportPageView(19, 10, 3, "个人主页添加关注", "");
                        markAttended();
                    }
                    ToastUtils.showToast(response.getMessageCN());
                }
                hideLoadingDialog();
            }

        });
    }

    // 显示加入黑名单提示框
    private void showBlacklistDialog() {

        MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setTitle("温馨提示");
        messageDialog.setMessage("拉入黑名单，你将不再收到对方的消息，并且你们互相不能语音聊天，对方无法报名和评论你的悬赏、赏声、动态，你与对方的亲密度将自动清零哦");
        messageDialog.setYesOnclickListener("确定", () -> confirmBlacklist(messageDialog));
        messageDialog.setNoOnclickListener("取消", () -> dismissDialog(messageDialog));
        messageDialog.show();
    }

    /**
     * Starts the blacklist request, then closes the dialog; the request's own loading dialog
     * follows.
     */
    private void confirmBlacklist(MessageDialog dialog) {
        handleBlackList();
        dialog.dismiss();
    }
    private static void dismissDialog(MessageDialog dialog) {
        dialog.dismiss();
    }

    /**
     * Toggles the blacklist on the server. On success, the local branch is chosen by the current
     * blacklisted value, so a failed response leaves the flag and menu label unchanged.
     */
    private void handleBlackList() {
        showLoadingDialog(false);
        MCallHelper.handleBlackList(userBean.getUserID(), new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                if (UserInfoActivity.this.isFinishing())
                    return;
                Logger.d("httpResult == " + response.toString());
                if (response.isReturnStatus()) {
                    ToastUtils.showToast(response.getMessageCN());
                    if (blacklisted) {
                        onUnblacklisted();
                    } else {
                        onBlacklisted();
                    }
                }
                hideLoadingDialog();
            }
        });
    }

    /**
     * Opens the report screen for the loaded user, passing the nickname, a fromType of 1, this
     * page's id and the page it came from. The new-task flag is set on the intent.
     */
    private void openReport() {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(RequestKeys.EXTRA_USER_ID, userBean.getUserID());
        intent.putExtra("name", userBean.getNickName());
        intent.putExtra("fromType", 1);
        intent.putExtra("page_id",1);
        intent.putExtra("from_page_id",fromPageId);
        startActivity(intent);
    }

    /**
     * Requests share data of type 3 for targetUserId. The share dialog opens only when a
     * successful response carries a non-null item from getOnlyOneData; otherwise only the loading
     * dialog is closed.
     */
    private void loadShareInfo() {
        LoadingDialogUtils.showLoadingDialog(context, true);
        MCallHelper.getShareInfo(3, targetUserId, "",new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LoadingDialogUtils.hideLoadingDialog(context);
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                if (UserInfoActivity.this.isFinishing())
                    return;
                Logger.d("个人主页分享 --- " + response.toString());
                if (response.isReturnStatus()) {
                    DymanicSharebean bean = (DymanicSharebean) response.getData();
                    shareBean = bean == null ? null : bean.getOnlyOneData();
                    if (shareBean == null) {
                        LoadingDialogUtils.hideLoadingDialog(context);
                        return;
                    }
                    showShareDialog();
                }
                LoadingDialogUtils.hideLoadingDialog(context);
            }
        });
    }

    /**
     * Copies the share fields into a ShareInfo. The dialog fragment is created only on the first
     * call, with that call's ShareInfo; later calls reuse it and show it only if it is not already
     * visible.
     */
    private void showShareDialog() {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setImageURL(shareBean.getIcon());
        shareInfo.setContent(shareBean.getFirstContent());
        shareInfo.setFriendShareContent(shareBean.getWechatContent());
        shareInfo.setDetailURL(shareBean.getLink());
        shareInfo.setTitle(shareBean.getTitle());
        shareInfo.setUserID(targetUserId);
        shareInfo.setPageID(1);
        shareInfo.setFromPageId(fromPageId);
        shareInfo.setTime(pageStartTime);
        if (shareDialog == null) {
            shareDialog = ShareDialogFragment.newInstance(false, shareInfo, 3);
            shareDialog.setAnimStyle(R.style.PopupWindow).setSize(0, 0).showGravity(Gravity.BOTTOM);
        }
        if (!shareDialog.isShowing())
            shareDialog.show(getSupportFragmentManager());
    }

    /**
     * Ready condition for the flexible header pull: the app bar must be fully expanded (offset 0)
     * and not scrolled.
     */
    private boolean isAtTop() {
        return expanded && appBarLayout.getScrollY() == 0;
    }

    private void finishRefresh() {
        mLayoutRoot.onRefreshComplete();
    }

    /**
     * Fades the title bar as the app bar collapses. The ratio is the scroll offset divided by (app
     * bar height minus toolbar height minus user-info height, plus 15dp). For example, heights of
     * 900, 150 and 300 with 15dp as 45px give 495; an offset of -198 gives 0.4, so the alpha is
     * 102. At 0 the bar is transparent with white icons, and at 1 or more it is opaque with dark
     * icons.
     */
    private void updateTitleBar(AppBarLayout appBarLayout, int verticalOffset) {
        float factHight = Float.valueOf(appBarLayout.getHeight() - toolbar.getHeight() - rlUserInfo.getHeight() + ScreenUtils.dip2px(UserInfoActivity.this,15));
        float tmpPro = Float.valueOf(Math.abs(verticalOffset)) / factHight;
        Logger.d("状态变化 ---- " + tmpPro);
        // Only an exact zero offset sets expanded, which enables the header pull; any partial
        // collapse turns it off.
        if (tmpPro == 0) {
            mRlTitle.setBackgroundColor(Color.argb(0, 255, 255, 255));
            mTxtTitle.setTextColor(Color.argb(0, 51, 51, 51));
            mImgLeft.setImageResource(R.drawable.back_left);
            mImgRight.setImageResource(R.drawable.white_more);
            expanded = true;
        } else if (tmpPro >= 1) {
            mRlTitle.setBackgroundColor(Color.argb(255, 255, 255, 255));
            mTxtTitle.setTextColor(Color.argb(255, 51, 51, 51));
            mImgLeft.setImageResource(R.drawable.btn_back_left);
            mImgRight.setImageResource(R.drawable.detial_more);
            expanded = false;
            changeTitleBarColor(true);
        } else {
            mRlTitle.setBackgroundColor(Color.argb((int) (255 * tmpPro), 255, 255, 255));
            mTxtTitle.setTextColor(Color.argb((int) (255 * tmpPro), 51, 51, 51));
            mImgLeft.setImageResource(R.drawable.back_left);
            mImgRight.setImageResource(R.drawable.white_more);
            expanded = false;
            changeTitleBarColor(false);
        }
    }

    /**
     * Updates the cached fan count in userBean and switches the button to the followed look;
     * tvFanNum itself is not rewritten here.
     */
    protected void markAttended() {
        userBean.setFansCount(userBean.getFansCount() + 1);
        attended = true;
        btn_attention.setText("已关注");
        rl_attention.setBackgroundResource(R.drawable.tag_no_attention);
        iv_attention.setVisibility(View.GONE);
    }

    protected void unmarkAttended() {
        // Broadcasts a type-1 LiveAttentionEvent for this user, then lowers the cached fan count
        // and restores the unfollowed button look with its icon.
        EventBus.getDefault().post(new LiveAttentionEvent(1, userBean.getUserID()));
        userBean.setFansCount(userBean.getFansCount() - 1);
        attended = false;
        btn_attention.setText("关注");
        rl_attention.setBackgroundResource(R.drawable.tag_attention);
        iv_attention.setVisibility(View.VISIBLE);
    }

    /**
     * After a successful removal, the label is switched at once. The profile is then reloaded, so
     * updateAttentionState re-derives both the label and the flag from the server's blackRelation.
     * A list-refresh event is also posted.
     */
    protected void onUnblacklisted() {
        blacklisted = false;
        this.menuItems.put(0, "加入黑名单");
        loadUserInfo();
        EventBus.getDefault().post(new RefreshVoiceNewListEvent());
    }

    /**
     * Re-initialises ImmersionBar only when the requested font mode differs from the last one
     * applied, because updateTitleBar calls this on every scroll step.
     */
    public void changeTitleBarColor(boolean dark) {
        if (this.titleBarDark == dark) {
            return;
        }
        this.titleBarDark = dark;
        ImmersionBar.with(this)
                .statusBarDarkFont(dark)
                .statusBarColorTransform(R.color.black)
                .init();
    }

    /**
     * Mirror of onUnblacklisted for a successful add: it flips the flag and label, reloads the
     * profile and posts the list-refresh event.
     */
    protected void onBlacklisted() {
        blacklisted = true;
        this.menuItems.put(0, "移除黑名单");
        loadUserInfo();
        EventBus.getDefault().post(new RefreshVoiceNewListEvent());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                MCallHelper.mobclickAgent(context, "user_info", "返回");
                finish();
                break;
            case R.id.iv_right:
                // Signed-out users are sent to visitor login before any action. This is recorded
                // as a page-20 event, and the same guard appears on each action button below.
                if (User.getInstance().isSignOut()) {
                    MCallHelper.toVisitorLoginActivity("个人主页");
                    reportPageView(20, 0, 0, "跳转游客登录弹窗", "");
                    break;
                }
                // Decides whether this is the user's own profile: a meter-number lookup is
                // compared with the current account, and an id lookup with the user's id. Your own
                // profile gets sharing instead of the blacklist/report menu.
                if ((queriedByMeterNo ? MCallHelper.getCurrentAccount() : User.getInstance().getStringUserId()).equals(targetUserId)) {
                    loadShareInfo();
                    break;
                }
                MCallHelper.mobclickAgent(context, "user_info", "更多");
                // The popup exists only after a successful load, so a tap before then does nothing
                // here.
                if (popupMenu != null) {
                    popupMenu.showAsDropDown(view, this.menuItems);
                }
                break;
            case R.id.rl_attention:
                MCallHelper.mobclickAgent(context, "user_info", "关注");
                if (User.getInstance().isSignOut()) {
                    MCallHelper.toVisitorLoginActivity("个人主页");
                    reportPageView(20, 0, 0, "跳转游客登录弹窗", "");
                    break;
                }
                if (userBean == null) {
                    break;
                }
                toAttention();
                break;
            case R.id.rl_IM:
                if (User.getInstance().isSignOut()) {
                    MCallHelper.toVisitorLoginActivity("个人主页");
                    reportPageView(20, 0, 0, "跳转游客登录弹窗", "");
                    break;
                }

                if (userBean == null) {
                    break;
                }
                // Opens a private chat with the loaded user's id, meter number, avatar, nickname,
                // age and sex, then records the navigation as a page-20 event.
                SingleChatActivity.openSingleChatActivity(context,userBean.getUserID(),userBean.getMeterNo(),userBean.getDataUrl(),userBean.getNickName(),
                        userBean.getAge(),userBean.getSex(),"",1);
                reportPageView(20, 0, 0, "进入私信页面", "");
                break;
            case R.id.rl_send_gift:
                if (User.getInstance().isSignOut()) {
                    MCallHelper.toVisitorLoginActivity("个人主页");
                    reportPageView(20, 0, 0, "跳转游客登录弹窗", "");
                    break;
                }
                if (userBean == null) {
                    break;
                }
                // Opens the gift dialog with the target built as a single-chat user from the
                // loaded profile; the numeric arguments are passed through unchanged.
                new GiftDialog(this, 18, 1,"").showDialog(MCallHelper.getSingleChatUserInfo(userBean.getUserID(),
                        userBean.getDataUrl(),userBean.getNickName(),userBean.getAge(),userBean.getSex()),
                        103);
                break;
            case R.id.tv_copy_num:
                copyMeterNo();
                break;
        }
    }

    /**
     * Handles a tap on a popup item; the position follows the menuItems keys. Position 0 either
     * confirms adding to the blacklist or removes directly, depending on blacklisted. With no
     * profile loaded, it returns before dismissing the menu.
     */
    private void onPopupItemClick(AdapterView parent, View view, int position, long id) {
        if (userBean == null) {
            return;
        }

        switch (position) {
            case 0:         //黑名单
                if (!blacklisted) {
                    showBlacklistDialog();
                } else {
                    handleBlackList();
                }
                break;
            case 1:         //举报
                openReport();
                break;
            case 2:
                toAttention();
                break;
            default:
                break;
        }

        popupMenu.dismiss();
    }

    /**
     * Keeps the shown fan count in step with follow events posted on the EventBus. An event
     * applies only when its num equals the loaded user's id: type 1 subtracts one, and any other
     * type adds one. Events before the first load are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveAttentionEvent event) {
        if (userBean == null)
            return;
        if (userBean.getUserID().equals(event.num)) {
            if (event.type == 1) {
                userBean.setFansCount(userBean.getFansCount() - 1);
                tvFanNum.setText(userBean.getFansCount() + "");
            } else {
                userBean.setFansCount(userBean.getFansCount() + 1);
                tvFanNum.setText(userBean.getFansCount() + "");
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so parseIntent reads the new extras. The profile is then
        // reloaded and the page timer restarts for the new visit.
        setIntent(intent);
        parseIntent();
        loadUserInfo();
        pageStartTime = System.currentTimeMillis() / 1000;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the profile when returning to this screen, so changes made elsewhere (follow,
        // blacklist) show up; it is skipped when no target was ever set.
        if (!TextUtils.isEmpty(targetUserId)) {
            loadUserInfo();
        }
    }

    public void uMengEvent() {
        // Logs analytics events for this screen: the viewer's account, the viewed targetUserId,
        // and the upstream screen name from the intent, which may be null when that extra is
        // absent.
        MCallHelper.mobclickAgent(this, "user_info");
        String from = getIntent().getStringExtra("上游的界面");
        MCallHelper.mobclickAgent(this, "user_info", "主动查看用户资料id", MCallHelper.getCurrentAccount());
        MCallHelper.mobclickAgent(this, "user_info", "被查看资料的用户id", targetUserId);
        MCallHelper.mobclickAgent(this, "user_info", "上游的界面", from);
    }
}

/*
 * Shows the invitation reward screen and drives its withdrawal flow. On creation it binds views,
 * sets up the scroll listener and title bar, and then starts two independent requests. The invite
 * request fills the code and counter texts and builds the winner and welfare lists. The account
 * request stores the record that the bank and withdrawal branch reads. Every bound click goes
 * through onViewClicked, which opens another screen, shows a note dialog, copies the code or runs
 * the withdrawal checks in order: balance from invite data, then user role, then the account's
 * bank bind status.
 */
package com.evriza.mcall2.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.InvitationPrizePollAdapter;
import com.evriza.mcall2.adapter.InvitationWelFareAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.dialog.BaseDialog;
import com.evriza.mcall2.dialog.InvitationActionNoteDialog;
import com.evriza.mcall2.dialog.InvitationAnchorDialog;
import com.evriza.mcall2.dialog.InvitationCashNoteDialog;
import com.evriza.mcall2.dialog.WarningIconDialog;
import com.evriza.mcall2.entity.bean.InvitationBean;
import com.evriza.mcall2.entity.bean.InvitationPollBean;
import com.evriza.mcall2.entity.bean.InvitationWelFareBean;
import com.evriza.mcall2.entity.bean.MyAccount;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.fragment.BindCardDialogFragment;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.ScreenUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.view.CustomScrollView;
import com.evriza.mcall2.view.recycleView.AutoRollRecycleView;
import com.evriza.mcall2.view.recycleViewDecoration.GridSpaceDecoration;
import com.evriza.mh.R;
import com.gyf.barlibrary.ImmersionBar;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.utils.ContextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的邀请-有奖首页
 */

public class InvitationPrizeActivity extends MCallFragmentActivity {

    //region view

    /**
     * 中奖滚动列表
     */
    @BindView(R.id.rv_poll)
    AutoRollRecycleView rvPoll;

    /**
     * 福利列表
     */
    @BindView(R.id.rv_welfare)
    RecyclerView rvWelfare;

    /**
     * 可提现金额
     */
    @BindView(R.id.tv_can_use_count)
    TextView tvUseCount;

    /**
     * 累计邀请
     */
    @BindView(R.id.tv_people_num)
    TextView tvPeopleNum;

    /**
     * 累计收益
     */
    @BindView(R.id.tv_income)
    TextView tvInCome;

    /**
     * 邀请码
     */
    @BindView(R.id.tv_invitation_code)
    TextView tvInvitationCode;

    /**
     * 提现说明
     */
    @BindView(R.id.tv_cash_note)
    TextView tvCashNote;

    /**
     * titlebar
     */
    @BindView(R.id.txt_title)
    TextView tvTitle;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;

    @BindView(R.id.img_left)
    ImageView leftBtn;

    @BindView(R.id.img_right)
    ImageView rightBtn;

    @BindView(R.id.tv_backprize_list)
    TextView tvBackList;

    /**
     *滚动布局
     */

    @BindView(R.id.scrollview)
    CustomScrollView mScrollView;

    //endregion

    private MyAccount account;

    /**
     * Both lists are created once and later refilled in place by requestInviteData, so the
     * adapters built over them keep reading the same list objects.
     */
    private List<InvitationPollBean> pollList = new ArrayList<>();
    private List<InvitationWelFareBean> welfareList = new ArrayList<>();

    /**
     * Start as empty strings until the invite response arrives; cashBalance is what onCashClick
     * checks before any withdrawal, not the account record.
     */
    private String inviteCode = "";
    private String cashBalance = "";
    private String peopleCount = "";
    private String incomeAmount = "";

    /**
     * Set only once initPollList has attached an adapter to a non-empty list. Until then onResume
     * does not start the roll, so an empty list is never scrolled.
     */
    private boolean pollStarted = false;

    /**
     * Last title style applied (true = white bar after scrolling). It starts false, so an initial
     * unscrolled call changes nothing and leaves the layout's own styling.
     */
    private boolean scrolled;
    InvitationWelFareAdapter welFareAdapter;

    /**
     * Request id given to the rejected-card dialog; when that dialog is dismissed with confirm,
     * BankDismissListener opens the bank binding screen.
     */
    private final int bankRequestCode = 101;

    /**
     * Request id given to the under-review dialog; BankDismissListener takes no action for it.
     */
    private final int reviewRequestCode = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_prize);
        ButterKnife.bind(this);
        initViews();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the roll when coming back after onStop stopped it, but only if the poll list
        // was already shown.
        if (pollStarted) {
            rvPoll.start();
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        // Stops the auto roll whenever the screen leaves view; onResume restarts it.
        rvPoll.stop();
    }

    /**
     * Turns null into "" so the TextViews never receive null; a non-empty value is returned as is.
     */
    private String emptyToDefault(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    private void initViews() {
        setupScrollListener();
        initTitleBar();
        // The two requests run in parallel with no ordering. If the withdraw button is used before
        // the account reply is stored, handleBankAction returns without doing anything.
        requestInviteData();
        requestAccountInfo();
    }

    private void setupScrollListener() {

        // 48dp converted to pixels for the current screen; scrolling beyond it switches the title
        // bar to its scrolled style.
        int threshold = ScreenUtils.dip2px(ContextUtil.getContext(), 48f);
        mScrollView.setOnScrollListener(scrollY -> onScrolled(threshold, scrollY));
    }

    private void onScrolled(int threshold, int scrollY) {
        Logger.d("---滚动--" + scrollY);
        // Example: at a density of 3, the threshold is 144px, so scrollY 150 gives true and
        // scrollY 100 gives false.
        updateTitleStyle(scrollY > threshold);
    }


    /**
     * Sets the title text and shows the left image as a back button that behaves like the system
     * back key.
     */
    private void initTitleBar() {
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText(R.string.my_invitation);
        imgLeft = findViewById(R.id.img_left);
        imgLeft.setVisibility(View.VISIBLE);
        imgLeft.setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }


    //region 消息提示
    /**
     * 消息提示
     */
    private class BankDismissListener implements DialogInterface.OnDismissListener {

        /**
         * Reacts only to dialogs built with bankRequestCode, and only when the user confirmed; any
         * other dismissal is ignored.
         */
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            if (dialogInterface == null) {
                return;
            }
            // Casting here assumes every dialog given this listener is a BaseDialog carrying a
            // request id; both users in this class pass WarningIconDialog.
            BaseDialog dialog = (BaseDialog) dialogInterface;
            Log.i(TAG, "getRequestId=" + dialog.getRequestId());
            if (dialog.getRequestId() == bankRequestCode) {
                if (((WarningIconDialog) dialogInterface).isConfirm()) {
                    Intent intent = new Intent();
                    intent.setClass(context, BankBoundActivity.class);
                    // NEW_TASK is set here just as on the other bank screen launches in this
                    // class.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        }
    }

    //endregion



    /**
     * 更改标题栏样式
     */
    private void updateTitleStyle(boolean scrolled) {

        // Resources are restyled only when the state flips, so continuous scroll events past the
        // threshold do not reapply colours and images each time.
        if (this.scrolled != scrolled) {

            if (scrolled) {
                tvBackList.setTextColor(getResources().getColor(R.color.invitation_backprize_scroll_color));
                rightBtn.setImageResource(R.drawable.icon_invitation_bangdan_scroll);
                tvTitle.setTextColor(getResources().getColor(R.color.colorT3));
                leftBtn.setImageResource(R.drawable.btn_back_left);
                rlTitle.setBackgroundColor(getResources().getColor(R.color.white));

            } else {
                tvBackList.setTextColor(getResources().getColor(R.color.invitation_backprize_normal_color));
                rightBtn.setImageResource(R.drawable.icon_invitation_bangdan_normal);
                tvTitle.setTextColor(getResources().getColor(R.color.white));
                leftBtn.setImageResource(R.drawable.back_left);
                rlTitle.setBackgroundColor(Color.TRANSPARENT);
            }
            // Dark status bar text is paired with the white scrolled background; light text is
            // used over the transparent header.
            changeTitleBarColor(scrolled);
        }

        // Stored after the comparison, so the next call compares against this value.
        this.scrolled = scrolled;
    }



    /**
     * 查询用户我的账户信息
     */
    private void requestAccountInfo() {
        // The result is kept in account only when the return status succeeds; on failure or error,
        // account stays as it was (null at first).
        Map<String, String> params = new HashMap<String, String>();
        params.put(RequestKeys.METHOD, "GetUserAccontInfo");
        ApiClient.getInstance().getUserAccontInfo(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(ApiResponse result) {
                super.onNext(result);
                // Skips the update if the activity is already finishing when the reply comes in.
                if (isFinishing())
                    return;
                Logger.d("我的账户 ----- " + result.toString());
                if (result.isReturnStatus()) {
                    account = (MyAccount) result.getData();
                }
            }
        });
    }


    /**
     * 银行卡处理
     * 1 查看/更改
     * 2 提现
     */
    private void handleBankAction(int actionType) {
        // Without an account reply there is nothing to branch on, so the click is dropped
        // silently.
        if (account == null)
            return;
        Intent intent;
        // Branches on the bank bind status: -1 opens binding (action 1) or the bind-card dialog
        // (otherwise); 0 shows the under-review dialog; 1 opens the bank detail screen (action 1)
        // or withdrawal (otherwise); 2 shows the rejected dialog; any other value does nothing.
        switch (account.getBankBindStatus()) {
            case -1:
                if (actionType == 1) {
                    intent = new Intent();
                    intent.setClass(context, BankBoundActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    showBindCard();
                }
                break;
            case 0:
                showBankReviewing();
                break;
            case 1:
                if (actionType == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("BankInfo", account.getBankInfo());
                    intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(context, BankBoundChangeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    intent = new Intent();
                    intent.setClass(context, WithDrawCashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The balance and minimum amount are added only when bank info exists. The
                    // bank info extra itself is always put, even if it is null.
                    if (account != null && account.getBankInfo() != null) {
                        intent.putExtra("myBalance", account.getGetCanUseCash());
                        // The single-withdrawal minimum is parsed from its string form into an
                        // Integer extra.
                        intent.putExtra("minMoney", Integer.valueOf(account.getBankInfo().getSingleCashMin()));

                    }
                    intent.putExtra("bankInfo", account.getBankInfo());
                    startActivity(intent);
                }
                break;
            case 2:
                showBankRejected();
                break;
        }
    }

    //region  绑卡 主播引导弹窗

    /**
     * 银行卡审核中
     */
    private void showBankReviewing() {
        // Built with reviewRequestCode, so dismissing it leads nowhere.
        WarningIconDialog warningDialog = new WarningIconDialog(this, reviewRequestCode);
        warningDialog.setOnDismissListener(new BankDismissListener());
        warningDialog.show(R.drawable.withdraw_cash_finish_icon, "您的银行卡正在审核中", "悦聊管理员将会在两个工作日内\n为您处理审核", "完成", "");
    }

    /**
     * 银行卡审核拒绝
     */
    private void showBankRejected() {
        // Built with bankRequestCode, so confirming it sends the user back to the binding screen
        // to submit again.
        WarningIconDialog warningDialog = new WarningIconDialog(this, bankRequestCode);
        warningDialog.setOnDismissListener(new BankDismissListener());
        warningDialog.show(R.drawable.withdraw_cash_finish_icon, "您的银行卡未审核通过，请重新提交", "绑定后可提现至该银行账户", "确定", "");
    }

    /**
     * 绑定银行卡
     */
    private void showBindCard() {

        // Shown through the platform fragment manager under a fixed tag.
        BindCardDialogFragment.newInstance(2, 2f, true, false).show(getFragmentManager(), "BindCardDialogFragment");
    }

    /**
     * 成为主播引导弹窗
     */
    private void showAnchorDialog() {
        InvitationAnchorDialog anchorDialog = new InvitationAnchorDialog(context);
        anchorDialog.show();
    }

    //endregion


    //region 点击事件
    @OnClick({R.id.ll_action_note, R.id.tv_invitation_play,
            R.id.tv_invitaion_earn_money, R.id.ll_income, R.id.ll_people, R.id.tv_cash_money,
            R.id.tv_copy, R.id.tv_cash_note, R.id.tv_backprize_list})
    public void onViewClicked(View view) {
        // One handler serves every view listed in the annotation; the click routing in the binding
        // class relies on this list matching the ids it wires.
        switch (view.getId()) {
            case R.id.tv_invitation_play:
                openPlayBill();
                break;
            case R.id.tv_invitaion_earn_money:
                openIncomeBill();
                break;
            case R.id.ll_income:
                openRecord(0);
                break;
            case R.id.ll_people:
                openRecord(1);
                break;
            case R.id.tv_cash_money:
                // Logs an analytics event before the withdrawal checks run, so the event is
                // recorded even when a check then stops the flow.
                MCallHelper.mobclickAgent(context,
                        "myacount_angel", "充值");
                onCashClick();
                break;
            case R.id.tv_copy:
                copyInviteCode();
                break;
            case R.id.tv_cash_note:
                // 提现说明
                showCashNote();
                break;
            case R.id.ll_action_note:
                // 活动说明
                showActionNote();
                break;
            case R.id.tv_backprize_list:
                //打开中奖列表
                openBackPrizeList();
                break;

            default:
                break;
        }
    }

    //endregion


    //region 跳转

    /**
     * 打开中奖列表
     */
    private void openBackPrizeList() {
        startActivity(new Intent(this, InvitationBackPrizeListActivity.class));
    }


    /**
     * 打开累计收益/累计邀请记录
     */
    private void openRecord(int index) {
        Intent intent = new Intent(this, InvitationPirzeOrRecordActivity.class);
        intent.putExtra("index", index);
        startActivity(intent);
    }

    /**
     * 打开邀请收益 账单
     */
    private void openIncomeBill() {
        Intent intent = new Intent(this, InvitationBillActivity.class);
        intent.putExtra("Index", 1);
        startActivity(intent);
    }

    /**
     * 打开好友玩币账单
     */
    private void openPlayBill() {
        Intent intent = new Intent(this, InvitationBillActivity.class);
        intent.putExtra("Index", 0);
        startActivity(intent);
    }

    //endregion


    //region 业务

    /**
     * 打开提现说明弹窗
     */
    private void showCashNote() {
        InvitationCashNoteDialog cashNoteDialog = new InvitationCashNoteDialog(this);
        cashNoteDialog.show();
    }

    /**
     * 打开活动说明弹窗
     */
    private void showActionNote() {
        InvitationActionNoteDialog actionNoteDialog = new InvitationActionNoteDialog(this);
        actionNoteDialog.show();
    }

    /**
     * 复制邀请码
     */
    private void copyInviteCode() {
        // The application context is used to get the clipboard; the copied text is whatever the
        // code TextView shows, which is "" until invite data arrives.
        ClipboardManager cmb = (ClipboardManager) ContextUtil.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        assert cmb != null;
        ClipData mData = ClipData.newPlainText(null, tvInvitationCode.getText());
        cmb.setPrimaryClip(mData);
        // The success toast appears only when the clipboard reports a primary clip after the copy.
        if (cmb.hasPrimaryClip()) {
            ClipData.Item item = cmb.getPrimaryClip().getItemAt(0);
            item.getText();
            ToastUtils.showToast("复制成功！");
        }
    }

    /**
     * 提现
     */
    private void onCashClick() {

        // The balance string comes from invite data. An empty value, for example when data has not
        // loaded, is treated the same as having no balance.
        if (TextUtils.isEmpty(cashBalance)) {
            ToastUtils.showToast("账户余额不足无法提现哦");
            return;
        }
        // Example: "0.00" parses to 0.0 and is rejected; "12.5" passes on to the role check.
        if (Double.valueOf(cashBalance) <= 0) {
            ToastUtils.showToast("账户余额不足无法提现哦");
            return;
        }
        //判断 是否为主播
        if (User.getInstance().getLiveType() <= 0) {
            // A user whose live type is zero or below and whose role id is 1 or 3 gets the
            // become-anchor prompt instead of withdrawal. Every other user goes on to the bank
            // status branch.
            if (User.getInstance().getRoleID() == 1 || User.getInstance().getRoleID() == 3) {
                //非主播
                showAnchorDialog();
                return;
            }
        }
        //如果是主播

        handleBankAction(2);
    }

    //endregion

    //region 初始化List
    private void initWelfareList() {
        // Six columns let a row hold either three items (span 2 each) or two items (span 3 each).
        GridLayoutManager manager = new GridLayoutManager(context, 6);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items before the largest multiple of three take a third of the row; any leftover
                // items take half. Example: with 7 items, 7/3*3 = 6, so positions 0–5 fill two
                // rows of three and position 6 takes half a row. With 4 items, positions 0–2 fill
                // one row and position 3 takes half.
                if (position < welfareList.size() / 3 * 3)
                    return 2;
                else
                    return 3;
            }
        });
        rvWelfare.setLayoutManager(manager);
        // Adds spacing for a three-column layout. Each call adds another decoration, so this setup
        // is meant to run once per data load.
        rvWelfare.addItemDecoration(new GridSpaceDecoration(3, 10, true));
        welFareAdapter = new InvitationWelFareAdapter(welfareList, context);
        rvWelfare.setAdapter(welFareAdapter);
    }

    private void initPollList() {

        // Does nothing for a null or empty list, which leaves pollStarted false and keeps onResume
        // from starting the roll.
        if (!(pollList == null || pollList.size() <= 0)) {
            rvPoll.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.HORIZONTAL, false));
            rvPoll.setHasFixedSize(true);
            rvPoll.setNestedScrollingEnabled(false);
            InvitationPrizePollAdapter pollAdapter = new InvitationPrizePollAdapter(pollList, context);
            rvPoll.setAdapter(pollAdapter);
            rvPoll.start();
            pollAdapter.notifyDataSetChanged();
            // Set after start so that later onResume calls restart the roll.
            pollStarted = true;
        }
    }

    //endregion


    //region 邀请有奖数据

    /**
     * 获取有奖邀请的数据
     */
    private void requestInviteData() {
        // Shows the loading dialog. Both onError and a successful onNext hide it again.
        showLoadingDialog(true);
        Map<String, String> params = new HashMap<String, String>();
        params.put(RequestKeys.METHOD, "GetInviteRewardInfo");
        ApiClient.getInstance().getInvitationData(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse result) {
                super.onNext(result);
                // Returns before hiding the loading dialog or touching views when the activity is
                // already finishing.
                if (isFinishing())
                    return;
                Logger.d("--邀请有奖--" + result.toString());
                hideLoadingDialog();
                if (result.isReturnStatus()) {
                    InvitationBean invitationBean = (InvitationBean) result.getData();
                    inviteCode = invitationBean.getInviteCode();
                    peopleCount = invitationBean.getSpreadUserCount();
                    cashBalance = invitationBean.getGetCanUseCash();
                    incomeAmount = invitationBean.getSpreadIncome();

                    //中奖信息滚动列表
                    List<InvitationPollBean> polls = invitationBean.getFlowData();
                    // A null list in the response leaves the previous contents in place; a
                    // non-null list replaces them completely.
                    if (polls != null) {
                        pollList.clear();
                        pollList.addAll(polls);
                        Logger.d("--pollBeanList--" + pollList.size());
                    }

                    List<InvitationWelFareBean> welfareBeans = invitationBean.getInviteConfig();
                    if (welfareBeans != null) {
                        welfareList.clear();
                        welfareList.addAll(welfareBeans);
                    }
                    // The list setup runs only after the data has been copied in, because
                    // initPollList checks for emptiness and the welfare span sizes depend on
                    // welfareList.size().
                    initPollList();
                    initWelfareList();
                    updateTextViews();
                }
            }
        });
    }

    //endregion

    private void updateTextViews() {
        // Each field goes through emptyToDefault, so a missing value shows as blank text rather
        // than null.
        tvInvitationCode.setText(emptyToDefault(inviteCode));
        tvPeopleNum.setText(emptyToDefault(peopleCount));
        tvInCome.setText(emptyToDefault(incomeAmount));
        tvUseCount.setText(emptyToDefault(cashBalance));
    }


    public void changeTitleBarColor(boolean isBlack) {
        // Dark font only when isBlack is true, that is in the scrolled white-bar style.
        ImmersionBar.with(this).statusBarDarkFont(isBlack).statusBarColorTransform(R.color.black).init();
    }
}

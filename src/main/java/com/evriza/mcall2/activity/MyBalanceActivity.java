/*
 * Recharge screen. On creation it binds views, starts the banner and denomination requests, then
 * opens the recharge web page through ViewUrlActivity and finishes itself. Within the activity,
 * loadPayInfoList merges duplicate denominations into rechargeList. updateRechargeView and
 * onBalanceItemSelected set selectedRecharge, then call updatePayTypes and selectDefaultPayType,
 * which rebuild payTypes and set selectedPayType. The pay button hands both selections to
 * PayManager. selectedRecharge must be set before updatePayTypes or updatePayNote runs. onRestart
 * refreshes the balance and reloads the list, which resets the selection to the first
 * denomination.
 */
package com.evriza.mcall2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.FaceValueAdapter;
import com.evriza.mcall2.adapter.PayTypeAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.constant.AppConstants;
import com.evriza.mcall2.dialog.ChargeTipsDialog;
import com.evriza.mcall2.entity.bean.BannerBean;
import com.evriza.mcall2.entity.bean.NewBanner;
import com.evriza.mcall2.entity.bean.PayBalanceBean;
import com.evriza.mcall2.entity.bean.PayTypeBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.bean.UserData;
import com.evriza.mcall2.pay.PayManager;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.view.MyNoLineGridView;
import com.evriza.mcall2.view.WrapContentLinearLayoutManager;
import com.evriza.mh.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the fetched denominations, the payment rows built for the chosen one, and the current
 * choice from each list.
 */
public class MyBalanceActivity extends MCallFragmentActivity {
    @BindView(R.id.img_left)
    ImageView imgLeft;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.txt_right)
    TextView tvRight;
    @BindView(R.id.iv_banner)
    ImageView ivBanner;
    @BindView(R.id.txt_balance)
    TextView tvBalance;
    @BindView(R.id.ll_myBalance)
    LinearLayout llMyBalance;
    @BindView(R.id.gv_balance)
    MyNoLineGridView gvBalance;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ll_payType)
    LinearLayout llPayType;
    @BindView(R.id.tv_buyMoney)
    TextView tvBuyMoney;
    @BindView(R.id.btn_pay)
    TextView btnPay;
    @BindView(R.id.tv_coupon_note)
    TextView tvCouponNote;
    @BindView(R.id.tv_pay_note)
    TextView tvPayNote;
    @BindView(R.id.rl_text_note)
    RelativeLayout rlNote;

    private Context context;
    private PayTypeAdapter payTypeAdapter;
    /**
     * Denomination the pay button will charge. It is null until the list loads, then set to the
     * first entry and replaced on each grid tap.
     */
    private PayBalanceBean.OnlyOneDataBean selectedRecharge = null;
    /**
     * Payment method chosen by default in selectDefaultPayType or by a tap on an enabled row.
     * Paying does nothing while this is null.
     */
    private PayTypeBean selectedPayType;
    /**
     * Server denominations after duplicates are merged. The grid adapter shows this list, and
     * positions from grid taps index into it.
     */
    private List<PayBalanceBean.OnlyOneDataBean> rechargeList = new ArrayList<>();
    /**
     * Payment rows for selectedRecharge, cleared and rebuilt on each updatePayTypes call that gets
     * past its early returns. Row taps index into it.
     */
    private List<PayTypeBean> payTypes = new ArrayList<>();
    private FaceValueAdapter balanceAdapter;
    /**
     * Set from the first banner returned, and read when the banner image is tapped.
     */
    private String bannerUrl;
    private String bannerName;
    /**
     * Lazily filled map from payment id to type name. Ids without an entry yield a null name.
     */
    private Map<String, String> payTypeNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_balance_activity);
        context = this;
        ButterKnife.bind(this);
        // initViews also shows the loading dialog and fires the banner and denomination requests.
        initViews();
        MCallHelper.mobclickAgent(context, "meibi_recharge");
        // The web recharge page gets the user's meter number as a query value. finish() then
        // closes this activity right after launching it.
        ViewUrlActivity.openUrlActivity(context, "充值", "https://pay.example/#/recharge/?meterNo=" + User.getInstance().getMeterNo() + "&", false);
        finish();
    }

    private void initTitleBar() {
        txtTitle.setText(R.string.my_rechargebalance_title);
        imgLeft.setVisibility(View.VISIBLE);
        tvRight.setText("充值问题");
        tvRight.setVisibility(View.VISIBLE);
        // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from being scaled
        // a second time.
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.txt_15sp_Size));
        tvRight.setTextColor(ContextCompat.getColor(context, R.color.gray_deep));
    }

    private void initViews() {
        immersionBar.statusBarDarkFont(true).init();
        initTitleBar();

        double money = User.getInstance().getMoney();
        // Pads the balance to two decimals by checking the digits after the dot in
        // Double.toString. For example, 12.34 gives "34" and is shown as is, while 12.5 gives "5"
        // and 12.0 gives "0", and both get a trailing "0".
        if ((String.valueOf(money).split("\\.")[1].length() == 2)) {
            tvBalance.setText(AppUtils.getHtmlBtxt(money) + "");
        } else {
            tvBalance.setText(AppUtils.getHtmlBtxt(money) + "0");
        }

        balanceAdapter = new FaceValueAdapter(context);
        gvBalance.setAdapter(balanceAdapter);
        // Grid taps go to onBalanceItemSelected, which switches the denomination and rebuilds the
        // payment rows.
        gvBalance.setOnItemClickListener((parent, view, position, id) -> onBalanceItemSelected(parent, view, position, id));
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        // Nested scrolling is turned off so the list does not scroll separately inside its parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                // Taps on disabled rows are ignored, leaving the current selection and the pay
                // button as they are.
                if (payTypes == null || !payTypes.get(position).isEnable()) return;
                // Single choice: every row is cleared before the tapped one is marked.
                for (PayTypeBean bean : payTypes) {
                    bean.setSelect(false);
                }
                payTypes.get(position).setSelect(true);
                payTypeAdapter.notifyDataSetChanged();
                btnPay.setBackgroundResource(R.drawable.txt_pay_bg);
                btnPay.setEnabled(true);
                selectedPayType = payTypes.get(position);
            }
        });
        payTypeAdapter = new PayTypeAdapter(context);
        recyclerView.setAdapter(payTypeAdapter);
        // The dialog is hidden by the denomination request's callbacks, not by the banner request.
        showLoadingDialog(true);
        loadBannerInfo();
        loadPayInfoList();
    }

    /**
     * 获取专题banner
     */
    private void loadBannerInfo() {
        Map<String, String> map = new HashMap<>();
        map.put(RequestKeys.ACTION, "GetBannerInfo");
        map.put("AutoID", "3032");
        ApiClient.getInstance().getBannerInfo(map, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                com.orhanobut.logger.Logger.d("充值 --- " + e.getMessage());
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                com.orhanobut.logger.Logger.d("requestBannerData =" + response.toString());
                // Only the first banner is used. Its URL and name are kept for the banner click,
                // and its image is loaded into ivBanner.
                if (response.isReturnStatus()) {
                    NewBanner data = (NewBanner) response.getData();
                    List<BannerBean> onlyOneData = data.getOnlyOneData();
                    com.orhanobut.logger.Logger.d("充值 --- " + (onlyOneData != null ? onlyOneData.size() : 0));
                    if (onlyOneData != null && !onlyOneData.isEmpty()) {
                        bannerUrl = onlyOneData.get(0).getAndroidUrl();
                        bannerName = onlyOneData.get(0).getBannerName();
                        ImageLoader.getInstance().loadImgByScreenWidth(context, ivBanner, onlyOneData.get(0).getImg(), R.color.default_photo_bg, null);
                    }
                }
            }
        });

    }

    /**
     * 更新最新余额
     */
    private void refreshBalance() {
        Map<String, String> map = new HashMap<>();
        map.put(RequestKeys.ACTION, "GetMyUserInfo");
        ApiClient.getInstance().getMyUserInfo(map, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                com.orhanobut.logger.Logger.d("错误信息 --- " + e.getMessage());
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                com.orhanobut.logger.Logger.d("刷新金额 ---- " + response.toString());
                // Skips updating views once the activity is finishing, since the response can
                // arrive after the screen closes.
                if (isFinishing()) {
                    return;
                }
                if (!response.isReturnStatus()) {
                    return;
                }
                UserData data = (UserData) response.getData();
                if (data == null) {
                    return;
                }
                // The user's cached balance is replaced with the server's total usable cash, then
                // formatted with the same two-decimal padding as initViews.
                User.getInstance().setMoney(data.getTotalCanUseCash());
                double money = User.getInstance().getMoney();
                if ((String.valueOf(money).split("\\.")[1].length() == 2)) {
                    tvBalance.setText(AppUtils.getHtmlBtxt(money) + "");
                } else {
                    tvBalance.setText(AppUtils.getHtmlBtxt(money) + "0");
                }
            }
        });
    }

    /**
     * 获取支付面额列表
     */
    private void loadPayInfoList() {
        Map<String, String> map = new HashMap<>();
        map.put(RequestKeys.ACTION, "GetRechargeMoney");
        map.put("ChannelID", AppConstants.CHANNEL_ID);
        ApiClient.getInstance().getPayInfoList(map, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                // A finishing activity returns here without hiding the dialog or touching views.
                if (isFinishing()) {
                    return;
                }
                com.orhanobut.logger.Logger.d("支付面额 ---- " + response.toString());
                if (response.isReturnStatus()) {
                    PayBalanceBean data = (PayBalanceBean) response.getData();
                    List<PayBalanceBean.OnlyOneDataBean> onlyOneData = data.getOnlyOneData();
                    // The list is replaced, not appended to, so a reload from onRestart does not
                    // duplicate entries.
                    rechargeList.clear();
                    rechargeList.addAll(onlyOneData);
                    // 合并同名同额的面额，支付方式与AutoID以逗号拼接
                    for (int i = 0; i < rechargeList.size() - 1; i++) {
                        // j walks down from the end so that removing index j never shifts an entry
                        // still to be compared. Entries match only when both title and cash value
                        // are equal. The later entry's pay type and AutoID are appended to the
                        // earlier one and the later entry is removed, so both comma lists stay in
                        // the same order. Example: [A title 10 pay 1 id 5, B title 10 pay 2 id 7]
                        // becomes [A pay "1,2" id "5,7"]. With three copies at i, a, b (a<b), the
                        // order becomes i, b, a.
                        for (int j = rechargeList.size() - 1; j > i; j--) {
                            if (rechargeList.get(j).getTitle().equals(rechargeList.get(i).getTitle())) {
                                if (rechargeList.get(j).getCashValue() == rechargeList.get(i).getCashValue()) {
                                    rechargeList.get(i).setPayType(rechargeList.get(i).getPayType() + "," + rechargeList.get(j).getPayType());
                                    rechargeList.get(i).setAutoID(rechargeList.get(i).getAutoID() + "," + rechargeList.get(j).getAutoID());
                                    rechargeList.remove(j);
                                }
                            }
                        }
                    }
                    updateRechargeView();
                }
                // Hides the dialog whether or not the server reported success.
                hideLoadingDialog();
            }
        });
    }

    private void updateRechargeView() {
        // Defaults to the first denomination. selectedRecharge must be set before updatePayTypes,
        // which returns early on null.
        if (rechargeList != null && rechargeList.size() > 0) {
            gvBalance.setVisibility(View.VISIBLE);
            selectedRecharge = rechargeList.get(0);
            rechargeList.get(0).setSelected(true);
            updatePayTypes();
            balanceAdapter.notifyData(rechargeList);
            tvBuyMoney.setText("金额：¥" + selectedRecharge.getCashPayValue());
            updatePayNote();
        } else ToastUtils.showToast("暂无数据");
    }

    /**
     * 选定充值面额
     */
    private void onBalanceItemSelected(AdapterView parent, View view, int position, long id) {
        // Grid taps before data arrive are ignored.
        if (rechargeList == null || rechargeList.size() <= 0) {
            return;
        }
        this.selectedRecharge = rechargeList.get(position);
        MCallHelper.mobclickAgent(context, "meibi_recharge", String.valueOf(selectedRecharge.getCashPayValue()));
        tvBuyMoney.setText("金额：¥" + this.selectedRecharge.getCashPayValue());
        // Single choice: all flags are cleared, then the tapped entry is set, before the adapter
        // redraws.
        for (PayBalanceBean.OnlyOneDataBean bean : rechargeList) {
            bean.setSelected(false);
        }
        rechargeList.get(position).setSelected(true);
        balanceAdapter.notifyDataSetChanged();
        // The payment methods depend on the denomination, so the rows are rebuilt and a default is
        // chosen again, replacing any earlier row choice.
        updatePayTypes();
        updatePayNote();
    }


    /**
     * 更新支付提示
     */
    private void updatePayNote() {
        // A null or empty bonus counts as 0 and clears the note. Otherwise the parsed double is
        // shown, so "5" displays as 5.0.
        String sendMoney = nullToEmpty(selectedRecharge.getSendMoney());
        double free = TextUtils.isEmpty(sendMoney) ? 0 : Double.valueOf(sendMoney);
        String rechargeTips = selectedRecharge.getRechargeTips();
        if (free <= 0) {
            tvPayNote.setText("");
        } else {
            tvPayNote.setText("支付成功后将额外获得" + free + "声币");
        }

        if (TextUtils.isEmpty(rechargeTips)) {
            rlNote.setVisibility(View.GONE);
        } else {
            rlNote.setVisibility(View.GONE);
            tvCouponNote.setText("赠送" + rechargeTips + "声币");
        }
    }

    /**
     * Turns the chosen denomination's comma lists into payment rows, pairing the i-th pay id with
     * the i-th AutoID. Returns without change when nothing is selected or the pay id string is
     * empty, leaving the previous rows in place.
     */
    private void updatePayTypes() {
        if (selectedRecharge == null) {
            return;
        }
        if (payTypeNames == null) {
            payTypeNames = new HashMap<>();
            payTypeNames.put("1", "WeiChatPay");
            payTypeNames.put("2", "Alipay");
            payTypeNames.put("3", "Unionpay");
            payTypeNames.put("4", "NotePay");
        }
        //获取充值类型，多种充值以逗号隔开，例：1,2,3,6
        String payTypeIds = selectedRecharge.getPayType();
        //获取AutoID，多个配置以逗号隔开，例：1,2,3,6
        String autoIDIs = selectedRecharge.getAutoID();
        if (TextUtils.isEmpty(payTypeIds)) {
            return;
        }
        payTypes.clear();
        // Splitting happens only when both strings hold a comma. Otherwise each string is taken
        // whole as one row. Ids that are empty or equal to "6" are skipped. Example: pay "1,6,2"
        // with ids "5,8,7" gives WeiChatPay with 5 and Alipay with 7.
        if (payTypeIds.contains(",") && autoIDIs.contains(",")) {
            String[] strings = payTypeIds.split(",");
            String[] autoIDs = autoIDIs.split(",");
            for (int i = 0; i < strings.length; i++) {
                if (!TextUtils.isEmpty(strings[i]) && !"6".equals(strings[i])) {
                    PayTypeBean payTypeBean = new PayTypeBean(payTypeNames.get(strings[i]), strings[i], autoIDs[i], 1001);
                    payTypes.add(payTypeBean);
                }
            }
        } else {
            PayTypeBean payTypeBean = new PayTypeBean(payTypeNames.get(payTypeIds), payTypeIds, autoIDIs, 1001);
            payTypes.add(payTypeBean);
        }
        com.orhanobut.logger.Logger.d("payTypeList =" + payTypes.size());
        // With no rows, no default is chosen and only a toast is shown.
        if (payTypes.size() > 0) {
            btnPay.setVisibility(View.VISIBLE);
            selectDefaultPayType();
        } else ToastUtils.showToast("没有可用充值渠道");
    }

    private void showRechargeQuestion() {
        new ChargeTipsDialog(context).show();
    }

    /**
     * The binding class forwards clicks on these four views here.
     */
    @OnClick({R.id.btn_pay, R.id.img_left, R.id.txt_right, R.id.iv_banner})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_pay:
                // Paying needs both a denomination and a payment method.
                if (selectedRecharge == null || selectedPayType == null) return;
                MCallHelper.mobclickAgent(context, "selecte_paytype", selectedPayType.getType());
                PayManager.getInstance().pay(this, selectedPayType, selectedRecharge);
                break;
            case R.id.img_left:
                MCallHelper.mobclickAgent(context, "meibi_recharge", "返回");
                finish();
                break;
            case R.id.txt_right:
                showRechargeQuestion();
                break;
            case R.id.iv_banner:
                // Uses whatever the banner request stored. Both values are null until it succeeds.
                AppUtils.jumpToTargetView(bannerUrl, bannerName);
                break;
        }
    }

    /**
     * Marks each parsed row enabled and keeps the last row per known type name. It then rebuilds
     * payTypes as WeiChatPay, Alipay, Unionpay in that fixed order, filling gaps with new beans
     * that carry only the type and 1001. Rows with an unmapped name are dropped by the rebuild,
     * and the NotePay bean is not put in the list. The first enabled row in the new order becomes
     * selectedPayType and enables the pay button.
     */
    private void selectDefaultPayType() {
        PayTypeBean wechat = null;
        PayTypeBean alipay = null;
        PayTypeBean union = null;
        PayTypeBean notePay = null;
        for (PayTypeBean bean : payTypes) {
            if ("WeiChatPay".equals(bean.getType())) {
                wechat = bean;
            } else if ("Alipay".equals(bean.getType())) {
                alipay = bean;
            } else if ("Unionpay".equals(bean.getType())) {
                union = bean;
            } else if ("NotePay".equals(bean.getType())) {
                notePay = bean;
            }
            bean.setEnable(true);
        }
        if (wechat == null) {
            wechat = new PayTypeBean();
            wechat.setType("WeiChatPay");
            wechat.setPayForType(1001);
            // A placeholder's enabled state comes from PayTypeBean's defaults, since setEnable is
            // called only on parsed rows.
            if (wechat.isEnable()) {
                wechat.setSelect(true);
                btnPay.setEnabled(true);
                btnPay.setBackgroundResource(R.drawable.txt_pay_bg);
                selectedPayType = wechat;
            }
        }
        if (alipay == null) {
            alipay = new PayTypeBean();
            alipay.setType("Alipay");
            alipay.setPayForType(1001);
        }
        if (union == null) {
            union = new PayTypeBean();
            union.setType("Unionpay");
            union.setPayForType(1001);
        }
        if (notePay == null) {
            notePay = new PayTypeBean();
            notePay.setType("NotePay");
            notePay.setPayForType(1001);
        }

        payTypes.clear();
        payTypes.add(wechat);
        payTypes.add(alipay);
        payTypes.add(union);
        // Example: parsed rows Alipay and Unionpay give [placeholder WeiChatPay, Alipay,
        // Unionpay]. If the placeholder is not enabled, Alipay is selected.
        for (PayTypeBean bean : payTypes) {
            if (bean.isEnable()) {
                com.orhanobut.logger.Logger.d("default type=" + bean.getType());
                bean.setSelect(true);
                btnPay.setEnabled(true);
                btnPay.setBackgroundResource(R.drawable.txt_pay_bg);
                selectedPayType = bean;
                break;
            }
        }
        // Hands the rebuilt list to the adapter so the rows redraw.
        payTypeAdapter.setNewData(payTypes);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a context that is not an
     * activity.
     */
    public static void openRechargeActivity(Context context) {
        Intent intent = new Intent(context, MyBalanceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same as the overload above, with classify and source passed as int extras.
     */
    public static void openRechargeActivity(Context context, int classify, int source) {
        Intent intent = new Intent(context, MyBalanceActivity.class);
        intent.putExtra("classify", classify);
        intent.putExtra("source", source);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        hideLoadingDialog();
        refreshBalance();
        loadPayInfoList();
    }

    /**
     * Both null and "" come back as "".
     */
    public String nullToEmpty(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }
}

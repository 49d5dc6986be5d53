/*
 * Confirmation screen for buying one VIP package. It reads the package list, the chosen package
 * index and the pay types from the launching intent, then shows the price, the duration and an
 * optional points deduction before sending the purchase. showPayInfo fills the display and the
 * pay-type list once at start, and the points toggle and updatePriceDisplay keep cashPayValue,
 * payAmount and integralDeduction in step. On the open button, submitPay builds orderBean and
 * payTypeBean, then either creates a balance order through createVipOrder or hands off to
 * PayManager. Both the balance success path and a successful VipPayEvent reach
 * startResultActivity, which opens VipPayResultActivity and finishes this screen.
 */
package com.evriza.mcall2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.VipPayTypeAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.constant.AppConstants;
import com.evriza.mcall2.entity.bean.PayBalanceBean;
import com.evriza.mcall2.entity.bean.PayTypeBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.bean.VipPayBean;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.entity.event.VipPayEvent;
import com.evriza.mcall2.pay.PayManager;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.NetworkUtils;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mh.R;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 充值vip列表
 */
public class VipPayListActivity extends MCallFragmentActivity {

    @BindView(R.id.btn_openNow)
    Button btnOpenNow;

    @BindView(R.id.txt_vipTime)
    TextView txtVipTime;

    @BindView(R.id.txt_vipOpenMonth)
    TextView txtVipOpenMonth;

    @BindView(R.id.txt_needPayNum)
    TextView txtNeedPayNum;

    @BindView(R.id.img_check_integral)
    ImageView imgCheckIntegral;

    @BindView(R.id.integral_container)
    RelativeLayout integralContainer;

    @BindView(R.id.payTypeList)
    ListView payTypeList;

    /**
     * Package data from the "pay_type" intent extra; its getOnlyOneData() list is indexed by
     * position everywhere in this class.
     */
    private VipPayBean vipPayBean;
    private VipPayTypeAdapter payTypeAdapter;
    /**
     * Pay-type entries shown in the list; showPayInfo may remove one entry before handing them to
     * the adapter.
     */
    private List<VipPayBean.PayTypeListBean> payTypes;
    /**
     * 应付钱数
     **/
    private double cashPayValue = 0;
    /**
     * 实际付款钱数
     **/
    private double payAmount = 0;

    /**
     * 选中的套餐位置
     **/
    private int position;

    @BindView(R.id.tv_integral)
    TextView tvIntegral;

    private boolean useIntegral = true;
    private double integralDeduction = 0;
    /**
     * 支付渠道 0 =余额付款 1 = 微信支付 2 支付宝支付 3 银联
     **/
    private Map<String, String> payChannelMap = new HashMap<>();
    /**
     * payTypeBean and orderBean are created on the first submitPay and reused on later taps,
     * overwritten field by field; createVipOrder reads both.
     */
    private PayTypeBean payTypeBean = null;
    /**
     * 订单
     **/
    private PayBalanceBean.OnlyOneDataBean orderBean;

    private int classify;//点击的跳转传输标志
    /**
     * Seconds since the epoch at the last submitPay, used to report how long the purchase took.
     */
    private long startTime;
    private int source;//来源标记

    /**
     * Requires the "pay_type" extra and runs after ButterKnife.bind, since showPayInfo writes to
     * the bound views.
     */
    private void initPage() {
        initTitleBar();
        immersionBar.statusBarDarkFont(true).init();
        classify = getIntent().getIntExtra("classify", 0);
        source = getIntent().getIntExtra("source", 0);
        vipPayBean = (VipPayBean) getIntent().getSerializableExtra("pay_type");
        payTypes = vipPayBean.getPayTypeList();
        position = getIntent().getIntExtra("position", 0);
        showPayInfo(vipPayBean);
    }

    // 更新价格显示
    private void updatePriceDisplay(double myIntegral, double maxDeduction) {
        // When the points cover the whole price, the deduction is capped at the price and nothing
        // is left to pay. Otherwise the full maximum deduction is used. The shown figure subtracts
        // through BigDecimal built from Double.toString, while payAmount uses plain double
        // subtraction. Example: price 30 with maxDeduction 2.3 shows 27.7元.
        if (cashPayValue <= maxDeduction) {
            txtNeedPayNum.setText(Html.fromHtml(
                    "<font color='#ff7591'>" + "0元" + "</font>"));
            integralDeduction = cashPayValue;
            payAmount = 0;
            AppUtils.setMiddleTextColor(tvIntegral, R.color.rose_red,
                    "使用积分抵扣", integralDeduction + "元",
                    "(您拥有" + BigDecimal.valueOf(myIntegral) + "积分)");
        } else {
            String strNeedPayNum = "<font color='#ff7591'>" + new BigDecimal(Double.toString(cashPayValue)).
                    subtract(new BigDecimal(Double.toString(maxDeduction))).doubleValue() + "元" + "</font>";
            txtNeedPayNum.setText(Html.fromHtml(strNeedPayNum));
            integralDeduction = maxDeduction;
            payAmount = cashPayValue - maxDeduction;
            AppUtils.setMiddleTextColor(tvIntegral, R.color.rose_red,
                    "使用积分抵扣", integralDeduction + "元",
                    "(您拥有" + BigDecimal.valueOf(myIntegral) + "积分)");
        }
    }

    private void showPayInfo(VipPayBean vipPayBean) {
        btnOpenNow.setEnabled(true);
        // A signed-out user stops here with the button enabled but no price, pay types or adapter;
        // submitPay then returns at its adapter check.
        if (User.getInstance().isSignOut()) {
            return;
        }
        double myIntegral = User.getInstance().getIntegral();
        double maxDeduction = 0;
        // Example: 2350 points gives deductible 50 and maxDeduction (2350 - 50) / 1000.0 = 2.3.
        // Below 1000 points the row is hidden and maxDeduction stays 0.
        if (myIntegral >= 1000) { // 满1000积分才可抵扣
            double deductible = myIntegral % 100;
            maxDeduction = (myIntegral - deductible) / 1000.0;
            integralContainer.setVisibility(View.VISIBLE);
            imgCheckIntegral.setSelected(true);
        } else {
            integralContainer.setVisibility(View.GONE);
            imgCheckIntegral.setSelected(false);
        }

        VipPayBean.OnlyOneDataBean onlyOneDataBean = vipPayBean.getOnlyOneData().get(position);
        cashPayValue = onlyOneDataBean.getCashPayValue();
        // Both start at the full price; updatePriceDisplay then lowers payAmount by the deduction.
        payAmount = onlyOneDataBean.getCashPayValue();
        // 更新价格显示
        updatePriceDisplay(myIntegral, maxDeduction);

        txtVipOpenMonth.setText(Html.fromHtml("您正在开通：<font color='#ff7591'>"
                + onlyOneDataBean.getValidMonth() + "个月VIP" + "</font>"));
        txtVipTime.setText(Html.fromHtml("有效期为：<font color='#ff7591'>"
                + onlyOneDataBean.getValidMonth() + "个月" + "</font>"));

        // The adapter is created once and reused on any later call.
        if (payTypeAdapter == null) {
            payTypeAdapter = new VipPayTypeAdapter(context);
            payTypeList.setAdapter(payTypeAdapter);
        }
        // With no pay types the channel map stays empty and the list shows nothing.
        if (payTypes == null || payTypes.isEmpty()) {
            return;
        }

        // Keys are pay-type numbers as strings. submitPay looks up the channel name by pay type.
        // The map is filled on both paths below.
        payChannelMap.put("1", "WeiChatPay");
        payChannelMap.put("2", "Alipay");
        payChannelMap.put("3", "Unionpay");
        payChannelMap.put("0", "money_pay");

        // From a net call one entry is dropped: the first with a negative pay type, or the very
        // first entry if none is negative. This path returns before pay type 6 is removed and
        // before any entry is preselected.
        if (getIntent().getBooleanExtra("isFromNetCall", false)) {
            int indexToRemove = 0;
            for (int i = 0; i < payTypes.size(); i++) {
                if (payTypes.get(i).getPayType() >= 0) {
                    continue;
                }
                indexToRemove = i;
                break;
            }
            payTypes.remove(indexToRemove);
            payTypeAdapter.notifyData(payTypes, User.getInstance().getMoney());
            return;
        }
        // Outside the net-call path, the first entry with pay type 6 is removed.
        for (int i = 0; i < payTypes.size(); i++) {
            if (payTypes.get(i).getPayType() == 6) {
                payTypes.remove(i);
                break;
            }
        }

        // Preselection: when the package costs more than the balance, every pay type 1 entry is
        // selected; otherwise the first pay type 0 entry is. The comparison uses the full price,
        // before any points deduction.
        if (onlyOneDataBean.getCashPayValue() > User.getInstance().getMoney()) {//  钱不够用
            for (int i1 = 0; i1 < payTypes.size(); i1++) {
                if (payTypes.get(i1).getPayType() == 1) {
                    payTypes.get(i1).setSelected(true);
                }
            }
        } else {
            for (int i1 = 0; i1 < payTypes.size(); i1++) {
                if (payTypes.get(i1).getPayType() == 0) {
                    payTypes.get(i1).setSelected(true);
                    break;
                }
            }
        }

        payTypeAdapter.notifyData(payTypes, User.getInstance().getMoney());
    }

    // 初始化标题栏
    private void initTitleBar() {
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText(R.string.confirmNow);
        imgLeft = (ImageView) findViewById(R.id.img_left);
        imgLeft.setVisibility(View.VISIBLE);
    }

    /**
     * Balance-order success: opens the result page, records a purchase event with the seconds
     * elapsed since submitPay and payAmount, then posts "is_finish_vip".
     */
    private void onPaySuccess() {
        startResultActivity();
        long endTime = System.currentTimeMillis() / 1000;
        StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), "", 0, 0,
                19, endTime - startTime,
                classify, source, "Vip购买成功", payAmount + "");
        EventBus.getDefault().post(new MessageEvent("is_finish_vip", true));
    }

    /**
     * payResultCode 1 makes the result page show the success title; finishing here keeps back
     * navigation from returning to this screen.
     */
    private void startResultActivity() {
        Intent intent = new Intent(context, VipPayResultActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("payResultCode", 1);
        startActivity(intent);
        finish();

    }

    /**
     * Sends the purchase for the package at position, using the pay type the adapter reports as
     * chosen; nothing is sent if none is chosen.
     */
    private void submitPay() {
        // 计算开始时间
        startTime = System.currentTimeMillis() / 1000;
        if (orderBean == null) {
            orderBean = new PayBalanceBean.OnlyOneDataBean();
        }
        // orderBean takes the package id, full price, chosen type title and month count.
        orderBean.setAutoID(vipPayBean.getOnlyOneData().get(position).getAutoID());
        com.orhanobut.logger.Logger.d("CashPayValue = " + vipPayBean.getOnlyOneData().get(position).getCashPayValue());
        orderBean.setCashPayValue(vipPayBean.getOnlyOneData().get(position).getCashPayValue());
        com.orhanobut.logger.Logger.d("score_buy_vip = " + integralDeduction * 1000);
        VipPayBean.PayTypeListBean vipPayTypeInfo = payTypeAdapter == null ? null : payTypeAdapter.getVipPayTypeInfo();
        if (vipPayTypeInfo == null) {
            return;
        }

        orderBean.setTitle(vipPayTypeInfo.getPayTypeTitle());
        orderBean.setVipMonth(vipPayBean.getOnlyOneData().get(position).getValidMonth());

        if (payTypeBean == null) {
            payTypeBean = new PayTypeBean();
        }
        payTypeBean.payId = vipPayBean.getOnlyOneData().get(position).getAutoID();
        payTypeBean.setPayForType(1002);
        // The pay type number picks the channel name from payChannelMap; an unmapped pay type
        // leaves the type null, which counts as not balance pay below.
        payTypeBean.setType(payChannelMap.get(String.valueOf(vipPayTypeInfo.getPayType())));
        payTypeBean.payType = vipPayTypeInfo.getPayType() + "";
        String umType;
        /** 余额支付或无需付款 **/
        if ("money_pay".equals(payTypeBean.getType()) || payAmount == 0) {
            umType = "声币支付";
            createVipOrder();
        } else {
            // Any other channel goes through PayManager, and this screen moves on for that path
            // only when a successful VipPayEvent arrives. The analytics label comes from
            // PayManager.currentPayType, and an unrecognised value returns without logging.
            PayManager.getInstance().pay(this, payTypeBean, orderBean);

            if (PayManager.currentPayType.equals("WeiChatPay")) {
                umType = "微信支付";
            } else if (PayManager.currentPayType.equals("Alipay")) {
                umType = "支付宝";
            } else if (PayManager.currentPayType.equals("Unionpay")) {
                umType = "银联";
            } else
                return;
        }
        MCallHelper.mobclickAgent(context, "vip_sure_open", umType);
    }

    /**
     * 余额购买vip
     **/
    public void createVipOrder() {
        // Expects submitPay to have filled payTypeBean and orderBean first; it runs both for
        // balance pay and when payAmount is 0.
        com.orhanobut.logger.Logger.d("dictPayMoney =" + new Gson().toJson(orderBean));
        Map<String, String> dictPayMoney = new HashMap<>();// 传递参数
        Map<String, String> dictRequest = new HashMap<>();
        dictRequest.put(RequestKeys.METHOD, "CreateVIPOrder");
        dictPayMoney.put("ChannelID", AppConstants.CHANNEL_ID);
        dictPayMoney.put("AutoID", payTypeBean.payId);
        dictPayMoney.put("CashPayValue", orderBean.getCashPayValue() + "");
        dictPayMoney.put("PayType", payTypeBean.payType);
        dictPayMoney.put("UseType", "1");
        dictPayMoney.put("VipMonth", orderBean.getVipMonth() + "");
        dictPayMoney.put("OrderRemark", "安卓客户端VIP充值");
        dictPayMoney.put("body", "VIP充值");
        dictPayMoney.put("PackName", MCallApplication.getInstance().getPackageName());
        dictPayMoney.put("detail", "充值" + orderBean.getVipMonth() + "个月VIP");
        dictPayMoney.put("IP", NetworkUtils.getInstance()
                .getIPAddress(MCallApplication.getInstance().getContext()));
        dictPayMoney.put("Version", AppUtils
                .getAppVersion(MCallApplication.getInstance().getContext()));
        // Both meter fields carry the current user's meter number.
        dictPayMoney.put("ToMeterNo", User.getInstance().getMeterNo());
        dictPayMoney.put("FromMeterNo", User.getInstance().getMeterNo());
        // 1 when the points checkbox is selected, else 0; the CashPayValue sent above is the full
        // package price, not payAmount.
        dictPayMoney.put("Score", imgCheckIntegral.isSelected() ? 1 + "" : 0 + "");

        ApiClient.getInstance().createPayOrder(dictRequest, dictPayMoney,
                new ResultObserver() {
                    @Override
                    public void onNext(ApiResponse apiResponse) {
                        super.onNext(apiResponse);
                        com.orhanobut.logger.Logger.d("声币购买vip --- " + apiResponse.toString());
                        // Success goes to the result page; on a failed status this override only
                        // records the failure with its duration, and the user stays on this
                        // screen.
                        if (apiResponse.isReturnStatus()) {
                            onPaySuccess();
                        } else {
                            // 打点
                            long endTime = System.currentTimeMillis() / 1000;
                            StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), "", 0, 0,
                                    19, endTime - startTime,
                                    classify, source, "Vip购买失败", payAmount + "");
                        }
                    }
                });
    }

    @OnClick({R.id.btn_openNow, R.id.img_left, R.id.img_check_integral})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                MCallHelper.mobclickAgent(this, "vip_sure_open", "返回");
                finish();
                break;
            case R.id.btn_openNow:
                submitPay();
                MCallHelper.mobclickAgent(this, "vip_sure_open", "立即开通");
                break;
            case R.id.img_check_integral: {
                double myIntegral = User.getInstance().getIntegral();
                // Unchecking restores the full price and a zero deduction; checking recomputes the
                // same deduction as showPayInfo, without its 1000-point minimum.
                if (imgCheckIntegral.isSelected()) {// 选中->未选中
                    payAmount = vipPayBean.getOnlyOneData().get(position).getCashPayValue();
                    txtNeedPayNum.setText(Html.fromHtml(
                            "<font color='#ff7591'>" + payAmount + "元" + "</font>"));
                    imgCheckIntegral.setSelected(false);
                    useIntegral = false;
                    integralDeduction = 0;
                    AppUtils.setMiddleTextColor(tvIntegral, R.color.rose_red,
                            "使用积分抵扣", integralDeduction + "元",
                            "(您拥有" + BigDecimal.valueOf(myIntegral) + "积分)");
                } else {// 未选中->选中
                    double maxDeduction = 0;
                    double deductible = myIntegral % 100;
                    maxDeduction = (myIntegral - deductible) / 1000.0;
                    // 更新价格显示
                    updatePriceDisplay(myIntegral, maxDeduction);
                    imgCheckIntegral.setSelected(true);
                    useIntegral = true;
                }
                break;
            }

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_pay_list_activity);
        // Registered before initPage so a VipPayEvent can reach this screen while it exists;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Binding must come before initPage, which reads the bound views.
        ButterKnife.bind(this);
        initPage();
        MCallHelper.mobclickAgent(this, "vip_sure_open");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(VipPayEvent event) {
        // Only success is handled; a failed payment leaves the user on this screen to try again.
        if (event.isSuccess) {// 成功
            // 跳转到购买成功页
            startResultActivity();
        }
    }
}

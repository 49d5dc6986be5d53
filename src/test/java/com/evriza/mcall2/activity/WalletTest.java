/*
 * Robolectric tests cover the wallet reached from the Me tab: recharge, balances, coupons, bills,
 * bank card review and withdrawal. They also cover VIP purchase, points giving and the mount shop.
 * Tests seed the backend through its credit helpers or State, drive the screens through Host, and
 * then check accounts and orders on the server. Payment helpers' test switches are turned on
 * inside try blocks and reset in finally. VIP is only granted when the test calls
 * backend.markOrderPaid, after the app has reached its pay-result screen.
 */
package com.evriza.mcall2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evriza.mcall2.Host;
import com.evriza.mcall2.activity.loginAndRegister.LoginActivity;
import com.evriza.mcall2.entity.bean.MyAccount;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.upmppay.UpmpPayHelper;
import com.evriza.wx.wxpaylib.WxPayLauncher;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.State;

/** The wallet from the Me page: recharge, the account, bills, coupons, the bank card, withdrawal; the mount shop. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private Backend backend;
    private Host host;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(0);
        host = new Host(backend);
    }

    @After
    public void tearDown() {
        host.close();
        backend.stop();
    }

    /** Logs in through the login screen and opens the Me tab. */
    private void openMePage(String phone) {
        // Logs in through the login screen, waits up to 10 s for the main screen, then taps the Me
        // tab by its text.
        host.start(new Intent(host.app, LoginActivity.class));
        host.type("edit_account", phone);
        host.type("edit_pwd", "pass1234");
        host.click("btn_login");
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 10000));
        host.tap("我的");
    }

    @Test
    public void rechargeOpensTheRechargePageOfMyAccount() {
        openMePage("13800000001");
        host.click("rl_add_money");
        assertTrue(host.runUntil(() -> host.top() instanceof ViewUrlActivity, 10000));
        // The recharge URL is built from the account's meter number and ends with a trailing '&'.
        assertEquals("https://pay.example/#/recharge/?meterNo=80010001&", host.top().getIntent().getStringExtra("key_url"));
        // Waits for the web page to show the meter number and a price row, which means the page
        // content has loaded.
        assertTrue(host.runUntil(() -> host.texts().contains("充值") && host.page() != null
                && host.page().contains("考米号：80010001") && host.page().contains("30声币 ¥30 微信支付"), 10000));
        // an amount's link: its order stays unpaid
        host.webView().loadUrl(backend.baseUrl() + "pay/order?meterNo=80010001&ValueID=103");
        assertTrue(host.runUntil(() -> host.page().contains("未支付"), 10000));
        // The first order in the backend's map records 33 coins. The account's balance stays 0
        // because the order is unpaid.
        State.Order order = backend.state.orders.values().iterator().next();
        assertFalse(order.paid);
        assertEquals(33, order.coins, 0);
        assertEquals(0, backend.state.account("10001").coins, 0);
    }

    @Test
    public void theMountGivenInTheChatIsRiddenAndTheShopSellsForCoins() {
        // Signs in with host.login, which needs no login screen, because this test starts from the
        // live tab rather than the Me tab.
        host.login("13800000003");
        host.tap("直播");
        host.click("iv_live");
        host.tap("联系小管家"); // the steward's chat holds the mount the seed gives
        host.waitFor("Hi，送你一部价值100声币的座驾【白马】，快去你的装扮商城看看吧");
        // The mount link in the message opens the user's own mounts screen, where tapping the
        // mount puts it in use.
        host.click("layout_horse");
        host.waitForScreen(MyHorseActivity.class);
        host.waitFor("白马");
        host.tap("白马");
        host.waitFor("使用中");
        host.start(new Intent(host.app, HorseMallActivity.class));
        host.waitFor("跑车");
        host.tap("跑车");
        host.tap("购买");
        // With no coins the purchase is refused. After crediting 300, buying leaves 0, so this
        // mount costs 300.
        host.waitFor("您的声币余额不足，请先充值");
        backend.creditCoins("10003", 300);
        host.tap("跑车");
        host.tap("购买");
        host.waitFor("购买成功");
        assertEquals(0, backend.state.account("10003").coins, 0);
        // The title bar's right action opens the user's mounts, which now list the bought one.
        host.click("txt_right");
        host.waitForScreen(MyHorseActivity.class);
        host.waitFor("跑车");
    }

    @Test
    public void theAccountShowsBalancesAndTheCouponCount() {
        // The coin balance of 12.5 and the income of 20 appear on the account screen. The seeded
        // coupons give a count of 1.
        backend.creditCoins("10001", 12.5);
        backend.creditIncome("10001", 20);
        openMePage("13800000001");
        host.click("rl_account");
        host.waitFor("12.5声币");
        assertTrue(host.texts().contains("收入账户：20声币"));
        assertTrue(host.texts().contains("1张"));
        host.click("rl_aboutGocash");
        assertTrue(host.runUntil(() -> host.top() instanceof ViewUrlActivity, 10000));
        // The withdrawal-rules row opens the web screen on that rule page.
        assertTrue(host.top().getIntent().getStringExtra("key_url").endsWith("/h5/WalletTakeMoneyRule"));
    }

    @Test
    public void couponsListValidAndExpiredTickets() {
        openMePage("13800000001");
        host.click("rl_account");
        host.click("rl_ticket");
        host.waitFor("充值9折券");
        assertTrue(host.texts().contains("10%"));
        assertTrue(host.texts().contains("已失效"));
        // Tapping an expired coupon only raises a toast.
        host.tap("新人通话体验券");
        assertEquals("该通话体验券已过期", host.toast());
    }

    @Test
    public void theCouponsNextPageFollowsTheFirst() {
        // Adds 12 valid coupons for 10001 on top of the seeded ones, so the list needs more than
        // one page.
        for (int i = 1; i <= 12; i++) {
            State.Ticket ticket = new State.Ticket();
            ticket.userId = 10001;
            ticket.ticketName = "通话券" + i;
            ticket.ticketTypeName = "通话券";
            ticket.freeValue = "1";
            ticket.endTime = "2099-12-31";
            backend.state.tickets.add(ticket);
        }
        openMePage("13800000001");
        host.click("rl_account");
        host.click("rl_ticket");
        // Scrolling to the last added coupon makes the list load its next page.
        host.scrollTo("通话券12");
        long mine = backend.state.tickets.stream().filter(t -> t.userId == 10001).count();
        // The adapter must hold exactly as many entries as 10001 has on the server, seeded ones
        // included, so no page is missing or loaded twice.
        assertEquals(mine, ((BaseQuickAdapter<?, ?>) ((RecyclerView) host.view("data_list")).getAdapter()).getData().size());
    }

    @Test
    public void theIncomeBillListsEarningsAndWithdrawals() {
        backend.creditIncome("10002", 50);
        openMePage("13800000002");
        host.click("rl_account");
        host.click("rl_billDetail");
        // The credited 50 income shows as a +50 earnings entry.
        host.waitFor("+50");
        assertTrue(host.texts().contains("收益"));
    }

    @Test
    public void aBoundCardWaitsForReviewAndARejectedOneIsBoundAgain() {
        openMePage("13800000002");
        host.click("rl_account");
        // Waits for the account's balance to load before the bank card row is opened.
        host.waitFor("0声币");
        host.click("rl_bankCard");
        assertTrue(host.runUntil(() -> host.top() instanceof BankBoundActivity, 5000));
        host.type("edit_bank", "招商银行");
        host.type("edit_branch", "深圳分行");
        host.type("edit_name", "小红");
        host.type("edit_card", "1234");
        host.click("btn_submit");
        // A 4-digit card number is refused before anything is sent; the 16-digit number below is
        // accepted.
        assertEquals("请填写正确的银行卡号", host.toast());
        host.type("edit_card", "6225880112345678");
        host.click("btn_submit");
        assertTrue(host.runUntil(() -> host.top() instanceof AngelBillActivity, 10000));
        assertEquals("提交成功，请等待审核", host.toast());
        host.run(1500); // the account reloads as the screen comes back
        host.click("rl_bankCard");
        // The pending card makes the row show a review notice instead of the form, and btn_sure
        // dismisses it.
        host.waitFor("您的银行卡正在审核中");
        host.click("btn_sure");
        // Rejects the card on the server, then reopens the account screen so the card status is
        // loaded again.
        backend.reviewBankCard("10002", false);
        host.back();
        host.click("rl_account");
        host.waitFor("0声币");
        host.click("rl_bankCard");
        host.waitFor("您的银行卡未审核通过，请重新提交");
        host.click("btn_sure");
        // Confirming the rejection notice leads back to the bind form.
        assertTrue(host.runUntil(() -> host.top() instanceof BankBoundActivity, 5000));
    }

    /** Opens a screen the way a link does (banners, system messages, deep links): MainActivity's target. */
    /** From the VIP centre to the order of its first plan. */
    private void orderFirstVipPlan() {
        // Opens the VIP centre by its route name, then waits for its open button before going on
        // to the plan's payment list.
        host.follow("VipOpenActivity");
        host.waitFor("立即开通");
        host.click("tv_go_to_pay");
        assertTrue(host.runUntil(() -> host.top() instanceof VipPayListActivity, 5000));
    }

    @Test
    public void vipBoughtWithCoinsAndPoints() {
        // Balance 29.5 and 1050 points. The plan shows 29.0; after paying, coins fall to 0.5 (29.5
        // − 29.0) and points to 50, so 1000 points are spent too.
        backend.creditCoins("10001", 29.5);
        backend.creditPoints("10001", 1050);
        openMePage("13800000001");
        orderFirstVipPlan();
        // The first argument is the failure message, so a miss prints every text on screen.
        assertTrue(host.texts().toString(), host.texts().contains("29.0元"));
        host.tap("声币支付（余额29.5）");
        host.click("btn_openNow");
        assertTrue(host.runUntil(() -> host.top() instanceof VipPayResultActivity, 10000));
        assertTrue(host.texts().contains("支付成功"));
        assertTrue(backend.state.account("10001").vip);
        assertEquals(0.5, backend.state.account("10001").coins, 0.001);
        assertEquals(50, backend.state.account("10001").points);
    }

    @Test
    public void withoutCoinsVipEndsUnpaid() {
        openMePage("13800000001");
        orderFirstVipPlan();
        // WeChat is the default method and, since it is not installed, only a toast results. The
        // next method tapped creates no order within 500 ms.
        host.click("btn_openNow");
        assertEquals("未安装微信", host.toast());
        host.tap("支付宝支付");
        host.click("btn_openNow");
        host.run(500);
        assertTrue(backend.state.orders.isEmpty());
        host.tap("声币支付（余额0）");
        host.click("btn_openNow");
        // Paying with a zero coin balance is refused.
        host.waitFor("您的余额不足，请先充值");
        host.tap("银联支付");
        host.click("btn_openNow");
        host.waitFor("支付已取消");
        assertTrue(host.top() instanceof VipPayListActivity);
        assertFalse(backend.state.account("10001").vip);
        // After all four attempts, exactly one order exists and it is unpaid.
        assertEquals(1, backend.state.orders.size());
        assertFalse(backend.state.orders.values().iterator().next().paid);
    }

    /** The only order the server holds. */
    private State.Order theOrder() {
        // Asserts that the server holds exactly one order before returning it.
        assertEquals(1, backend.state.orders.size());
        return backend.state.orders.values().iterator().next();
    }

    @Test
    public void vipPaidThroughUnionPayIsGrantedOnThePaymentNotice() {
        // Makes the UnionPay helper answer paid. The switch is reset in finally even if a step
        // fails.
        UpmpPayHelper.answerPaidForTest(true);
        try {
            openMePage("13800000001");
            orderFirstVipPlan();
            host.tap("银联支付");
            host.click("btn_openNow");
            assertTrue(host.runUntil(() -> host.top() instanceof VipPayResultActivity, 10000));
        } finally {
            UpmpPayHelper.answerPaidForTest(false);
        }
        // Reaching the result screen does not grant VIP. Only the server's payment notice,
        // markOrderPaid, does, after which the app's User shows VIP type 1.
        assertFalse(backend.state.account("10001").vip);
        backend.markOrderPaid(theOrder().id);
        assertTrue(backend.state.account("10001").vip);
        assertEquals(1, User.getInstance().getVipType());
    }

    @Test
    public void vipPaidThroughWeChatIsGrantedOnThePaymentNotice() {
        // Reports WeChat as installed and makes its pay call answer paid. Both switches are reset
        // in finally.
        WXAPIFactory.presentForTest(true);
        WxPayLauncher.answerPaidForTest(true);
        try {
            openMePage("13800000001");
            orderFirstVipPlan();
            host.click("btn_openNow");
            assertTrue(host.runUntil(() -> host.top() instanceof VipPayResultActivity, 10000));
        } finally {
            WXAPIFactory.presentForTest(false);
            WxPayLauncher.answerPaidForTest(false);
        }
        backend.markOrderPaid(theOrder().id);
        assertTrue(backend.state.account("10001").vip);
        host.follow("VipOpenActivity");
        // Once the grant is in place, the VIP centre offers renewal instead of opening.
        host.waitFor("立即续费");
    }

    @Test
    public void myPointsListTheirChanges() {
        backend.creditPoints("10001", 1200);
        openMePage("13800000001");
        host.follow("MyIntegralActivity");
        // The 1200 credited points show as the current total and as a history row's balance.
        host.waitFor("当前可用积分：1200分");
        assertTrue(host.texts().contains("积分奖励"));
        assertTrue(host.texts().contains("积分余额：1200"));
    }

    /** My points, then their giving screen with the account and the points typed. */
    private void givePoints(String account, String points) {
        // Navigation is skipped when the giving screen is already open, so repeated calls in one
        // test only retype the fields.
        if (!(host.top() instanceof DonateIntegralActivity)) {
            host.follow("MyIntegralActivity");
            host.click("integral_present");
            // The label is built from the server's double coin balance, so 1 coin reads as 1.0.
            host.waitFor("声币余额：" + backend.state.account("10001").coins + "声币");
        }
        host.type("editText_num", account);
        host.type("editText_integral", points);
        // The button must be enabled once both fields are filled.
        assertTrue(host.view("btn_donate").isEnabled());
        host.click("btn_donate");
    }

    @Test
    public void pointsBoughtWithCoinsGoToTheOtherAccount() {
        backend.creditCoins("10001", 1);
        openMePage("13800000001");
        host.follow("MyIntegralActivity");
        host.click("integral_present");
        host.waitFor("声币余额：1.0声币"); // the balance the screen checks the cost against has loaded
        // the account's owner is looked up as the field loses focus
        host.view("editText_num").requestFocus();
        host.type("editText_num", "80010002");
        host.view("editText_integral").requestFocus();
        // The owner's name appears once focus has left the account field.
        host.waitFor("小红");
        givePoints("80010002", "500");
        host.waitFor("赠送成功");
        // Giving 500 points cost 0.5 coins: 1.0 − 0.5 = 0.5.
        assertTrue(host.texts().contains("声币余额：0.5声币"));
        assertEquals(500, backend.state.account("10002").points);
        assertEquals(0.5, backend.state.account("10001").coins, 0.001);
    }

    @Test
    public void givingPointsChecksTheAccountTheAmountAndTheBalance() {
        backend.creditCoins("10001", 1);
        openMePage("13800000001");
        // 9 is below the minimum of 10. 2000 points would cost 2.0 coins against a balance of 1.0,
        // so they are refused.
        givePoints("80010002", "9");
        assertEquals("至少赠送10积分！", host.toast());
        givePoints("80010002", "2000");
        assertEquals("您的余额不足，请充值声币！", host.toast());
        // one's own account is refused by the app before its balance check
        givePoints("80010001", "2000");
        assertEquals("积分不能赠送给自己！", host.toast());
        givePoints("80019999", "100");
        // An unknown meter number is reported only after the lookup, hence waitFor rather than
        // toast.
        host.waitFor("考米号不存在");
        // None of the refused attempts changed any points or coins on the server.
        assertEquals(0, backend.state.account("10002").points);
        assertEquals(1, backend.state.account("10001").coins, 0.001);
    }

    @Test
    public void incomeIsWithdrawnToTheApprovedCard() {
        backend.creditIncome("10002", 50);
        State.BankCard card = new State.BankCard();
        card.bankName = "招商银行";
        card.accountCard = "6225880112345678";
        // Status 1 is the state this test relies on to withdraw to the card.
        card.status = 1;
        backend.state.bankCards.put(10002, card);
        openMePage("13800000002");
        host.click("rl_account");
        host.waitFor("收入账户：50声币");
        // the withdrawal screen as the income screens open it, with the account's figures
        MyAccount.BankInfoBean bank = new com.google.gson.Gson().fromJson(
                "{\"SingleCashMin\":\"10\",\"BankName\":\"招商银行\",\"AccountCard\":\"6225880112345678\"}", MyAccount.BankInfoBean.class);
        // The balance is passed as the string "50" and the minimum as the int 10, along with the
        // parsed bank info.
        host.start(new Intent(host.app, WithDrawCashActivity.class).putExtra("myBalance", "50")
                .putExtra("minMoney", 10).putExtra("bankInfo", bank));
        host.type("edit_money", "60");
        host.click("btn_submit");
        // 60 exceeds the 50 balance and is refused on the screen; 30 is accepted.
        assertEquals("可提现金额不足", host.toast());
        host.type("edit_money", "30");
        host.click("btn_submit");
        host.waitFor("提现申请已提交");
        host.click("btn_sure");
        assertTrue(host.runUntil(() -> host.top() instanceof AngelBillActivity, 5000));
        // The income account reloads to 20, that is 50 − 30.
        host.waitFor("收入账户：20声币");
        assertEquals(20, backend.state.account("10002").income, 0.001);
    }

    @Test
    public void withNoWayToPayChosenNothingIsOrdered() {
        openMePage("13800000001");
        // the VIP centre as the gift panels of a call open it
        host.start(new Intent(host.app, VipOpenActivity.class).putExtra("isFromNetCall", true));
        host.waitFor("立即开通");
        host.click("tv_go_to_pay");
        // Started from a call, the payment list does not offer coin payment.
        assertFalse(host.texts().contains("声币支付（余额0）"));
        host.click("btn_openNow");
        host.run(500);
        // With no method chosen, clicking pay leaves the screen in place and creates no order
        // within 500 ms.
        assertTrue(host.top() instanceof VipPayListActivity);
        assertTrue(backend.state.orders.isEmpty());
    }

    @Test
    public void fromACallVipIsPaidOnline() {
        openMePage("13800000001");
        host.start(new Intent(host.app, VipOpenActivity.class).putExtra("isFromNetCall", true));
        host.waitFor("立即开通");
        host.click("tv_go_to_pay");
        assertTrue(host.runUntil(() -> host.top() instanceof VipPayListActivity, 5000));
        // Without the UnionPay test switch, the payment ends cancelled.
        host.tap("银联支付");
        host.click("btn_openNow");
        host.waitFor("支付已取消");
    }
}

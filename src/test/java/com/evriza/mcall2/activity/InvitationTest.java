/*
 * Covers the invite-and-earn screen, opened for a logged-in phone through MainActivity's targetStr
 * extra as a link does. Tests first set backend state, either a gift record or credited income,
 * then read the screen and its record, bill, rebate and rank pages. Withdrawing depends on the
 * user and on what the backend holds. No income gives a toast, and a host with no bank card is
 * sent to bind one. A host with a card reaches the withdraw screen and loses the amount from
 * income, and a user who is no host gets the become-a-host dialog.
 */
package com.evriza.mcall2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.evriza.mcall2.Host;
import com.evriza.mcall2.activity.loginAndRegister.LoginActivity;
import com.evriza.mcall2.dialog.InvitationAnchorDialog;
import com.evriza.mcall2.dialog.WithdrawCashDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import backend.State;

/** Invite friends and earn: the invite code, the invited people and rebates, the bills, the rank and withdrawing. */
@RunWith(RobolectricTestRunner.class)
public class InvitationTest {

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

    /** Logs in and opens the invitation screen the way a link does (MainActivity's target). */
    private void openInvitation(String phone) {
        host.start(new Intent(host.app, LoginActivity.class));
        host.type("edit_account", phone);
        host.type("edit_pwd", "pass1234");
        host.click("btn_login");
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 10000));
        host.start(new Intent(host.app, MainActivity.class).putExtra("targetStr", "InvitationPrizeActivity"));
        assertTrue(host.runUntil(() -> host.top() instanceof InvitationPrizeActivity, 10000));
        // Waiting for the 累计邀请(人) label means the screen is up before the test reads it.
        host.waitFor("累计邀请(人)");
    }

    /** 阿强 (invited by 小红) sent 小红's invitee gift worth 50 coins. */
    private void friendSentAGift() {
        // The record's 5 and 50 come back later as the count in 阿强赠送巧克力x5 and the -50 bill line.
        backend.state.giftRecords.add(new State.GiftRecord(10003, 10004, "巧克力", 5, 50, System.currentTimeMillis()));
    }

    @Test
    public void theInviteScreenShowsTheCodeAndCopiesIt() {
        openInvitation("13800000002");
        host.waitFor("80010002");
        // A text of 2 is taken as 小红's invited count, which matches 共邀请2人 on the rank page later.
        assertTrue(host.texts().contains("2"));
        host.click("tv_copy");
        assertEquals("复制成功！", host.toast());
        ClipboardManager clipboard = (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("80010002", String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));
        // nothing earned yet: nothing to withdraw
        host.click("tv_cash_money");
        // With no income credited, the withdraw button only toasts and opens nothing.
        assertEquals("账户余额不足无法提现哦", host.toast());
    }

    @Test
    public void rebatesAndInvitedPeopleAreListedAndBilled() {
        friendSentAGift();
        openInvitation("13800000002");
        host.waitFor("5");
        host.click("ll_income");
        assertTrue(host.runUntil(() -> host.top() instanceof InvitationPirzeOrRecordActivity, 5000));
        host.waitFor("+5");
        assertTrue(host.texts().contains("阿强"));
        host.click("tab_people");
        host.waitFor("2024-06-18 21:15");
        assertTrue(host.texts().contains("小鹿"));
        host.back();
        host.click("tv_invitation_play");
        host.waitFor("阿强赠送巧克力x5");
        assertTrue(host.texts().contains("-50"));
        host.back();
        host.click("tv_invitaion_earn_money");
        host.waitFor("阿强送礼返利");
        host.back();
        host.click("tv_backprize_list");
        host.waitFor("共邀请2人");
        assertTrue(host.texts().contains("5元"));
    }

    @Test
    public void aHostWithdrawsTheIncomeOnceACardIsBound() {
        // Crediting 30 lets 20 be withdrawn, leaving the 10 checked at the end.
        backend.creditIncome("10002", 30);
        openInvitation("13800000002");
        host.waitFor("30");
        host.click("tv_cash_money");
        host.waitFor("去绑定");
        host.tap("去绑定");
        assertTrue(host.runUntil(() -> host.top() instanceof BankBoundActivity, 5000));
        // The test backs out of the bank screen without binding, then puts the card for 10002 with
        // status 1 straight into the backend.
        host.back();
        State.BankCard card = new State.BankCard();
        card.bankName = "招商银行";
        card.accountCard = "6225880112345678";
        card.status = 1;
        backend.state.bankCards.put(10002, card);
        host.back();
        // The screen is started again so it loads the account afresh, now with the card.
        host.start(new Intent(host.app, MainActivity.class).putExtra("targetStr", "InvitationPrizeActivity"));
        assertTrue(host.runUntil(() -> host.top() instanceof InvitationPrizeActivity, 10000));
        host.run(1500); // the account (with the card) comes with the screen
        host.click("tv_cash_money");
        assertTrue(host.runUntil(() -> host.top() instanceof WithDrawCashActivity, 5000));
        host.type("edit_money", "20");
        host.click("btn_submit");
        // The withdrawal is taken as done when a WithdrawCashDialog is the latest dialog; income
        // 30 minus 20 leaves 10.
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof WithdrawCashDialog, 5000));
        assertEquals(10, backend.state.account("10002").income, 0.001);
    }

    @Test
    public void aUserWhoIsNoHostIsAskedToBecomeOneFirst() {
        backend.creditIncome("10001", 8);
        openInvitation("13800000001");
        host.waitFor("8");
        host.click("tv_cash_money");
        // There is no waiting here: the dialog must already be the latest and showing right after
        // the click.
        assertTrue(ShadowDialog.getLatestDialog() instanceof InvitationAnchorDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

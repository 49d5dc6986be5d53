package com.evriza.mcall2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evriza.mcall2.Host;
import com.evriza.mcall2.activity.loginAndRegister.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.State;

/** The gift wall: sending a gift from the balance, VIP-only gifts, and the finished task it leads to. */
@RunWith(RobolectricTestRunner.class)
public class GiftWallTest {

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

    /** 阿强 logs in and opens the gift wall for 小红 (80010002) as a link does. */
    private void openGiftWall() {
        host.start(new Intent(host.app, LoginActivity.class));
        host.type("edit_account", "13800000003");
        host.type("edit_pwd", "pass1234");
        host.click("btn_login");
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 10000));
        host.start(new Intent(host.app, MainActivity.class).putExtra("targetStr", "ShowGiftActivity?tnum=80010002"));
        assertTrue(host.runUntil(() -> host.top() instanceof ShowGiftActivity, 10000));
        host.waitFor("巧克力");
    }

    @Test
    public void aGiftIsPaidFromTheBalanceAndItsTaskLeadsToTheTaskList() {
        backend.creditCoins("10003", 100);
        openGiftWall();
        host.tap("巧克力");
        host.waitFor("余额：100声币");
        host.click("tv_plus");
        assertTrue(host.texts().contains("合计：20声币"));
        host.click("btn_send");
        assertTrue(host.runUntil(() -> backend.state.account("10003").coins == 80, 10000));
        State.GiftRecord sent = backend.state.giftRecords.get(backend.state.giftRecords.size() - 1);
        assertEquals(10002, sent.to);
        assertEquals(2, sent.count);
        // 小红 earns half, and as 阿强's inviter a tenth more
        assertEquals(12, backend.state.account("10002").income, 0.001);
        // the server tells of the tasks the gift has done; the notice leads to the task list
        host.waitFor("去领取");
        assertTrue(host.texts().contains("恭喜完成「首次赠送礼物」「赠送一次礼物」任务，快去领取积分吧"));
        host.click("btn_getScore");
        assertTrue(host.runUntil(() -> host.top() instanceof MyTaskActivity, 5000));
        host.waitFor("领取");
        host.back();
        host.tap("巧克力");
        host.waitFor("余额：80声币");
    }

    @Test
    public void tooLittleBalanceAndVipOnlyGiftsSendNothing() {
        backend.creditCoins("10003", 100);
        openGiftWall();
        host.tap("钻戒");
        host.click("tv_plus");
        host.click("btn_send");
        assertEquals("声币余额不足，请先充值", host.toast());
        host.click("img_close");
        host.tap("跑车");
        assertTrue(host.runUntil(() -> host.top() instanceof VipOpenActivity, 5000));
        assertEquals(100, backend.state.account("10003").coins, 0.001);
    }
}

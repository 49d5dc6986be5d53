/*
 * Logs in account 13800000002 through the form and opens ShareAngleActivity through MainActivity's
 * "targetStr" extra. It checks the reward sentence built from the server's invite data. It then
 * opens the share sheet, where the chosen target shows a toast. Finally it opens the rule page in
 * ViewUrlActivity, whose page text comes from the backend.
 */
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

/** Recommend a consultant for a reward: the reward so far, the share sheet and the reward rule page. */
@RunWith(RobolectricTestRunner.class)
public class ShareAngleTest {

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

    @Test
    public void theRewardIsShownSharedAndExplained() {
        host.start(new Intent(host.app, LoginActivity.class));
        host.type("edit_account", "13800000002");
        host.type("edit_pwd", "pass1234");
        host.click("btn_login");
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 10000));
        host.start(new Intent(host.app, MainActivity.class).putExtra("targetStr", "ShareAngleActivity"));
        // 小红 invited 小鹿, who is a consultant
        assertTrue(host.runUntil(() -> host.texts().contains("已经成功推荐1人，共获得收益50元"), 10000));
        // btn_moreChannel opens the sheet whose title is "分享到".
        host.click("btn_moreChannel");
        assertTrue(host.runUntil(() -> host.texts().contains("分享到"), 5000));
        host.tap("QQ空间");
        // The chosen share target has no app installed here, so the toast is the expected result.
        assertTrue(host.runUntil(() -> "请安装对应的应用".equals(host.toast()), 5000));
        host.click("txt_right");
        // host.page() stays null until the web page has loaded, so the wait needs both the screen
        // and the page.
        assertTrue(host.runUntil(() -> host.top() instanceof ViewUrlActivity && host.page() != null, 10000));
        assertEquals("推荐奖励规则 推荐好友成为天使可获得奖励。", host.page());
        assertTrue(host.texts().contains("奖励规则"));
    }
}

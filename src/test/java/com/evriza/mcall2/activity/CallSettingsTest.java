/*
 * Drives the app's call-settings, wake-up SMS and multi-person call screens through Host against a
 * fresh test backend, checking both the text on screen and the server's records. Each test starts
 * signed in as account 13800000001 on MainActivity, opens a screen, clicks by view id or shown
 * text, and waits with runUntil for toasts, texts or the top activity. The backend is read
 * directly for balances and is also called over its HTTP-style methods (via token) to act as a
 * second user.
 */
package com.evriza.mcall2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.evriza.mcall2.adapter.MultiCallAdapter;
import com.evriza.mcall2.Host;
import com.evriza.mcall2.activity.loginAndRegister.LoginActivity;
import com.evriza.mcall2.view.ScrollerNumberPicker;
import com.evriza.mh.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.Backend;

/** 小明's call settings, the wake-up SMS, and a multi-person call from its picker. */
@RunWith(RobolectricTestRunner.class)
public class CallSettingsTest {

    private Backend backend;
    private Host host;

    @Before
    public void setUp() throws Exception {
        // A new backend and Host per test, so balances, follows and calls never carry over between
        // tests; only the static picker choice needs the explicit reset below.
        backend = Backend.start(0);
        host = new Host(backend);
        MultiCallAdapter.getSelectedUserInfos().clear(); // the choice is the process's: a new one starts with none
        host.start(new Intent(host.app, LoginActivity.class));
        host.type("edit_account", "13800000001");
        host.type("edit_pwd", "pass1234");
        host.click("btn_login");
        // Every test relies on this wait: until MainActivity is on top, the login has not finished
        // and later screens would open without a session.
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 10000));
    }

    @After
    public void tearDown() {
        host.close();
        backend.stop();
    }

    private void open(Class<?> screen, Intent extras) {
        // setClass mutates and returns the same Intent, so any extras the caller put on it reach
        // the started screen.
        host.start(extras.setClass(host.app, screen));
    }

    @Test
    public void doNotDisturbAndTheChatTargetAreKeptByTheServer() throws Exception {
        open(SetCallTimeActivity.class, new Intent());
        // Waiting for a server-filled label ensures the settings have loaded before the switch is
        // toggled; clicking earlier could act on defaults.
        assertTrue(host.runUntil(() -> host.texts().contains("所有人"), 10000));
        host.click("rl_switchButton");
        assertTrue(host.runUntil(() -> "已开启免打扰".equals(host.toast()), 10000));
        assertTrue(host.runUntil(() -> host.texts().stream().anyMatch(t -> t.startsWith("您已开启免打扰，结束时间：")), 10000));
        // Another account's token is used so the server itself, not the app, is shown to refuse a
        // call to 10001 while do-not-disturb is on.
        JSONObject refused = Host.post(backend, "BeginCall", "Token", token("13800000002"), "TargetID", "10001");
        assertEquals("对方已开启免打扰", refused.getString("MessageCN"));

        host.click("rl_call_person");
        ((ScrollerNumberPicker) host.view("picker")).setDefault(2);
        host.click("btn_sure");
        assertTrue(host.runUntil(() -> "设置成功".equals(host.toast()), 10000));
        assertTrue(host.texts().contains("仅限女性"));
    }

    @Test
    public void privacyOptionsAskANonVipToOpenVip() {
        open(SetCallTimeActivity.class, new Intent());
        assertTrue(host.runUntil(() -> host.texts().contains("所有人"), 10000));
        host.click("rl_invisibility");
        assertTrue(host.texts().contains("立即开通VIP会员，\n 解锁隐私特权，通话安全有保障！"));
    }

    @Test
    public void theWakeUpSmsIsPaidFromTheBalance() {
        MagicCallActivity.openMagicCallActivity(host.top(), "10002");
        assertTrue(host.runUntil(() -> host.texts().contains("想和你聊聊天，快上线吧！"), 10000));
        host.click("btn_sure");
        assertTrue(host.runUntil(() -> host.texts().contains("您的声币余额不足，请充值后再唤醒"), 10000));
        host.tap("下次再说");
        // After the insufficient-balance dialog is dismissed, two coins are credited and the same
        // button is pressed again; the balance then ends at exactly 0, so the SMS took all the
        // credited coins.
        backend.creditCoins("10001", 2);
        host.click("btn_sure");
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 10000));
        assertEquals("唤醒短信已发送", host.toast());
        assertEquals(0, backend.state.account("10001").coins, 0);
    }

    /** The picker: 甜甜 (in a call) can't be chosen; 月半 leaves from the footer; the call screen gets the chosen. */
    @Test
    public void thePickerHandsTheChosenUsersToTheCall() throws Exception {
        backend.creditCoins("10003", 2);
        // Account 10003 is funded and starts a call before the picker loads, so the list has a
        // user whose add button is disabled and reads 通话中.
        Host.post(backend, "BeginCall", "Token", token("13800000003"), "TargetID", "10004");
        host.follow("MultiCallActivity");
        host.waitFor("点击「添加」，选择一起通话的人");
        host.tap("点击「添加」，选择一起通话的人");
        // The hint text is tapped and tvGot clicked before the list is used; the rows below are
        // read only after this.
        host.click("tvGot");
        TextView busy = (TextView) inRow("data_list", "甜甜", R.id.btn_add);
        assertEquals("通话中", busy.getText().toString());
        assertFalse(busy.isEnabled());

        host.clickIn("月半", "btn_add");
        host.clickIn("安安", "btn_add");
        // Removing 月半 from the chosen grid must also reset its list button; step lets the adapters
        // redraw before the counts are read.
        inRow("grid_select", "月半", R.id.img_delete).performClick();
        host.step();
        assertEquals(1, ((GridView) host.view("grid_select")).getCount());
        assertEquals("添加", ((TextView) inRow("data_list", "月半", R.id.btn_add)).getText().toString());
        // inRow only sees rows that are laid out, so 小雨 is scrolled into view before its button
        // can be found.
        host.scrollTo("小雨");
        host.clickIn("小雨", "btn_add");
        host.click("btn_call");
        host.waitForScreen(MulticallInfoActivity.class);
        assertTrue(host.texts().containsAll(Arrays.asList("安安", "小雨")));
        assertFalse(host.texts().contains("月半"));
    }

    /** The view with the id in the row of the list or grid that shows the name. */
    private View inRow(String list, String name, int id) {
        ViewGroup rows = (ViewGroup) host.view(list);
        // Walks the laid-out children, matching each row's txt_name; contentEquals compares
        // against the CharSequence without converting styled text.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView shown = rows.getChildAt(i).findViewById(R.id.txt_name);
            if (shown != null && name.contentEquals(shown.getText())) {
                return rows.getChildAt(i).findViewById(id);
            }
        }
        // Reached when no visible row shows the name, for example a row scrolled off screen or a
        // misspelt name.
        throw new AssertionError("no row " + name);
    }

    /** 小明 calls 甜甜 (online) and 阿杰 (offline) from the picker: 阿杰's line fails, 甜甜 talks. */
    @Test
    public void aMultiPersonCallConnectsTheOnlineCallees() throws Exception {
        host.follow("MultiCallActivity");
        host.waitFor("甜甜");
        host.clickIn("甜甜", "btn_add");
        host.scrollTo("阿杰");
        host.clickIn("阿杰", "btn_add");
        host.click("btn_call");
        assertTrue(host.runUntil(() -> host.texts().contains("余额不足3分钟语聊时长，请充值。"), 10000));
        // With too little balance the dialog shows the warning and keeps btn_sure disabled, so no
        // call can start.
        assertFalse(host.view("btn_sure").isEnabled());

        backend.creditCoins("10001", 15);
        // After crediting 15 coins, back closes the warning and btn_call is pressed again so the
        // app re-reads the balance.
        host.back();
        host.click("btn_call");
        assertTrue(host.runUntil(() -> host.texts().contains("4.00声币/分钟"), 10000));
        host.click("btn_sure");
        assertTrue(host.runUntil(() -> host.top() instanceof DetailMultiCallsActivity, 10000));
        assertTrue(host.runUntil(() -> host.texts().contains("通话中......"), 10000));
        // Starting with 15 coins, connecting leaves 12.5, so 2.5 is taken once the call begins.
        assertEquals(15 - 2.5, backend.state.account("10001").coins, 0.001);
    }

    /** 小明 calls only 阿杰 (offline): every line fails, so the failure shows, not a finished call. */
    @Test
    public void aMultiPersonCallWhoseLinesAllFailShowsTheFailure() throws Exception {
        backend.creditCoins("10001", 15);
        host.follow("MultiCallActivity");
        host.scrollTo("阿杰");
        host.clickIn("阿杰", "btn_add");
        host.click("btn_call");
        // Only the suffix is matched, so the test holds whatever per-minute rate the dialog shows.
        assertTrue(host.runUntil(() -> host.texts().stream().anyMatch(t -> t.endsWith("声币/分钟")), 10000));
        host.click("btn_sure");
        assertTrue(host.runUntil(() -> host.top() instanceof DetailMultiCallsActivity, 10000));
        assertTrue(host.runUntil(() -> host.texts().contains("很抱歉，未能接通多人聊天对话"), 10000));
        assertFalse(host.texts().contains("通话结束"));
    }

    private String token(String phone) throws Exception {
        // Logs a second account in through the backend's login method and returns its
        // RegisterCode, which the backend accepts as the Token of later calls.
        return Host.post(backend, "UserLoginByUserName", "LoginType", "1", "AccountID", phone, "Password", "pass1234")
                .getJSONObject("Data").getString("RegisterCode");
    }
}

/*
 * Drives the Me tab end to end against a Backend started fresh for each test. setUp wraps the
 * backend in a Host, which every test uses to start activities, type, click and run the main
 * looper, and tearDown closes the Host before stopping the backend. openMe logs in through
 * LoginActivity with the given phone, waits for MainActivity and switches to the Me tab. opens
 * clicks one entry, checks which activity it asked for and backs out to MainActivity. Tests then
 * assert on visible texts, toasts, the clipboard and what the backend recorded.
 */
package com.evriza.mcall2.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.evriza.mcall2.Host;
import com.evriza.mcall2.activity.AngelBillActivity;
import com.evriza.mcall2.activity.ConcernMCallFragmentActivity;
import com.evriza.mcall2.activity.EditUserInfoActivity;
import com.evriza.mcall2.activity.LiveSettingsActivity;
import com.evriza.mcall2.activity.MainActivity;
import com.evriza.mcall2.activity.MyBalanceActivity;
import com.evriza.mcall2.activity.MyInformationActivity;
import com.evriza.mcall2.activity.OpinionFeedBackActivity;
import com.evriza.mcall2.activity.loginAndRegister.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import backend.Backend;

/** The Me tab: the account summary and each of its entries. */
@RunWith(RobolectricTestRunner.class)
public class AboutMeTest {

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

    private void openMe(String phone) {
        host.start(new Intent(host.app, LoginActivity.class));
        host.type("edit_account", phone);
        host.type("edit_pwd", "pass1234");
        host.click("btn_login");
        // Login finishes asynchronously against the backend, so the test polls for up to 10000 ms
        // instead of asserting right after the click; a failed login fails this assertTrue.
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 10000));
        host.tap("我的");
    }

    /** The entry asks for its screen; Back returns to the Me page. */
    private void opens(String id, Class<? extends Activity> screen) {
        host.view(id).performClick();
        // Peeking leaves the intent in the shadow application's queue; passing id as the assertion
        // message makes a failure name the entry that opened the wrong screen.
        Intent next = Shadows.shadowOf(host.app).peekNextStartedActivity();
        assertEquals(id, screen.getName(), next.getComponent().getClassName());
        host.step();
        // Up to three Back presses unwind whatever the entry stacked; if MainActivity is still not
        // on top after three, the next assertion fails.
        for (int i = 0; i < 3 && !(host.top() instanceof MainActivity); i++) host.back();
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void theSummaryShowsTheBalanceAndTheAccountNumber() {
        openMe("13800000001");
        assertTrue(host.texts().contains("80010001"));
        assertTrue(host.texts().contains("当前版本号:1.0.0")); // the installed version
        // The balance arrives after the page is shown, so it is polled for; the amount is rendered
        // with two decimals.
        assertTrue(host.runUntil(() -> host.texts().contains("0.00声币"), 10000));
        // opens() then leaves the Me page and returns to it, after which 12.5 coins are expected
        // to render as 12.50.
        backend.creditCoins("10001", 12.5);
        opens("rl_about_us", ConcernMCallFragmentActivity.class);
        assertTrue(host.runUntil(() -> host.texts().contains("12.50声币"), 10000));
    }

    @Test
    public void theAccountNumberIsCopied() {
        openMe("13800000001");
        host.click("rl_my_num");
        assertEquals("考米号复制成功！", host.toast());
        ClipboardManager clipboard = (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first item of the primary clip must hold exactly the account number shown in the
        // summary.
        assertEquals("80010001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void accountDeletionIsLeftToSupport() {
        openMe("13800000001");
        host.click("rl_logoutAccount");
        assertTrue(host.texts().stream().anyMatch(t -> t.contains("请联系客服注销账户")));
        host.tap("知道了");
        // Tapping the dialog's button must dismiss it, so no visible text still carries the
        // support notice.
        assertTrue(host.texts().stream().noneMatch(t -> t.contains("请联系客服注销账户")));
    }

    @Test
    public void feedbackIsSentAndItsScreenCloses() {
        openMe("13800000001");
        host.click("rl_help");
        host.type("edit_content", "希望增加夜间模式");
        host.type("edit_contact", "13800000001");
        host.click("btn_submit");
        host.waitFor("感谢您的反馈");
        host.waitForScreen(MainActivity.class);
        // get(0) expects this submission to be the first feedback the backend recorded.
        assertEquals("希望增加夜间模式", backend.state.feedbacks.get(0).get("Content"));
    }

    @Test
    public void aHostOpensTheLiveSettings() {
        openMe("13800000002");
        // The second seeded phone logs in an account whose Me page shows the host-centre entry.
        assertTrue(host.texts().contains("主播中心"));
        host.click("rl_liveSetting");
        assertTrue(host.runUntil(() -> host.top() instanceof LiveSettingsActivity, 5000));
    }

    @Test
    public void eachEntryOpensItsScreen() {
        openMe("13800000001");
        opens("rl_account", AngelBillActivity.class);
        opens("rl_my_info", EditUserInfoActivity.class);
        opens("img_head", MyInformationActivity.class);
        opens("rl_about_us", ConcernMCallFragmentActivity.class);
        opens("rl_help", OpinionFeedBackActivity.class);
        opens("rl_add_money", MyBalanceActivity.class);
    }
}

package com.evriza.mcall2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.evriza.mcall2.Host;
import com.evriza.mcall2.activity.loginAndRegister.LoginActivity;
import com.evriza.mcall2.entity.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** Web pages: a page opened by a link, its refresh and share, the page script's bridge, the rule pages. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    private Backend backend;
    private Host host;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(0);
        host = new Host(backend);
        host.start(new Intent(host.app, LoginActivity.class));
        host.type("edit_account", "13800000001");
        host.type("edit_pwd", "pass1234");
        host.click("btn_login");
        // setUp fails here, before any test body runs, if the main screen does not appear within
        // 10 seconds.
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 10000));
    }

    @After
    public void tearDown() {
        host.close();
        backend.stop();
    }

    /** Opens a page the way a link does (banners, messages): MainActivity's target. */
    private void follow(String target) {
        // The "targetStr" extra makes MainActivity open the page. The wait ends only once
        // ViewUrlActivity is on top and a page has rendered, so callers can read host.page() right
        // away.
        host.start(new Intent(host.app, MainActivity.class).putExtra("targetStr", target));
        assertTrue(host.runUntil(() -> host.top() instanceof ViewUrlActivity && host.page() != null, 10000));
    }

    @Test
    public void aSharedPageRefreshesAndSharesTheCardItsScriptGave() {
        follow(backend.baseUrl() + "h5/AppShare?isShare=1");
        assertEquals("考米语音 邀请好友一起来考米语音聊天，好友消费你得返利。", host.page());
        // The loaded URL gets more query parameters after an "&", so only its prefix is compared.
        assertTrue(host.pageLoads().get(0).startsWith(backend.baseUrl() + "h5/AppShare?isShare=1&"));
        // A refresh loads the same page again, which makes the load count 2.
        host.click("iv_refresh");
        assertEquals(2, host.pageLoads().size());
        host.click("img_right");
        assertTrue(host.runUntil(() -> host.texts().contains("分享到"), 5000));
        // no share app is installed on the device
        host.tap("微信");
        // No share app is installed, so tapping a share target ends in the toast asking for the
        // app.
        assertTrue(host.runUntil(() -> "请安装对应的应用".equals(host.toast()), 5000));
    }

    @Test
    public void thePageScriptCallsTheAppThroughItsBridge() {
        follow(backend.baseUrl() + "h5/LiveRule");
        // The object registered on the WebView under the name "Utility" is called directly, as the
        // page's script would call it.
        Utility bridge = (Utility) shadowOf(host.webView()).getJavascriptInterface("Utility");
        // The bridge reports the signed-in account's number and name.
        assertEquals("10001", bridge.getNum());
        assertEquals("小明", bridge.getName());
        bridge.text1("欢迎来到直播间");
        assertEquals("欢迎来到直播间", host.toast());
        bridge.showUserInfo("10004");
        assertTrue(host.runUntil(() -> host.top() instanceof UserInfoActivity, 5000));
        // showUserInfo opens the profile screen and passes the given id as the "user_id" extra.
        assertEquals("10004", host.top().getIntent().getStringExtra("user_id"));
        bridge.enterCharge();
        // enterCharge opens a second web screen whose "key_url" starts with the recharge address,
        // so only that prefix is matched.
        assertTrue(host.runUntil(() -> host.top() instanceof ViewUrlActivity
                && host.top().getIntent().getStringExtra("key_url").startsWith("https://pay.example/#/recharge/"), 5000));
    }

    @Test
    public void aLinkFromAnotherAppOpensOnlyTheAppsOwnPages() {
        host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("app://web?url=" + Uri.encode(backend.baseUrl() + "h5/LiveRule")),
                host.app, ViewUrlActivity.class));
        assertTrue(host.runUntil(() -> host.page() != null, 10000));
        // For a page outside the backend's base URL, the screen still starts but after one step it
        // has recorded no load.
        host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("app://web?url=" + Uri.encode("https://other.example/page")),
                host.app, ViewUrlActivity.class));
        host.step();
        assertTrue(host.pageLoads().isEmpty());
    }

    @Test
    public void anUnknownPageSaysItIsMissing() {
        follow(backend.baseUrl() + "h5/NoSuchRule");
        // An h5 path that the backend does not know renders its "page missing" text, and that text
        // is compared whole.
        assertEquals("页面不存在 您要访问的页面不存在或已下线。", host.page());
    }
}

/*
 * Drives MainActivity under Robolectric against a fresh Backend and Host built for every test.
 * Each test logs in with a phone number and then checks one visible effect of the main screen: the
 * ViewPager page, the dialogs ShadowDialog records, toasts, the shadow DownloadManager's requests,
 * or the server state the app changed. Tests read and seed `backend.state` directly, either before
 * login so the app loads it or afterwards to check what the app sent. Teardown closes the host
 * before it stops the server.
 */
package com.evriza.mcall2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.evriza.mcall2.Host;
import com.evriza.mcall2.dao.LocalDataManager;
import com.evriza.mcall2.dialog.PopupAdDialog;
import com.evriza.mcall2.dialog.UpdateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import backend.State;

/** The main screen: its tabs and links, the start-up ad, the update check, the heartbeat, exit. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The server the app talks to in this test; assertions read its `state` and seeds are written
     * into it.
     */
    private Backend backend;
    private Host host;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(0);
        host = new Host(backend);
    }

    @After
    public void tearDown() {
        // The app side is closed first, then the server it talks to is stopped.
        host.close();
        backend.stop();
    }

    /**
     * Tabs are counted from 0, so a result of 1 is the second tab and 3 is the fourth.
     */
    private int page() {
        return ((ViewPager) host.view("viewPager")).getCurrentItem();
    }

    @Test
    public void footMenuAndNotificationIndexSwitchTabs() {
        host.login("13800000001");
        host.tap("直播");
        assertEquals(1, page());
        // Switching the page is not enough: this waits until the tab's list has loaded from the
        // server.
        assertTrue(host.runUntil(() -> host.texts().contains("深夜电台"), 10000));
        // a notification opens the main screen on a tab (footMenuIndex) ...
        Intent notification = new Intent(host.app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        host.start(notification.putExtra("footMenuIndex", "3"));
        assertEquals(3, page());
        // ... and an index that is no number leaves the tab as it is
        host.start(notification.putExtra("footMenuIndex", "x"));
        assertEquals(3, page());
    }

    @Test
    public void theStartUpAdShowsOncePerDayAndAccount() {
        // Login waits until the ad image is stored locally, because the dialog can only show once
        // that image exists.
        assertTrue(host.runUntil(() -> LocalDataManager.getInstance().getPopupadsImage() != null, 10000));
        host.login("13800000001");
        // getLatestDialog returns the most recent dialog even after it is dismissed, so both its
        // type and isShowing are checked.
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof PopupAdDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        host.click("img_close");
        host.closeScreens();
        // Clearing ShadowDialog's record means any dialog seen next comes from the second login.
        // Without the reset, the PopupAdDialog from the first login would still be the latest
        // dialog and the final check would fail.
        ShadowDialog.reset();
        host.login("13800000001");
        // The absence of a dialog cannot be waited for with a condition, so this runs for a fixed
        // 2000 instead.
        host.run(2000);
        assertFalse(ShadowDialog.getLatestDialog() instanceof PopupAdDialog);
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloadedFromTheServer() {
        // the start-up ad (stored by LoadDataService) comes first: close it, so that the update
        // dialog is the one on top
        assertTrue(host.runUntil(() -> LocalDataManager.getInstance().getPopupadsImage() != null, 10000));
        host.login("13800000001");
        assertTrue(host.runUntil(() -> host.has("img_close"), 10000));
        host.click("img_close");
        host.tap("我的");
        assertTrue(host.runUntil(() -> host.texts().contains("发现新版本1.1.0"), 10000));
        host.click("layout_update_version");
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertTrue(host.texts().contains("V1.1.0"));
        host.click("tv_sure");
        // not on Wi-Fi: the app asks first
        host.tap("继续更新");
        assertEquals("开始下载新版本", host.toast());
        DownloadManager manager = (DownloadManager) host.app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The shadow counts enqueued requests: exactly one download is started.
        assertEquals(1, Shadows.shadowOf(manager).getRequestCount());
        DownloadManager.Request request = null;
        // The request id is not known here, so ids 0 to 9 are probed and the loop stops at the
        // first one that holds a request.
        for (long id = 0; request == null && id < 10; id++) request = Shadows.shadowOf(manager).getRequest(id);
        assertEquals(backend.baseUrl() + "download/app.apk", Shadows.shadowOf(request).getUri().toString());
    }

    @Test
    public void theLatestVersionNeedsNoUpdate() {
        // Changing the seed's app Version before login makes the server offer 1.0.0, and the Me
        // tab reports no new version.
        backend.state.seed.getAsJsonObject("app").addProperty("Version", "1.0.0");
        host.login("13800000001");
        host.tap("我的");
        assertTrue(host.runUntil(() -> host.texts().contains("暂无新版本"), 10000));
        host.click("layout_update_version");
        assertEquals("当前已为最新版本", host.toast());
    }

    @Test
    public void theHeartbeatKeepsTheUserOnline() {
        // Account 10001 is the one the phone login below signs in.
        State.Account me = backend.state.accounts.get(10001);
        host.login("13800000001");
        // lastSeen rises above 0 once the app reports the user online; inLiveRoom stays false
        // because only the main screen is open.
        assertTrue(host.runUntil(() -> me.lastSeen > 0, 10000));
        assertFalse(me.inLiveRoom);
    }

    @Test
    public void backTwiceSendsTheAppToTheBackground() {
        host.login("13800000001");
        host.back();
        assertEquals("再按一次退出本程序", host.toast());
        assertNotNull(host.top());
        // The second back press does not finish MainActivity: it stays on top and is not
        // finishing.
        host.back();
        assertTrue(host.top() instanceof MainActivity);
        assertFalse(host.top().isFinishing());
        // the page views gathered so far are uploaded
        assertTrue(host.runUntil(() -> !backend.state.pageViews.isEmpty(), 10000));
    }
}

/*
 * Robolectric tests start the app from its launcher activity and check which screen the splash
 * hands over to. The outcome depends on preferences written through SpUtils before launch, on
 * tourist mode, on a cached splash ad and on an earlier login. Each test runs on a fresh Backend
 * and Host. launch() blocks until the splash is gone. Tests that store the guide-shown flag
 * together with a version code of 1 reach the guide-login screen instead of the guide.
 */
package com.evriza.mcall2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.evriza.mcall2.Host;
import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.activity.loginAndRegister.GuideLoginActivity;
import com.evriza.mcall2.activity.loginAndRegister.LoginActivity;
import com.evriza.mcall2.activity.loginAndRegister.VisitorLoginActivity;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.util.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** The app's start from the manifest's launcher: splash, then the screen its rules pick. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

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

    /** Runs the launcher until the splash has handed over to another screen. */
    private void launch() {
        host.launch();
        // runUntil polls until the predicate holds or 10000 ms pass, and it returns false on
        // timeout so the assert fails there.
        assertTrue(host.runUntil(() -> !(host.top() instanceof SplashActivity), 10000));
    }

    @Test
    public void firstRunShowsTheGuideThenTheLogin() {
        // With no preferences stored, the start shows the guide.
        launch();
        assertTrue(host.top() instanceof GuideActivity);
        host.click("btnEnter");
        assertTrue(host.top() instanceof LoginActivity);
    }

    @Test
    public void theSplashAdShowsFromTheNextStartAndCanBeSkippedOrOpened() {
        launch(); // this start fetches the ad for the next one
        // Closing the screens makes the next launch a fresh start. The second start goes to the
        // guide-login screen rather than the guide, because the first start marked the guide as
        // seen.
        host.closeScreens();
        host.launch();
        // The ad cached by the first start now shows with its countdown starting at 3.
        assertEquals("3 跳过", ((TextView) host.view("tv_countTime")).getText().toString());
        host.click("tv_countTime");
        assertTrue(host.top() instanceof GuideLoginActivity);
        host.closeScreens();
        host.launch();
        // Clicking the ad image opens it in the web screen. Going back then lands on the
        // guide-login screen, not on the splash.
        host.click("iv_flashBg");
        assertTrue(host.top() instanceof ViewUrlActivity);
        assertTrue(host.runUntil(() -> host.texts().contains("启动页"), 5000));
        host.back();
        assertTrue(host.top() instanceof GuideLoginActivity);
    }

    @Test
    public void aGuestIsAskedToLogInForWhatNeedsAnAccount() {
        // Tourist mode is set on the application singleton before launch, so the guide's enter
        // button leads straight to the main screen.
        MCallApplication.getInstance().setTouristModeOpened(true);
        launch();
        host.click("btnEnter");
        assertTrue(host.top() instanceof MainActivity);
        assertFalse(host.runUntil(() -> host.toast() != null, 3000)); // the start's calls ask for no login
        host.tap("申请成为志愿者");
        // An action that needs an account opens the visitor login screen instead.
        assertTrue(host.top() instanceof VisitorLoginActivity);
        host.click("iv_login_phone");
        assertTrue(host.top() instanceof LoginActivity);
        assertTrue(host.has("img_left")); // the guest may go back to browsing
    }

    @Test
    public void decliningTheAgreementOffersToLeaveTheApp() {
        // With these two preferences stored, the splash hands over to the guide-login screen, as
        // laterRunOpensTheGuideLogin shows.
        SpUtils.putBoolean(host.app, "is_first_show_guide", true);
        SpUtils.putInt(host.app, "app_version_code", 1);
        launch();
        host.click("ll_weChatLogin");
        // Declining the agreement shows the notice text, and exiting leaves no screen open.
        host.click("btn_noAgree");
        assertTrue(host.texts().contains("需要同意《用户服务协议》及《用户隐私政策》后才能继续使用"));
        host.click("btn_exitApp");
        assertTrue(host.top() == null);
        // The agreement flag stays false after a refusal.
        assertFalse(SpUtils.getBoolean(host.app, "is_show_user_protocol"));
    }

    @Test
    public void laterRunOpensTheGuideLogin() {
        SpUtils.putBoolean(host.app, "is_first_show_guide", true);
        SpUtils.putInt(host.app, "app_version_code", 1);
        launch();
        assertTrue(host.top() instanceof GuideLoginActivity);
    }

    @Test
    public void theLoginEntryAsksForTheAgreementFirst() {
        SpUtils.putBoolean(host.app, "is_first_show_guide", true);
        SpUtils.putInt(host.app, "app_version_code", 1);
        launch();
        host.click("ll_phoneLogin");
        assertTrue(host.top() instanceof GuideLoginActivity);
        // Agreeing stores the agreement flag as true and moves on to the login screen.
        host.click("btn_Agree");
        assertTrue(host.top() instanceof LoginActivity);
        assertTrue(SpUtils.getBoolean(host.app, "is_show_user_protocol"));
    }

    @Test
    public void afterAnEarlierLoginTheLoginScreenOpens() {
        SpUtils.putBoolean(host.app, "is_first_show_guide", true);
        SpUtils.putInt(host.app, "app_version_code", 1);
        // With this flag false, the start opens the login screen instead of the guide-login
        // screen.
        SpUtils.putBoolean(host.app, "is_to_guide_login_activity", false);
        launch();
        assertTrue(host.top() instanceof LoginActivity);
    }

    @Test
    public void aSignedInUserGoesStraightToMain() {
        backend.state.accounts.get(10001).logins = 1;
        // The login screen is started directly instead of going through the launcher.
        host.start(new Intent(host.app, LoginActivity.class));
        host.type("edit_account", "13800000001");
        host.type("edit_pwd", "pass1234");
        host.click("btn_login");
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 10000));
        // The preferences are written only after signing in. The relaunch then shows that the
        // stored session survives closing every screen, and User still holds the account's meter
        // number.
        SpUtils.putBoolean(host.app, "is_first_show_guide", true);
        SpUtils.putInt(host.app, "app_version_code", 1);
        host.closeScreens();
        launch();
        assertTrue(host.top() instanceof MainActivity);
        assertEquals("80010001", User.getInstance().getMeterNo());
    }
}

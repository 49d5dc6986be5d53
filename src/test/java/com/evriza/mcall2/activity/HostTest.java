/*
 * Tests the host level page and the apply-to-host flow against a backend started fresh for each
 * test, reaching screens through Host's login and follow helpers. The first test agrees to the
 * agreement, reads the level and fee, opens the fee picker, drags it one row and confirms. It then
 * checks the fee on screen and in the backend account, and the rule page's URL. The second walks
 * the agreement, intro and information screens, checks the empty-name toast, fills name, ID card,
 * address and specialty, submits, and reads the stored application.
 */
package com.evriza.mcall2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evriza.mcall2.Host;
import com.evriza.mcall2.view.ScrollerNumberPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import backend.Backend;

/** Hosts: the level page and the per-minute fee; the host agreement and the application to become one. */
@RunWith(RobolectricTestRunner.class)
public class HostTest {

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

    /** Drags a picker wheel up by about the given rows, as a finger does. */
    private void drag(String picker, int rows) {
        View wheel = host.view(picker);
        // A row is taken as a fifth of the wheel's height but at least 80 pixels, so a wheel of
        // zero height still moves; for a 500-pixel wheel and 1 row, dy is 100.
        float dy = rows * Math.max(wheel.getHeight() / 5f, 80);
        long t = SystemClock.uptimeMillis();
        // Down at y 400, then move and up at 400 minus dy with event times a second apart, make
        // the upward drag; x stays at 10 throughout.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, 400 - dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, 400 - dy, 0));
        // One step lets the views process the gesture before the caller goes on.
        host.step();
    }

    @Test
    public void aHostAgreesOnceThenSetsTheFeeItsLevelAllows() {
        host.login("13800000002");
        host.follow("MyGradeActivity");
        host.waitFor("同意");
        host.tap("同意");
        host.waitFor("初级咨询师");
        assertTrue(host.texts().contains("1声币/分钟"));
        assertTrue(host.texts().contains("累计收益达到500声币"));
        host.click("tv_user_fee");
        // Dragging waits until the picker holds its two fee entries, since an empty wheel has no
        // row to move to.
        assertTrue(host.runUntil(() -> ((ScrollerNumberPicker) host.view("picker")).getListSize() == 2, 5000));
        drag("picker", 1);
        host.click("txt_sure");
        host.waitFor("资费已设置为2声币/分钟");
        assertTrue(host.runUntil(() -> host.texts().contains("2声币/分钟"), 5000));
        // feeAmount is kept as a string on the backend account, hence the comparison with "2".
        assertEquals("2", backend.state.account("10002").feeAmount);
        host.click("txt_right");
        host.waitForScreen(ViewUrlActivity.class);
        assertTrue(host.top().getIntent().getStringExtra("key_url").endsWith("/h5/AngelManagementRule"));
    }

    @Test
    public void aUserAgreesAndAppliesToBecomeAHost() throws Exception {
        host.login("13800000001");
        host.follow("AngelIntroductionActivity");
        host.click("btn_apply");
        host.waitForScreen(AgreeProtocolActivity.class);
        // Next stays disabled until iv_check is ticked, which is why the tick comes before the
        // click.
        assertFalse(host.view("btn_next").isEnabled());
        host.click("iv_check");
        host.click("btn_next");
        host.waitForScreen(SpecialAngelDataActivity.class);
        host.click("btn_next");
        host.waitForScreen(FillInformationActivity.class);
        host.click("btn_submissions");
        // Submitting with every field still empty gives the name error first.
        assertEquals("姓名不可为空", host.toast());
        host.type("edit_user_name", "王小明");
        host.click("rl_user_idcard");
        host.waitForScreen(FillUseridcardActivity.class);
        host.type("edit_idcard", "44030519950312123X");
        host.click("img_positive"); // the gallery hands back a picture
        host.click("img_makeup");
        host.click("btn_sure");
        host.waitForScreen(FillInformationActivity.class);
        host.waitFor("44030519950312123X");
        host.click("rl_user_addr");
        // The address dialog is accepted as it opens.
        host.click("btn_sure");
        host.click("rl_specialty");
        host.waitFor("情感咨询");
        host.tap("情感咨询");
        host.click("btn_sure");
        host.waitFor("情感咨询");
        host.click("btn_submissions");
        host.waitFor("提交成功，请等待审核");
        host.waitForScreen(AngelApplyFinishActivity.class);
        // Index 0 is read, so the check assumes this submission is the first application the
        // backend holds.
        Map<String, Object> application = backend.state.hostApplications.get(0);
        assertEquals("王小明", application.get("RealName"));
        assertEquals("情感咨询", application.get("Specialty"));
    }
}

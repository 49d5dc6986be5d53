/*
 * Tests the task centre. Before each test the setup logs in through the form, opens
 * MyIntegralActivity via MainActivity's "targetStr" extra, and taps tv_getScore to reach
 * MyTaskActivity with its task list loaded. The tests act on task rows through rowButton, which
 * walks the whole view tree from the top screen's decor view. Point totals are checked against the
 * server account.
 */
package com.evriza.mcall2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evriza.mcall2.Host;
import com.evriza.mcall2.activity.loginAndRegister.LoginActivity;
import com.evriza.mh.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** The task centre from the points page: signing in, claiming a task's points, going to a task. */
@RunWith(RobolectricTestRunner.class)
public class MyTaskTest {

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
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 10000));
        // The targetStr extra names the screen that MainActivity opens next, as the following wait
        // confirms.
        host.start(new Intent(host.app, MainActivity.class).putExtra("targetStr", "MyIntegralActivity"));
        assertTrue(host.runUntil(() -> host.top() instanceof MyIntegralActivity, 10000));
        host.click("tv_getScore");
        // The wait needs both the screen and one loaded task name, so the rows exist before any
        // test uses rowButton.
        assertTrue(host.runUntil(() -> host.top() instanceof MyTaskActivity && host.texts().contains("完成首次签到"), 10000));
    }

    @After
    public void tearDown() {
        host.close();
        backend.stop();
    }

    @Test
    public void signingInDoesTwoTasksWhosePointsAreClaimedOnce() {
        host.tap("签到");
        assertTrue(host.runUntil(() -> host.texts().contains("立即签到"), 5000));
        host.click("btn_sign");
        assertTrue(host.runUntil(() -> "签到成功，获得5积分".equals(host.toast()), 5000));
        assertTrue(host.runUntil(() -> host.texts().contains("已签到") && host.texts().contains("领取"), 5000));
        // performClick acts on the row's state button directly; step lets the app handle the
        // click.
        rowButton("完成首次签到").performClick();
        host.step();
        assertTrue(host.runUntil(() -> "领取成功，获得20积分".equals(host.toast()), 5000));
        // Five points from signing in plus 20 claimed make 25 on the server.
        assertEquals(25, backend.state.account("10001").points);
        // claimed: the task's button is done and can't be pressed again
        assertTrue(host.runUntil(() -> "已完成".contentEquals(rowButton("完成首次签到").getText()), 5000));
        assertFalse(rowButton("完成首次签到").isEnabled());
    }

    @Test
    public void aTaskToDoLeadsToItsScreen() {
        // signing in has no screen of its own: its task stays where it is
        rowButton("每日签到").performClick();
        // Nothing should change here, so the test runs a fixed time and then checks that the
        // screen is still the same.
        host.run(500);
        assertTrue(host.top() instanceof MyTaskActivity);
        assertEquals("前往", String.valueOf(rowButton("邀请一位好友").getText()));
        rowButton("邀请一位好友").performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof InvitationPrizeActivity, 5000));
    }

    /** The button of the task row with this name. */
    private TextView rowButton(String task) {
        // The search is depth-first from the decor view. It takes a TextView whose text equals the
        // task name, climbs two parents to the row, and looks for btn_taskState inside it. Matches
        // without that button are skipped, and if nothing is found it throws
        // IllegalStateException.
        for (View v : all(host.top().getWindow().getDecorView())) {
            // getParent can return a ViewParent that is not a View, so the grandparent is checked
            // as a ViewGroup before the cast.
            if (v instanceof TextView && task.contentEquals(((TextView) v).getText()) && v.getParent().getParent() instanceof ViewGroup) {
                TextView button = ((View) v.getParent().getParent()).findViewById(R.id.btn_taskState);
                if (button != null) {
                    return button;
                }
            }
        }
        throw new IllegalStateException("no task " + task);
    }

    /**
     * The list is built in pre-order: each view comes before its children, gathered by recursion
     * into every ViewGroup.
     */
    private static List<View> all(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}

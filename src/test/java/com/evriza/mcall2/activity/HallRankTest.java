/*
 * Checks the gift rank screen reached from the home header, reading only what the pager's current
 * page shows. openRanks logs 小明 in and clicks iv_rank; onScreen takes the view of the current
 * item's fragment and collects its shown views with a given id, and shown turns them into their
 * texts. The first test walks the periods and the sending direction, follows the top entry and
 * opens its profile, checking the backend's follow map and the intent's user_id. The second clears
 * the gift records first and expects the no-data view instead of a podium.
 */
package com.evriza.mcall2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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

/** The hall ranks from the home header: gifts received and sent, by day, week and month. */
@RunWith(RobolectricTestRunner.class)
public class HallRankTest {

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

    private void openRanks() {
        host.start(new Intent(host.app, LoginActivity.class));
        host.type("edit_account", "13800000001");
        host.type("edit_pwd", "pass1234");
        host.click("btn_login");
        // Waiting for iv_rank as well means the home header is there before it is clicked.
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity && host.has("iv_rank"), 10000));
        host.click("iv_rank");
        assertTrue(host.runUntil(() -> host.top() instanceof HallRankListActivity, 5000));
    }

    /** The shown views with this id on the tab's page in front (the pager keeps the other page beside it). */
    private List<View> onScreen(int id) {
        ViewPager pager = (ViewPager) host.view("mViewPager");
        // Only the view of the fragment the adapter gives for the current item is searched, so the
        // neighbouring page the pager keeps is not counted.
        View page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        List<View> out = new ArrayList<>();
        for (View v : all(page)) {
            // isShown is tested too, since a view with the id can sit in a hidden part of the
            // page.
            if (v.getId() == id && v.isShown()) {
                out.add(v);
            }
        }
        return out;
    }

    private List<String> shown(int id) {
        List<String> out = new ArrayList<>();
        for (View v : onScreen(id)) {
            // Each match is cast to TextView, so the id must name text views; any other kind
            // throws ClassCastException.
            out.add(String.valueOf(((TextView) v).getText()));
        }
        return out;
    }

    private static List<View> all(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        // A hidden group is still added but its children are not walked; onScreen's own isShown
        // test then drops the group.
        if (v instanceof ViewGroup && v.isShown()) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void ranksByPeriodAndDirectionFollowAndOpenAProfile() {
        openRanks();
        // No period is clicked yet, so these checks are of the rank the screen opens with.
        assertTrue(host.runUntil(() -> shown(R.id.tv_name1).contains("甜甜"), 10000));
        assertEquals("魅力值 520", shown(R.id.tv_value1).get(0));
        assertEquals("小红", shown(R.id.tv_name3).get(0));
        assertTrue(shown(R.id.tv_name).contains("安安"));
        host.click("rb_week");
        assertTrue(host.runUntil(() -> shown(R.id.tv_name3).contains("柠檬"), 10000));
        assertEquals("魅力值 620", shown(R.id.tv_value1).get(0));
        host.tap("送礼榜");
        assertTrue(host.runUntil(() -> shown(R.id.tv_name1).contains("阿杰"), 10000));
        // follow the first from the podium
        CheckBox follow = (CheckBox) onScreen(R.id.cb_attention1).get(0);
        follow.performClick();
        // The follow counts as done once the box reads 已关注 and is disabled; the backend must then
        // hold 10007 in 小明's follows.
        assertTrue(host.runUntil(() -> "已关注".contentEquals(follow.getText()) && !follow.isEnabled(), 10000));
        assertTrue(backend.state.account("10001").follows.containsKey(10007));
        onScreen(R.id.iv_avatar1).get(0).performClick();
        host.step();
        assertTrue(host.runUntil(() -> host.top() instanceof UserInfoActivity, 5000));
        assertEquals("10007", host.top().getIntent().getStringExtra("user_id"));
    }

    @Test
    public void aRankWithNoEntriesSaysSo() {
        // Clearing the gift records before login leaves the rank with nothing to list.
        backend.state.giftRecords.clear();
        openRanks();
        // the page in front says so (the page beside it may say so first)
        assertTrue(host.runUntil(() -> !onScreen(R.id.txt_no_data).isEmpty(), 10000));
        assertTrue(onScreen(R.id.tv_name1).isEmpty());
    }
}

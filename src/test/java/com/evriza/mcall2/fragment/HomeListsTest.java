/*
 * Exercises the consult tab of MainActivity against a fresh Backend per test. login reaches
 * MainActivity with the first seeded phone. shownList walks the top activity's view tree for a
 * data_list RecyclerView that is actually on screen, because the tab's pagers keep neighbouring
 * pages with the same id attached; names() reads nicknames straight from that list's
 * BaseQuickAdapter data. Tests wait on those names to follow paging and category switches, and
 * also cover the banner, volunteering, the floating voice player, the novice benefit, first-run
 * guides and the header icons.
 */
package com.evriza.mcall2.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evriza.mcall2.Host;
import com.evriza.mcall2.activity.HallRankListActivity;
import com.evriza.mcall2.activity.MainActivity;
import com.evriza.mcall2.activity.NewBoonActivity;
import com.evriza.mcall2.activity.SearchActivity;
import com.evriza.mcall2.activity.ViewUrlActivity;
import com.evriza.mcall2.activity.loginAndRegister.LoginActivity;
import com.evriza.mcall2.dao.LocalDataManager;
import com.evriza.mcall2.entity.bean.IndexBean;
import com.evriza.mcall2.floatWindow.FloatService;
import com.evriza.mcall2.util.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** The consult tab: consultant and expert lists, volunteers, the voice player, guides, header. */
@RunWith(RobolectricTestRunner.class)
public class HomeListsTest {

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

    private void login() {
        host.start(new Intent(host.app, LoginActivity.class));
        host.type("edit_account", "13800000001");
        host.type("edit_pwd", "pass1234");
        host.click("btn_login");
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 10000));
    }

    /** The list on screen (pages beside it in their pagers are off screen). */
    private RecyclerView shownList() {
        List<View> found = new ArrayList<>();
        // Collects every view of the top activity's window, starting at the decor view.
        find(host.top().getWindow().getDecorView(), found);
        for (View v : found) {
            // getGlobalVisibleRect returns false for a view with no visible area, so lists on
            // off-screen pager pages are skipped; the first visible match wins.
            if (v.getId() == com.evriza.mh.R.id.data_list && v.getGlobalVisibleRect(new Rect())) {
                return (RecyclerView) v;
            }
        }
        // Null while no list is laid out; names() turns that into an empty list so polling
        // predicates don't throw.
        return null;
    }

    /**
     * Pre-order recursion: the view itself is added before its children, so the output always
     * contains the root.
     */
    private static void find(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The nicknames of the users in the list on screen. */
    @SuppressWarnings("unchecked")
    private List<String> names() {
        List<String> names = new ArrayList<>();
        RecyclerView list = shownList();
        if (list != null) {
            // Each adapter item is cast to IndexBean.OnlyOneDataBean; a list holding another bean
            // type would throw ClassCastException.
            for (Object o : ((BaseQuickAdapter) list.getAdapter()).getData()) names.add(((IndexBean.OnlyOneDataBean) o).getNickName());
        }
        return names;
    }

    @Test
    public void consultantsComeTenAPageAndAShortPageEndsTheList() {
        login();
        // The first page holds ten consultants, the first of them 甜甜.
        assertTrue(host.runUntil(() -> names().size() == 10, 10000));
        assertEquals("甜甜", names().get(0));
        RecyclerView list = shownList();
        // Scrolling to the last row asks for the next page; the backend returns two more, 10 + 2 =
        // 12.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(host.runUntil(() -> names().size() == 12, 10000));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // A second scroll to the end plus a fixed 1000 ms wait must leave the count at 12: the
        // short second page ended the list, so nothing more is appended.
        host.run(1000);
        assertEquals(12, names().size());
        host.tap("最新");
        // Switching to the 最新 ordering reloads the list; the test waits until its first nickname
        // is 星星.
        assertTrue(host.runUntil(() -> !names().isEmpty() && "星星".equals(names().get(0)), 10000));
    }

    @Test
    public void aBannerOpensItsPage() {
        login();
        assertTrue(host.runUntil(() -> host.has("img_live"), 10000));
        host.click("img_live");
        assertTrue(host.runUntil(() -> host.top() instanceof ViewUrlActivity, 5000));
        // The banner passes the backend's base URL plus the page path in the key_url extra.
        assertEquals(backend.baseUrl() + "h5/FirstRecharge", host.top().getIntent().getStringExtra("key_url"));
    }

    @Test
    public void expertCategoriesSwitchAndAnEmptyOneSaysSo() {
        login();
        host.tap("认证专家");
        assertTrue(host.runUntil(() -> names().contains("王医生") && names().contains("张老师"), 10000));
        host.tap("情感解惑");
        assertTrue(host.runUntil(() -> names().contains("李老师"), 10000));
        host.tap("星座八字");
        // There is no change to wait for in an empty category, so the test runs a fixed 1500 ms
        // before checking the empty list and its placeholder.
        host.run(1500);
        assertTrue(names().isEmpty());
        assertTrue(host.texts().contains("暂无数据"));
    }

    @Test
    public void aUserAppliesToVolunteer() {
        login();
        host.tap("志愿者");
        assertTrue(host.runUntil(() -> host.texts().contains("志愿者做什么"), 10000));
        host.click("btn_apply");
        assertTrue(host.runUntil(() -> "申请已提交，请等待审核".equals(host.toast()), 10000));
        // The account logged in as 13800000001 is looked up under 10001 in the backend's state.
        assertEquals(1, backend.state.accounts.get(10001).volunteerStatus);
        assertTrue(host.texts().contains("申请审核中"));
    }

    @Test
    public void aVoiceIntroPlaysInTheFloatingPlayerOnceAllowed() {
        login();
        assertTrue(host.runUntil(() -> host.texts().contains("12''"), 10000));
        host.tap("12''");
        // The first tap is expected to be turned away with the permission toast, and the second to
        // bring up the floating player.
        assertEquals("请设置悬浮窗权限", host.toast());
        host.tap("12''");
        assertTrue(host.runUntil(FloatService::isMusicFloatViewExist, 5000));
    }

    @Test
    public void theNoviceBenefitShowsWhileTicketsAreLeft() {
        host.login("13800000003"); // the seed's free-call ticket
        assertTrue(host.runUntil(() -> host.has("iv_new_user"), 5000));
        host.view("iv_new_user").performClick();
        // Unlike peekNextStartedActivity, getNextStartedActivity removes the intent from the queue
        // as it reads it.
        Intent opened = Shadows.shadowOf(host.app).getNextStartedActivity();
        assertEquals(NewBoonActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void firstRunGuidesShowOnce() {
        // the guides come after the start-up ad, which shows once LoadDataService has stored it
        assertTrue(host.runUntil(() -> LocalDataManager.getInstance().getPopupadsImage() != null, 10000));
        login();
        // The start-up ad is closed with img_close, after which the first guide shows.
        assertTrue(host.runUntil(() -> host.has("img_close"), 10000));
        host.click("img_close");
        assertTrue(host.texts().contains("点击头像，进入我的主页"));
        host.tap("点击头像，进入我的主页");
        host.run(1000);
        assertFalse(host.texts().contains("点击头像，进入我的主页"));
        assertTrue(host.texts().contains("在这里找到想聊的人，点击即可开始通话"));
        // Each guide must disappear once acknowledged, which the fixed 1000 ms runs give time for.
        host.click("tvGot");
        host.run(1000);
        assertFalse(host.texts().contains("在这里找到想聊的人，点击即可开始通话"));
        host.tap("发现");
        assertTrue(host.texts().contains("悬赏上线啦"));
        host.click("tvNext");
        assertTrue(host.texts().contains("点击这里发布动态、悬赏和赏声"));
        assertTrue(SpUtils.getBoolean(host.app, "is_first_show_offered_guide"));
    }

    @Test
    public void theHeaderOpensSearchAndTheRanks() {
        login();
        host.click("iv_search");
        // Asserted without polling, so the click is expected to have started SearchActivity by the
        // time host.click returns.
        assertTrue(host.top() instanceof SearchActivity);
        // Back returns to MainActivity so the rank icon in the header can be clicked.
        host.back();
        host.click("iv_rank");
        assertTrue(host.top() instanceof HallRankListActivity);
    }
}

/*
 * Robolectric tests drive the app's following and fan lists, the search screen and the settings
 * screens. Each test gets a new in-process Backend and a Host bound to it. Tests seed the
 * backend's State directly, act through the Host, then check both the screen text and the same
 * State objects. Passing therefore needs the screen and the server data to agree. Helpers find
 * views inside list rows by their shown name, and click whichever copy of a repeated view id is
 * actually visible.
 */
package com.evriza.mcall2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evriza.mcall2.Host;
import com.evriza.mcall2.util.SpUtils;
import com.evriza.mh.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.State;

/** Followings and fans, search, and the settings hub with its blacklist. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

    /**
     * Both fields are rebuilt by setUp before every test, so no accounts, follows or screens carry
     * over from one test to the next.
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
        // The host is closed before the backend it was built on is stopped, the reverse of the
        // order in setUp.
        host.close();
        backend.stop();
    }

    private State.Account account(String id) {
        // The tests write to and read from the returned account directly, so changes here are what
        // the server answers with and what the UI's actions leave behind.
        return backend.state.account(id);
    }

    /** a follows b, the given ms ago. */
    private void follows(String a, String b, long ago) {
        // The key is the followed account's userId and the value is a timestamp `ago` ms in the
        // past. With 2000 and 1000 the second follow is the more recent, and the unfollow test
        // expects it listed first.
        account(a).follows.put(account(b).userId, System.currentTimeMillis() - ago);
    }

    /** The view of the given id in the row of the list that shows the text. */
    private View inRow(String text, int id) {
        // Only the RecyclerView's attached children are scanned, so a row scrolled out of the
        // laid-out range is not found and the method throws.
        RecyclerView list = (RecyclerView) host.view("data_list");
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.txt_user_name);
            // contentEquals compares against the CharSequence itself, which may not be a String.
            // Rows with no name view are skipped rather than failing.
            if (name != null && text.contentEquals(name.getText())) return row.findViewById(id);
        }
        throw new IllegalStateException("no row " + text);
    }

    /** Clicks the view of that id which is on screen (the pager's other pages hold one too). */
    private void clickOnScreen(int id, View root) {
        // A match needs both the id and a non-empty on-screen rectangle, so an off-screen copy on
        // another pager page is passed over and its children searched instead.
        if (root.getId() == id && root.getGlobalVisibleRect(new Rect())) {
            root.performClick();
            host.step();
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // The parent's isShown is tested before each descent, so hidden subtrees are never
                // searched.
                if (root.isShown()) clickOnScreen(id, ((ViewGroup) root).getChildAt(i));
            }
        }
    }

    private void search(String text) {
        host.type("edit", text);
        // The search is submitted by the enter action on the field, not by a button.
        host.enter("edit");
    }

    @Test
    public void unfollowingRemovesTheLongPressedOne() {
        // Account 10001 follows 10002 first and 10003 a second later.
        follows("10001", "10002", 2000);
        follows("10001", "10003", 1000);
        host.login("13800000001");
        host.follow("MyAttentionActivity");
        host.waitFor("小红");
        // The later follow (10003) sits above the earlier one (10002).
        assertTrue(host.texts().indexOf("阿强") < host.texts().indexOf("小红"));
        // The true flag makes this a long press, which opens the row's menu.
        host.touch(inRow("小红", R.id.rl_main), true);
        host.tap("取消关注");
        host.waitFor("确认取消关注小红?");
        host.tap("确定");
        host.waitFor("已取消关注");
        // Only the chosen follow is gone on the server; the other one is kept.
        assertFalse(account("10001").follows(account("10002")));
        assertTrue(account("10001").follows(account("10003")));
        assertFalse(host.texts().contains("小红"));
    }

    @Test
    public void noFollowingsShowTheEmptyView() {
        // Nothing is seeded, so the account follows no one and the empty view must appear.
        host.login("13800000001");
        host.follow("MyAttentionActivity");
        host.waitFor("你还没有关注的人哦");
    }

    @Test
    public void aFanIsFollowedBackAndAnotherRemoved() {
        follows("10002", "10001", 2000);
        follows("10003", "10001", 1000);
        // The unread new-fans count of 2 is cleared on the server once the fans list has loaded.
        // The row still shows its new-fan badge.
        account("10001").unread.put("NewFans", 2);
        host.login("13800000001");
        host.follow("MyFansActivity");
        host.waitFor("小红");
        assertEquals(View.VISIBLE, inRow("小红", R.id.img_newFans).getVisibility());
        assertEquals(null, account("10001").unread.get("NewFans"));
        inRow("小红", R.id.btn_attention).performClick();
        host.waitFor("关注成功");
        // The button turns selected only after the follow call returns, so the test polls for up
        // to 5000 ms.
        assertTrue(host.runUntil(() -> inRow("小红", R.id.btn_attention).isSelected(), 5000));
        assertTrue(account("10001").follows(account("10002")));
        host.touch(inRow("阿强", R.id.rl_main), true);
        host.tap("移除粉丝");
        host.tap("确定");
        host.waitFor("已移除粉丝");
        // Removing a fan deletes that fan's follow of 10001, not a follow in the other direction.
        assertFalse(account("10003").follows(account("10001")));
        assertFalse(host.texts().contains("阿强"));
    }

    @Test
    public void aRefreshWithNoFansLeftEmptiesTheList() {
        follows("10002", "10001", 1000);
        host.login("13800000001");
        host.follow("MyFansActivity");
        host.waitFor("小红");
        // The follow is removed after the list loaded, so only the pull-to-refresh below can drop
        // the row.
        account("10002").follows.remove(account("10001").userId);
        host.pull("swipeLayout");
        assertTrue(host.runUntil(() -> !host.texts().contains("小红"), 5000));
    }

    @Test
    public void searchFindsUsersTopicsPostsAndOffersButNotEmptyText() {
        host.login("13800000001");
        host.tap("发现");
        // The search icon's id exists on more than one pager page, so the click searches from the
        // top window's decor view for the visible copy.
        clickOnScreen(R.id.iv_search, host.top().getWindow().getDecorView());
        host.waitForScreen(SearchActivity.class);
        host.waitFor("情感树洞");
        // An empty query only raises a toast and is not stored in the history checked below.
        search("");
        assertEquals("请输入搜索内容", host.toast());
        search("80010003");
        host.waitFor("阿强");
        // Each tab is tapped before its search, so the query runs in that tab's category.
        host.tap("话题");
        search("失眠");
        host.waitFor("1动态");
        assertFalse(host.texts().contains("情感树洞"));
        // The history is stored as a JSON array with the newest query first.
        assertEquals("[\"失眠\",\"80010003\"]", SpUtils.getString(host.app, "search_history", ""));
        host.tap("动态");
        search("晚安");
        host.waitFor("分享一段睡前的声音，晚安");
        assertFalse(host.texts().contains("第一次来这里，大家好"));
        host.tap("悬赏");
        search("家常菜");
        host.waitFor("谁能教我做一道家常菜？");
        host.tap("赏声");
        search("晚安");
        host.waitFor("用声音说晚安");
        assertFalse(host.texts().contains("唱一句你最喜欢的歌"));
    }

    @Test
    public void theSettingsBlacklistRemovesAndAddsUsers() {
        // Blocks are keyed by the plain int user id with the block time as value.
        account("10001").blocks.put(10003, System.currentTimeMillis());
        host.login("13800000001");
        host.follow("SettingActivity");
        host.click("rl_blackList");
        host.waitForScreen(BlacklistManageActivity.class);
        host.waitFor("阿强");
        // On the blacklist row btn_delete removes the user; on a search result row the same id
        // adds one.
        host.click("btn_delete");
        host.waitFor("已移出黑名单");
        assertFalse(account("10001").blocks.containsKey(10003));
        host.type("edit_search", "小红");
        host.click("txt_search");
        host.waitFor("添加");
        host.click("btn_delete");
        host.waitFor("已加入黑名单");
        assertTrue(account("10001").blocks.containsKey(10002));
    }

    @Test
    public void theSettingsHubSwitchesPushAndOpensItsPages() {
        host.login("13800000001");
        host.follow("SettingActivity");
        // The about row's text is built from the app name and serves as the sign that the settings
        // screen has loaded.
        host.waitFor("关于" + com.evriza.mcall2.util.AppUtils.getAppName(host.app));
        assertTrue(((android.widget.CompoundButton) host.view("switch_button")).isChecked());
        host.click("switch_button");
        // The switch starts on and one click stores false under the push preference.
        assertFalse(SpUtils.getBoolean(host.app, "is_open_push", true));
        host.click("rl_concern_mcall");
        host.waitForScreen(ConcernMCallFragmentActivity.class);
        host.back();
        host.click("rl_content_standard");
        host.waitForScreen(ViewUrlActivity.class);
        // The content-rules row opens the web screen with a URL ending in that page's path.
        assertTrue(host.top().getIntent().getStringExtra("key_url").endsWith("/h5/CommunityManagementRule"));
        host.back();
        host.click("rl_bindAccount");
        host.waitForScreen(BindAccountActivity.class);
    }
}

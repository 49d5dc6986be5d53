/*
 * Tests screens that links open inside the app. Each test logs in through the form and starts
 * MainActivity with a "targetStr" extra, then waits until another screen is on top. It then acts
 * on rows, tabs and dialogs, and checks either the server state or the texts shown. The target may
 * carry a query, as in "VoiceShowListActivity?SourceTag=10003".
 */
package com.evriza.mcall2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.evriza.mcall2.Host;
import com.evriza.mcall2.activity.loginAndRegister.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/**
 * The screens of posts and offers that links open: my publications (an expert's with articles), a
 * user's posts, offer notices.
 */
@RunWith(RobolectricTestRunner.class)
public class PostLinksTest {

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

    /** Logs in and opens a screen the way a link does (banners, system messages): MainActivity's target. */
    private void follow(String phone, String target) {
        host.start(new Intent(host.app, LoginActivity.class));
        host.type("edit_account", phone);
        host.type("edit_pwd", "pass1234");
        host.click("btn_login");
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 10000));
        // targetStr is the link's screen name, optionally with a query part, which MainActivity
        // opens.
        host.start(new Intent(host.app, MainActivity.class).putExtra("targetStr", target));
        // The wait ends as soon as any screen other than MainActivity is on top.
        assertTrue(host.runUntil(() -> !(host.top() instanceof MainActivity), 10000));
    }

    @Test
    public void myPublicationsListMyPostsAndOffers() {
        follow("13800000001", "MinePublishActivity");
        host.waitFor("第一次来这里，大家好");
        // The edit control used is the one in the row that carries this post's text.
        host.clickIn("第一次来这里，大家好", "iv_edit");
        host.tap("删除");
        host.tap("确定");
        host.waitFor("删除成功");
        // The server's delete is confirmed by the post's text disappearing from the screen.
        assertTrue(host.runUntil(() -> !host.texts().contains("第一次来这里，大家好"), 5000));
        // The tab label carries a count, so it is matched with its number, "悬赏0".
        host.tapIn("indicator", "悬赏0");
        host.waitFor("帮我想一个好听的昵称");
        host.click("iv_show_dialog");
        assertTrue(host.texts().contains("发布动态"));
    }

    @Test
    public void anExpertsPublicationsListTheirArticles() {
        follow("13800000015", "MinePublishActivity"); // 王医生
        host.tapIn("indicator", "文章0");
        host.waitFor("焦虑来临时如何安抚自己");
        // The read count of 12 comes from the seed's article.
        assertTrue(host.texts().contains("阅读量：12"));
    }

    @Test
    public void aUsersPostsAreListed() {
        follow("13800000001", "VoiceShowListActivity?SourceTag=10003");
        host.waitFor("今天加班到很晚，有人一起聊聊吗？");
        // Only SourceTag 10003's posts are listed; another user's post text must not appear.
        assertTrue(!host.texts().contains("分享一段睡前的声音，晚安"));
    }

    @Test
    public void theOfferNoticesLeadToTheSignUps() {
        follow("13800000001", "OfferMsgRemindActivity");
        host.waitFor("阿强报名了你的赏声");
        host.scrollTo("帮我想一个好听的昵称");
        host.tap("帮我想一个好听的昵称");
        assertTrue(host.runUntil(() -> host.top() instanceof OfferSignListActivity, 5000));
        host.waitFor("就叫星河吧");
        host.tap("赏给TA");
        host.tap("确定");
        host.waitFor("已通过阿强的报名");
        assertTrue(host.runUntil(() -> !host.texts().contains("赏给TA"), 5000));
    }

    @Test
    public void aPostIsSharedToAUserFoundBySearch() {
        // The follow is written into the server state before login, so the app loads it with the
        // account's data.
        backend.state.accounts.get(10001).follows.put(10003, System.currentTimeMillis());
        follow("13800000001", "MinePublishActivity");
        host.waitFor("第一次来这里，大家好");
        host.clickIn("第一次来这里，大家好", "iv_share");
        host.waitFor("乐聊好友");
        host.tap("乐聊好友");
        assertTrue(host.runUntil(() -> host.top() instanceof OfferAtActivity, 5000));
        host.click("img_right");
        assertTrue(host.runUntil(() -> host.top() instanceof OfferAtSearchActivity, 5000));
        EditText search = (EditText) host.view("edit_txt");
        // Enter on an empty field is rejected with a toast and no search is run.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        host.step();
        assertEquals("请输入合法的昵称/考米号", host.toast());
        host.type("edit_txt", "小红");
        host.enter("edit_txt"); // the keyboard's search key
        host.scrollTo("小红");
        host.tapIn("data_list", "小红");
        assertTrue(host.runUntil(() -> host.top() instanceof SingleChatActivity, 5000));
        // The shared post is entry 2 in the server's posts, and sending it to a chat counts one
        // share.
        assertEquals(1, backend.state.posts.get(2).shares);
    }
}

/*
 * Tests the reward page (悬赏) and the voice-reward page (赏声) of the Finding tab against a fresh
 * backend per test. openPage logs in, opens the Finding tab, dismisses its first-time notice with
 * tvNext and picks the page by title inside main_head_view. reward(id) finds a reward in the
 * backend's state by autoId, so tests can check the sign-ups, winners, comments, likes and income
 * that the app's actions produced.
 */
package com.evriza.mcall2.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evriza.mcall2.Host;
import com.evriza.mcall2.activity.MainActivity;
import com.evriza.mcall2.activity.NewOfferDetailActivity;
import com.evriza.mcall2.activity.OfferSignListActivity;
import com.evriza.mcall2.activity.ReportActivity;
import com.evriza.mcall2.activity.SoundOfferDetailActivity;
import com.evriza.mcall2.activity.SoundOfferSignActivity;
import com.evriza.mcall2.view.VoiceShowCommentMenu;
import com.evriza.mcall2.activity.loginAndRegister.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.State;

/** The offers (悬赏) page of the Finding tab: the list and its filter, signing up, giving the reward. */
@RunWith(RobolectricTestRunner.class)
public class OffersTest {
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

    /** Logs in and opens a page (悬赏 or 赏声) of the Finding tab. */
    private void openPage(String phone, String page) {
        host.start(new Intent(host.app, LoginActivity.class));
        host.type("edit_account", phone);
        host.type("edit_pwd", "pass1234");
        host.click("btn_login");
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 10000));
        host.tap("发现");
        // The notice must be dismissed before the page title can be tapped; it is waited for
        // because it appears once the tab has loaded.
        assertTrue(host.runUntil(() -> host.has("tvNext"), 5000));
        host.click("tvNext");
        // tapIn restricts the text search to main_head_view, so the same words elsewhere on screen
        // aren't tapped instead.
        host.tapIn("main_head_view", page);
    }

    private State.Reward reward(int id) {
        // get() throws NoSuchElementException when no reward has that id, failing the test.
        return backend.state.rewards.stream().filter(w -> w.autoId == id).findFirst().get();
    }

    @Test
    public void theOffersShowTheLatestRewardedOneAndFilterByState() {
        openPage("13800000001", "悬赏");
        host.waitFor("悬赏内容：谁能教我做一道家常菜？");
        host.scrollTo("获得“50声币”");
        host.scrollTo("求推荐一首适合睡前听的歌");
        // On this page iv_rank opens the state filter rather than a ranking.
        host.click("iv_rank");
        host.tap("已结束");
        // Choosing 已结束 must drop the still-open reward while keeping the finished one.
        assertTrue(host.runUntil(() -> !host.texts().contains("求推荐一首适合睡前听的歌"), 5000));
        assertTrue(host.texts().contains("谁能教我做一道家常菜？"));
    }

    @Test
    public void signingUpForAnOfferMarksIt() {
        openPage("13800000001", "悬赏");
        host.waitFor("帮我想一个好听的昵称");
        host.scrollTo("求推荐一首适合睡前听的歌");
        // clickIn locates the row by its text and clicks that row's tv_enrollState.
        host.clickIn("求推荐一首适合睡前听的歌", "tv_enrollState");
        host.type("et_content", "《小幸运》");
        host.click("tv_sure");
        host.waitFor("报名成功");
        // Index 1 expects the seed to hold one sign-up for reward 1 already, making this the
        // second.
        State.Sign sign = reward(1).signs.get(1);
        assertEquals(10001, sign.userId);
        assertEquals("《小幸运》", sign.content);
        assertTrue(host.texts().contains("已报名"));
        // The row's counter rises to two sign-ups after this one.
        assertTrue(host.texts().contains("2/5"));
    }

    @Test
    public void theOwnerGivesTheRewardToASigner() {
        openPage("13800000001", "悬赏");
        host.waitFor("帮我想一个好听的昵称");
        host.clickIn("帮我想一个好听的昵称", "rl_main");
        assertTrue(host.runUntil(() -> host.top() instanceof NewOfferDetailActivity, 5000));
        host.waitFor("就叫星河吧");
        host.tap("赏给TA");
        host.tap("确定");
        host.waitFor("已通过阿强的报名");
        assertTrue(host.runUntil(() -> !host.texts().contains("赏给TA"), 5000));
        // Account 10003 is recorded as winner and credited 10.0 of income.
        assertEquals(10003, reward(3).winner);
        assertEquals(10.0, backend.state.accounts.get(10003).income, 0.001);
    }

    @Test
    public void aVoiceOfferIsCommentedAndReported() {
        openPage("13800000001", "赏声");
        host.waitFor("用声音说晚安");
        host.clickIn("用声音说晚安", "iv_comment");
        assertTrue(host.runUntil(() -> host.top() instanceof SoundOfferDetailActivity, 5000));
        host.waitFor("评论 1");
        host.scrollTo("来了来了");
        host.clickIn("来了来了", "iv_like");
        host.waitFor("点赞成功");
        // Exactly one like is stored on the first comment of reward 4.
        assertEquals(1, reward(4).comments.get(0).praises.size());
        VoiceShowCommentMenu menu = (VoiceShowCommentMenu) host.view("comment_menu");
        menu.getChatPrimaryMenu().getEditText().setText(" ");
        host.tap("发送");
        // A comment of only a space is refused with this toast and nothing is sent.
        assertEquals("请输入评论内容", host.toast());
        menu.getChatPrimaryMenu().getEditText().setText("晚安，好梦");
        host.tap("发送");
        host.waitFor("评论成功");
        host.scrollTo("晚安，好梦");
        // The seeded comment plus the new one make two.
        assertEquals(2, reward(4).comments.size());
        host.click("img_right");
        host.tap("举报");
        assertTrue(host.runUntil(() -> host.top() instanceof ReportActivity, 5000));
        assertEquals(9, host.top().getIntent().getIntExtra("fromType", 0));
    }

    @Test
    public void signingUpForAVoiceOfferUploadsTheRecording() {
        openPage("13800000001", "赏声");
        host.waitFor("用声音说晚安");
        host.clickIn("用声音说晚安", "layout_sign");
        assertTrue(host.runUntil(() -> host.top() instanceof SoundOfferSignActivity, 5000));
        host.click("btn_record"); // asks for the microphone, then records
        host.speak();
        // Recording lasts 5200 ms so the stored voice length reaches at least 5.
        host.run(5200);
        host.click("btn_record");
        host.click("btn_upload");
        host.waitFor("报名成功");
        State.Sign sign = reward(4).signs.get(1);
        assertEquals(10001, sign.userId);
        // The uploaded recording is saved under a path starting with upload/.
        assertTrue(sign.voice.startsWith("upload/"));
        assertTrue(sign.voiceLength >= 5);
    }

    @Test
    public void theOwnerGivesAVoiceOffersRewardFromTheSignUps() {
        openPage("13800000001", "赏声");
        host.waitFor("唱一句你最喜欢的歌");
        host.clickIn("唱一句你最喜欢的歌", "tv_enrollNum");
        assertTrue(host.runUntil(() -> host.top() instanceof OfferSignListActivity, 5000));
        host.waitFor("阿强");
        host.tap("安慰奖");
        // The consolation prize is refused while sign-ups are open; the full reward is then given
        // instead.
        assertEquals("只有赏声报名截止后才能打赏安慰奖哦~", host.toast());
        host.tap("全部赏金");
        host.tap("确定");
        host.waitFor("全部赏金已赏给阿强");
        assertTrue(host.runUntil(() -> !host.texts().contains("全部赏金"), 5000));
        assertEquals(10003, reward(5).winner);
        // Account 10003 wins reward 5 and is credited 40.0.
        assertEquals(40.0, backend.state.accounts.get(10003).income, 0.001);
    }

    @Test
    public void theVoiceOffersTipShowsUntilItIsConfirmed() {
        openPage("13800000001", "赏声");
        assertTrue(host.runUntil(() -> host.has("tv_sure_pay"), 5000));
        host.click("tv_sure_pay");
        assertFalse(host.has("tv_sure_pay"));
        host.tapIn("main_head_view", "悬赏");
        host.tapIn("main_head_view", "赏声");
        // Switching to 悬赏 and back, then running 500 ms, must not bring the confirmed tip back.
        host.run(500);
        assertFalse(host.has("tv_sure_pay"));
    }
}

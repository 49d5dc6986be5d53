/*
 * Robolectric tests open a post's detail screen through a real login and the discover tab. They
 * then exercise likes, text and voice comments, the likers list, the picture preview, the report
 * menu and the floating voice player. post() finds a seeded post by its content. Assertions
 * compare the screen with that post's live State. openPost only returns once the comment header
 * matches the backend's comment count, which is the sign that the detail has loaded. withText is a
 * recursive lookup used to find controls that have no id of their own.
 */
package com.evriza.mcall2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evriza.mcall2.Host;
import com.evriza.mcall2.activity.loginAndRegister.LoginActivity;
import com.evriza.mcall2.view.VoiceShowCommentMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.State;

/** A post's detail, opened from the posts page: likes, comments, the likers, the report. */
@RunWith(RobolectricTestRunner.class)
public class VoiceShowDetailTest {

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

    /** Logs in, opens the posts page (featured first) and the post showing the text. */
    private void openPost(String phone, String text) {
        // Logs in through the login screen with the password shared by the seeded accounts, then
        // waits up to 10 s for the main screen.
        host.start(new Intent(host.app, LoginActivity.class));
        host.type("edit_account", phone);
        host.type("edit_pwd", "pass1234");
        host.click("btn_login");
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 10000));
        host.tap("发现");
        host.scrollTo(text);
        host.tap(text);
        assertTrue(host.runUntil(() -> host.top() instanceof VoiceShowDetailActivity, 5000));
        // The header is built from the server's current comment count, so it only matches once the
        // detail's data has loaded.
        host.waitFor("评论 " + post(text).comments.size());
    }

    private State.Post post(String text) {
        // Returns the first post whose content equals the text. get() throws when there is none.
        return backend.state.posts.stream().filter(p -> text.equals(p.content)).findFirst().get();
    }

    private void comment(String text) {
        // The comment icon is only present while the input is closed; otherwise the menu is
        // already open.
        if (host.has("img_comment")) {
            host.click("img_comment");
        }
        ((VoiceShowCommentMenu) host.view("comment_menu")).getChatPrimaryMenu().getEditText().setText(text);
        host.tap("发送");
    }

    @Test
    public void likingMyOwnPostTwiceTakesTheLikeBack() {
        openPost("13800000001", "第一次来这里，大家好");
        host.click("rl_praise");
        host.waitFor("点赞成功");
        // The like count is read back as the text of the count view.
        assertEquals("1", likes());
        assertTrue(post("第一次来这里，大家好").praises.containsKey(10001));
        host.click("rl_praise");
        host.waitFor("已取消点赞");
        assertEquals("0", likes());
        // The second click removes the like on the server, leaving no praises at all.
        assertTrue(post("第一次来这里，大家好").praises.isEmpty());
    }

    private String likes() {
        return String.valueOf(((android.widget.TextView) host.view("txt_likeNum")).getText());
    }

    @Test
    public void aCommentShowsUnderThePostAndAnEmptyOneIsRefused() {
        openPost("13800000001", "分享一段睡前的声音，晚安");
        // Text made only of spaces is refused just like empty text.
        comment("   ");
        assertEquals("请输入评论内容", host.toast());
        comment("我也睡不着");
        host.waitFor("评论成功");
        // The post had 2 seeded comments, so the new one makes the header read 3.
        host.waitFor("评论 3");
        host.scrollTo("我也睡不着");
        // The post's author, 10002, gets one unread comment notice.
        assertEquals(1, backend.state.accounts.get(10002).unread.get("AboutMeComment").intValue());
    }

    @Test
    public void theLikesRowOpensTheLikers() {
        openPost("13800000001", "分享一段睡前的声音，晚安");
        android.support.v7.widget.RecyclerView likers = (android.support.v7.widget.RecyclerView) host.view("praise_list");
        // The first avatar in the likes row opens the likers screen.
        likers.getChildAt(0).findViewById(com.evriza.mh.R.id.img_avatar).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof VoiceShowClickLikeActivity, 5000));
        host.waitFor("阿强");
    }

    @Test
    public void aVoiceCommentIsRecordedAndUploaded() {
        openPost("13800000001", "分享一段睡前的声音，晚安");
        host.click("img_comment");
        host.tap("语音");
        // The hold-to-speak button is found by its text inside the comment menu. withText returns
        // null if it is absent.
        android.view.View speak = withText(host.view("comment_menu"), "按住 说话");
        host.hold(speak, 1300); // the first press asks for the microphone
        // The second 1300 ms hold records a clip that is stored with length 1. It becomes the
        // third comment, index 2, after the two seeded ones.
        host.hold(speak, 1300);
        host.waitFor("评论成功");
        State.Comment voice = post("分享一段睡前的声音，晚安").comments.get(2);
        assertTrue(voice.voice.startsWith("upload/"));
        assertEquals(1, voice.voiceLength);
    }

    @Test
    public void thePicturesOpenFullScreenAndTheMoreMenuReportsThePost() {
        openPost("13800000001", "分享一段睡前的声音，晚安");
        android.support.v7.widget.RecyclerView pictures = (android.support.v7.widget.RecyclerView) host.view("recyclerView");
        // The second picture, index 1, opens the full-screen preview at position 2 of 2.
        pictures.getChildAt(1).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof MediaPreViewActivity, 5000));
        host.waitFor("2/2");
        host.back();
        host.click("img_right");
        host.tap("举报");
        assertTrue(host.runUntil(() -> host.top() instanceof ReportActivity, 5000));
        // The report screen gets the author's id as a string extra, and fromType 5.
        assertEquals("10002", host.top().getIntent().getStringExtra("TargetID"));
        assertEquals(5, host.top().getIntent().getIntExtra("fromType", 0));
    }

    @Test
    public void theVoiceClipPlaysInTheFloatingPlayer() {
        openPost("13800000001", "分享一段睡前的声音，晚安");
        host.click("rl_voice");
        assertTrue(host.runUntil(() -> "请设置悬浮窗权限".equals(host.toast()), 5000)); // the user allows it in the settings
        // The second click plays the clip. The player's data source must be the backend URL of
        // this post's audio.
        host.click("rl_voice");
        assertTrue(host.runUntil(() -> com.evriza.mcall2.media.MusicPlayer2.getInstance().getPlayerState()
                == com.evriza.mcall2.media.MusicPlayer2.STATE_PLAYING, 5000));
        assertEquals(backend.url("voice/post_2.aac"), com.evriza.mcall2.media.MusicPlayer2.getInstance().getDataSource());
    }

    /**
     * Depth-first search that returns the first TextView, including subclasses such as buttons,
     * whose text equals the given one, or null. The loop condition tests instanceof on every pass,
     * so plain views skip the loop.
     */
    static android.view.View withText(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.view.View found = withText(((android.view.ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

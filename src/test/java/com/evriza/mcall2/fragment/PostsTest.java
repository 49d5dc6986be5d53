/*
 * Tests the posts page of the Finding tab against a fresh backend per test. openFinding logs in
 * and clears the tab's first-time notice; newest() reads the last post the backend stored, so a
 * test can check what publishing sent. Tests cover publishing with topic, text, picture and voice,
 * deleting, reporting, the followed tab, sharing, topic pages and their paging, and guests. Two
 * tests replace the backend's GetDynamicListByTopic handler with register: one wraps the original,
 * reached by reflection in served, to fail chosen page requests, while the other holds its reply
 * until the topic screen is left.
 */
package com.evriza.mcall2.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.evriza.mcall2.Host;
import com.evriza.mcall2.activity.ImageSelectorActivity;
import com.evriza.mcall2.activity.MainActivity;
import com.evriza.mcall2.activity.NewVoiceShowPublicActivity;
import com.evriza.mcall2.activity.OfferAtActivity;
import com.evriza.mcall2.activity.SingleChatActivity;
import com.evriza.mcall2.activity.TopicDetailActivity;
import com.evriza.mcall2.activity.VoiceShowDetailActivity;
import com.evriza.mcall2.activity.ReportActivity;
import com.evriza.mcall2.activity.loginAndRegister.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import backend.Backend;
import backend.State;

/** The posts page of the Finding tab: the lists, publishing, sharing and deleting a post. */
@RunWith(RobolectricTestRunner.class)
public class PostsTest {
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

    /** Logs in and opens the posts page of the Finding tab (featured first), past its first-time notice. */
    private void openFinding(String phone) {
        host.start(new Intent(host.app, LoginActivity.class));
        host.type("edit_account", phone);
        host.type("edit_pwd", "pass1234");
        host.click("btn_login");
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 10000));
        host.tap("发现");
        assertTrue(host.runUntil(() -> host.has("tvNext"), 5000));
        host.click("tvNext");
    }

    private State.Post newest() {
        // Takes the new post to be the one appended last to the backend's list.
        return backend.state.posts.get(backend.state.posts.size() - 1);
    }

    @Test
    public void aPostWithTopicTextPictureAndVoiceIsPublished() throws Exception {
        // The gallery picture is set up before the app opens, so the image selector has something
        // to choose.
        host.gallery("beach.png");
        openFinding("13800000001");
        host.click("iv_show_dialog");
        host.tap("发布动态");
        assertTrue(host.runUntil(() -> host.top() instanceof NewVoiceShowPublicActivity, 5000));
        host.click("txt_right");
        // Publishing with no text, picture or voice is refused with this toast.
        assertEquals("文字、图片、声音至少填写一项", host.toast());

        host.click("rl_topic");
        host.waitFor("#职场吐槽#");
        host.tap("#职场吐槽#");
        // 700 ms lets the topic picker close; the chosen topic then shows without its # marks.
        host.run(700);
        assertTrue(host.texts().contains("职场吐槽"));
        host.type("edit_addDescription", "周末也在加班");

        GridView pictures = (GridView) host.view("grid_pic");
        // Clicking the grid's first cell opens the picture source chooser; step() runs the pending
        // work so txt_album can be found.
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        host.step();
        host.click("txt_album");
        assertTrue(host.runUntil(() -> host.top() instanceof ImageSelectorActivity, 5000));
        host.click("rl_isSelect");
        host.click("txt_right");
        // The grid counts the chosen picture plus its add cell, so 2 means one picture, matching
        // the single uploaded picture checked below.
        assertTrue(host.runUntil(() -> host.top() instanceof NewVoiceShowPublicActivity && pictures.getCount() == 2, 5000));

        host.click("txt_addVoice");
        host.click("btn_record"); // asks for the microphone
        // The first click asks for the microphone and the second starts recording.
        host.click("btn_record");
        host.speak();
        host.run(1200);
        host.click("btn_done");
        // 1200 ms of recording is shown in whole seconds as 1''.
        assertEquals("1''", String.valueOf(((android.widget.TextView) host.view("txt_voiceLength")).getText()));

        host.run(2000); // the publish button ignores a second tap within two seconds
        host.click("txt_right");
        assertTrue(host.runUntil(() -> "发布成功".equals(host.toast()), 10000));
        State.Post post = newest();
        assertEquals("周末也在加班", post.content);
        assertEquals(303, post.topicId);
        assertEquals(1, post.pics.size());
        // The stored picture path is fetched back from the backend to prove a non-empty upload
        // arrived.
        try (java.io.InputStream picture = new java.net.URL(backend.url(post.pics.get(0))).openStream()) {
            assertTrue(picture.readAllBytes().length > 0);
        }
        assertEquals(1, post.voiceLength);
        host.tapIn("horizontal_tab_layout", "最新");
        // The new post must appear on the 最新 list.
        host.waitFor("周末也在加班");
    }

    @Test
    public void aTopicChosenForAPostCanBeDroppedAgain() {
        openFinding("13800000001");
        host.click("iv_show_dialog");
        host.tap("发布动态");
        assertTrue(host.runUntil(() -> host.top() instanceof NewVoiceShowPublicActivity, 5000));
        host.type("edit_addDescription", "今天不想加班");
        host.click("rl_topic");
        host.waitFor("#职场吐槽#");
        host.tap("#职场吐槽#");
        host.run(2000); // the publish button ignores a second tap within two seconds
        host.click("txt_right");
        // With a topic but only text, publishing is refused asking for a picture; choosing #不参与#
        // drops the topic, and the text-only post then goes through with topicId 0.
        host.waitFor("请选择图片上传");
        host.click("rl_topic");
        host.waitFor("#不参与#");
        host.tap("#不参与#");
        host.run(2000);
        host.click("txt_right");
        assertTrue(host.runUntil(() -> "发布成功".equals(host.toast()), 10000));
        assertEquals("今天不想加班", newest().content);
        assertEquals(0, newest().topicId);
    }

    @Test
    public void aPhotoFromTheCameraIsPublished() throws Exception {
        openFinding("13800000001");
        host.click("iv_show_dialog");
        host.tap("发布动态");
        assertTrue(host.runUntil(() -> host.top() instanceof NewVoiceShowPublicActivity, 5000));
        GridView pictures = (GridView) host.view("grid_pic");
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        host.step();
        host.click("txt_takePhoto");
        // the camera took a picture
        assertTrue(host.runUntil(() -> pictures.getCount() == 2, 5000));
        host.run(2000); // the publish button ignores a second tap within two seconds
        host.click("txt_right");
        assertTrue(host.runUntil(() -> "发布成功".equals(host.toast()), 10000));
        assertEquals(1, newest().pics.size());
    }

    @Test
    public void myOwnPostIsDeletedFromTheLatestList() {
        openFinding("13800000001");
        host.tapIn("horizontal_tab_layout", "最新");
        host.waitFor("第一次来这里，大家好");
        host.clickIn("第一次来这里，大家好", "iv_edit");
        host.tap("删除");
        host.tap("确定");
        host.waitFor("删除成功");
        assertTrue(host.runUntil(() -> !host.texts().contains("第一次来这里，大家好"), 5000));
        // The backend keeps two posts after the deletion.
        assertEquals(2, backend.state.posts.size());
    }

    @Test
    public void someoneElsesPostIsReported() {
        openFinding("13800000001");
        host.waitFor("分享一段睡前的声音，晚安");
        host.clickIn("分享一段睡前的声音，晚安", "iv_edit");
        host.tap("举报");
        assertTrue(host.runUntil(() -> host.top() instanceof ReportActivity, 5000));
        assertEquals("分享一段睡前的声音，晚安", host.top().getIntent().getStringExtra("content"));
        // The report screen receives the post's text and its author's id as a string.
        assertEquals("10002", host.top().getIntent().getStringExtra("TargetID"));
    }

    @Test
    public void theFollowedTabListsThePostsOfWhomIFollow() {
        // Follows are added before login, so the followed tab has one author to list; the
        // timestamp only needs to be present.
        backend.state.accounts.get(10001).follows.put(10003, System.currentTimeMillis());
        openFinding("13800000001");
        host.tapIn("horizontal_tab_layout", "关注");
        host.waitFor("今天加班到很晚，有人一起聊聊吗？");
        // Only that author's post is listed, so the adapter holds exactly one item.
        assertEquals(1, ((android.support.v7.widget.RecyclerView) host.view("data_list")).getAdapter().getItemCount());
    }

    @Test
    public void aPostIsSharedToAnAppThatIsNotInstalledOrItsLinkCopied() {
        openFinding("13800000001");
        host.waitFor("分享一段睡前的声音，晚安");
        host.clickIn("分享一段睡前的声音，晚安", "iv_share");
        host.waitFor("微信");
        host.tap("微信");
        // Sharing to WeChat reports the app is missing; copying the link is the way out.
        host.waitFor("请安装对应的应用");
        host.tap("复制链接");
        assertEquals("已复制链接到剪切版！", host.toast());
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) host.app.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The copied link ends with the shared post's dynamic=2 query.
        assertTrue(String.valueOf(clipboard.getText()).endsWith("dynamic=2"));
    }

    @Test
    public void aPostIsSharedToAFriendInAChat() {
        backend.state.accounts.get(10001).follows.put(10003, System.currentTimeMillis());
        openFinding("13800000001");
        host.waitFor("分享一段睡前的声音，晚安");
        host.clickIn("分享一段睡前的声音，晚安", "iv_share");
        host.waitFor("乐聊好友");
        host.tap("乐聊好友");
        assertTrue(host.runUntil(() -> host.top() instanceof OfferAtActivity, 5000));
        host.waitFor("阿强");
        host.tap("阿强");
        assertTrue(host.runUntil(() -> host.top() instanceof SingleChatActivity, 5000));
        assertEquals("阿强", host.top().getIntent().getStringExtra("nickName"));
        // Sharing to the friend raises the share count of posts.get(1) to 2.
        assertEquals(2, backend.state.posts.get(1).shares);
    }

    @Test
    public void aTopicShowsItsPostsAndOpensOne() {
        openFinding("13800000001");
        host.waitFor("失眠的夜晚");
        host.tap("失眠的夜晚");
        assertTrue(host.runUntil(() -> host.top() instanceof TopicDetailActivity, 5000));
        // The topic page shows its post count before the list is scrolled.
        host.waitFor("1条动态");
        host.scrollTo("分享一段睡前的声音，晚安");
        host.clickIn("分享一段睡前的声音，晚安", "rl_main");
        assertTrue(host.runUntil(() -> host.top() instanceof VoiceShowDetailActivity, 5000));
        host.waitFor("评论 2");
    }

    @Test
    public void aTopicsNextPageThatFailedIsAskedForAgain() throws Exception {
        // Ten extra posts on topic 301 give the topic enough posts for a second page.
        for (int i = 1; i <= 10; i++) {
            State.Post post = new State.Post();
            post.autoId = 100 + i;
            post.userId = 10002;
            post.topicId = 301;
            post.content = "睡不着的第" + i + "夜";
            post.time = "2024-05-03 23:00";
            backend.state.posts.add(post);
        }
        Backend.Handler served = served("GetDynamicListByTopic");
        java.util.List<Integer> pages = new java.util.ArrayList<>();
        java.util.concurrent.atomic.AtomicBoolean offline = new java.util.concurrent.atomic.AtomicBoolean(true);
        backend.register("GetDynamicListByTopic", r -> {
            // Only requests carrying a positive ID are intercepted; each records its PageIndex.
            if (r.num("ID", 0) > 0) {
                pages.add(r.num("PageIndex", 0));
                // The first intercepted request is refused by the server; later ones throw while
                // offline is true, which reaches the app as a dropped connection.
                if (pages.size() == 1) throw new Backend.Fail("系统繁忙");
                if (offline.get()) throw new IllegalStateException("the connection drops");
            }
            // Anything not refused is answered by the backend's original handler.
            return served.handle(r);
        });
        openFinding("13800000001");
        host.waitFor("失眠的夜晚");
        host.tap("失眠的夜晚");
        assertTrue(host.runUntil(() -> host.top() instanceof TopicDetailActivity, 5000));
        host.scrollTo("加载失败，点击重试"); // the server refused the page
        host.tap("加载失败，点击重试");
        host.scrollTo("加载失败，点击重试");
        host.waitFor("网络连接异常，请检查网络后重试"); // every host was tried
        // Back online, the next retry reaches the original handler and the page loads.
        offline.set(false);
        host.tap("加载失败，点击重试");
        host.scrollTo("分享一段睡前的声音，晚安");
        // The TreeSet drops duplicates and sorts, so "[2]" means the refusal and every retry asked
        // for page 2.
        assertEquals("[2]", new java.util.TreeSet<>(pages).toString()); // each try asked for the second page
    }

    /** The stand-in's own handler of a server method, for a test to wrap. */
    private Backend.Handler served(String method) throws Exception {
        // The private lookup is made accessible and invoked to get the handler Backend would use
        // for the method, so the wrapper can delegate to it.
        java.lang.reflect.Method handler = Backend.class.getDeclaredMethod("handler", String.class);
        handler.setAccessible(true);
        return (Backend.Handler) handler.invoke(backend, method);
    }

    @Test
    public void aTopicLeftBeforeItsPostsArriveDoesNotCrash() throws Exception {
        java.util.concurrent.CountDownLatch left = new java.util.concurrent.CountDownLatch(1);
        backend.register("GetDynamicListByTopic", r -> {
            // Blocks for up to 10 seconds until the test has left the topic, then fails, so the
            // error reaches the app after TopicDetailActivity is gone.
            left.await(10, java.util.concurrent.TimeUnit.SECONDS);
            throw new Backend.Fail("系统繁忙");
        });
        // An exception nothing catches ends the app on a device.
        Thread main = Thread.currentThread();
        // The current handler is saved and restored in finally, so later tests run with it.
        Thread.UncaughtExceptionHandler device = main.getUncaughtExceptionHandler();
        java.util.List<Throwable> crashes = new java.util.ArrayList<>();
        // Any uncaught exception on the main thread is recorded here instead of ending the run.
        main.setUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            openFinding("13800000001");
            host.waitFor("失眠的夜晚");
            host.tap("失眠的夜晚");
            assertTrue(host.runUntil(() -> host.top() instanceof TopicDetailActivity, 5000));
            host.back();
            left.countDown();
            // The late failure still shows its toast; the extra 500 ms lets any crash from it
            // surface.
            assertTrue(host.runUntil(() -> "系统繁忙".equals(host.toast()), 5000));
            host.run(500);
        } finally {
            main.setUncaughtExceptionHandler(device);
        }
        // No crash may be recorded, and MainActivity must be back on top.
        assertEquals("[]", crashes.toString());
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void aGuestChoosingTheFollowedTabIsAskedToLogIn() {
        // Tourist mode is switched on before launch, so btnEnter lets a guest in without logging
        // in.
        com.evriza.mcall2.MCallApplication.getInstance().setTouristModeOpened(true);
        host.launch();
        assertTrue(host.runUntil(() -> host.has("btnEnter"), 10000));
        host.click("btnEnter");
        host.tap("发现");
        assertTrue(host.runUntil(() -> host.has("tvNext"), 5000));
        host.click("tvNext");
        host.tapIn("horizontal_tab_layout", "关注");
        // The followed tab needs an account, so the guest is sent to VisitorLoginActivity.
        assertTrue(host.runUntil(() -> host.top() instanceof com.evriza.mcall2.activity.loginAndRegister.VisitorLoginActivity, 5000));
    }
}

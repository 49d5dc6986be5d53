/*
 * Drives the one-to-one chat as a signed-in seed user, while an ImPeer on the partner's side
 * collects what reaches the other end. Assertions cover both the chat screen and the message JSON
 * the peer gets. chat() walks through login, the partner's profile and its message button, and it
 * must run before send() or any tap on the chat screen. receive() polls the peer and matches a
 * message by body text or by type. Several tests change the Backend's accounts (coins, points,
 * blocks) and then check the balance, follow or complaint the action left on the server.
 */
package com.evriza.mcall2.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.evriza.mcall2.Host;
import com.evriza.mcall2.activity.MainActivity;
import com.evriza.mcall2.activity.MediaPreViewActivity;
import com.evriza.mcall2.activity.MyHorseActivity;
import com.evriza.mcall2.activity.ReportActivity;
import com.evriza.mcall2.activity.UserInfoActivity;
import com.evriza.mcall2.activity.VipOpenActivity;
import com.evriza.mcall2.activity.loginAndRegister.LoginActivity;
import com.evriza.mcall2.chat.ImPeer;
import com.evriza.mcall2.util.MCallHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** The 1:1 chat, opened with the profile's message button, with the partner on another device. */
@RunWith(RobolectricTestRunner.class)
public class SingleChatTest {

    private Backend backend;
    private Host host;
    /**
     * Holds every message the peer has handed over so far in this test. receive() only adds to it,
     * so a message fetched while waiting for another one can still be matched later.
     */
    private final List<JSONObject> got = new ArrayList<>();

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

    /** Logs in through the login screen and opens the chat from a seed user's profile (10002 小红, 10003 阿强). */
    private void chat(String phone, String partnerId, String nick) {
        // Every chat test signs in through the login form with the seed password. The wait for
        // MainActivity ensures the login has completed before the profile opens.
        host.start(new Intent(host.app, LoginActivity.class));
        host.type("edit_account", phone);
        host.type("edit_pwd", "pass1234");
        host.click("btn_login");
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 10000));
        MCallHelper.toUserInfoActivity(host.top(), partnerId, "聊天");
        // The profile shows 800 followed by the user id (10003 gives 80010003), so this waits
        // until the right profile has loaded before the message button is pressed.
        assertTrue(host.runUntil(() -> host.top() instanceof UserInfoActivity && host.texts().contains("800" + partnerId), 5000));
        host.click("rl_IM");
        // The chat is ready once its input box and the partner's nickname are on screen.
        assertTrue(host.runUntil(() -> host.has("et_sendmessage") && host.texts().contains(nick), 5000));
        host.run(500); // the chat limits arrive
    }

    private void send(String text) {
        host.type("et_sendmessage", text);
        host.click("btn_send");
    }

    /** Waits until the peer has received a message with this text (or of this type: VOICE, IMAGE). */
    private JSONObject receive(ImPeer peer, String text) throws Exception {
        // Polls for up to five seconds of wall time, running the app for 100 ms between checks so
        // its sending work gets to run.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            host.run(100);
            got.addAll(peer.received());
            for (JSONObject m : got) {
                // A text message matches on Body.Text and a media message on Type. For example,
                // receive(peer, "IMAGE") returns the first collected message whose Type is IMAGE.
                if (text.equals(m.getJSONObject("Body").optString("Text")) || text.equals(m.getString("Type"))) return m;
            }
        }
        // Listing everything received makes a mismatch, such as a changed gift text, visible in
        // the failure.
        throw new AssertionError("not received: " + text + " in " + got);
    }

    @Test
    public void aTextReachesThePartner() throws Exception {
        ImPeer aQiang = new ImPeer(backend, "80010003", "hxpw10003");
        chat("13800000001", "10003", "阿强");
        send("你好");
        JSONObject m = receive(aQiang, "你好");
        // A chat text carries mainType 400, subType 1 and the sender's nickname 小明, the nick of
        // account 13800000001.
        assertEquals(400, m.getJSONObject("Attrs").getInt("mainType"));
        assertEquals(1, m.getJSONObject("Attrs").getInt("subType"));
        assertEquals("小明", m.getJSONObject("Attrs").getJSONObject("user").getString("FromNick"));
        assertTrue(host.texts().contains("你好"));
    }

    @Test
    public void aGiftIsPaidAndReachesThePartner() throws Exception {
        // With 20 coins, one rose takes the balance from 20.0 to 19.0, so a rose costs 1.0 and 阿强
        // is credited 0.5 of it as income.
        backend.creditCoins("10001", 20);
        ImPeer aQiang = new ImPeer(backend, "80010003", "hxpw10003");
        chat("13800000001", "10003", "阿强");
        host.tap("礼物");
        assertTrue(host.runUntil(() -> host.texts().contains("声币：20.0") && host.texts().contains("玫瑰"), 5000));
        host.click("btn_changeBg");
        // The gift reaches the peer as a message whose text names the gift and its price, with
        // subType 5.
        JSONObject m = receive(aQiang, "\"玫瑰\"1.0声币");
        assertEquals(5, m.getJSONObject("Attrs").getInt("subType"));
        assertTrue(host.texts().contains("声币：19.0"));
        assertEquals(0.5, backend.state.account("10003").income, 0.001);
    }

    @Test
    public void aVoiceMessageReachesThePartner() throws Exception {
        ImPeer aQiang = new ImPeer(backend, "80010003", "hxpw10003");
        chat("13800000001", "10003", "阿强");
        host.click("btn_set_mode_voice");
        host.hold("btn_press_to_speak", 1300); // the first press asks for the microphone
        host.hold("btn_press_to_speak", 1300);
        // Holding for 1.3 s records a clip of Length at least 1; subType 3 marks voice.
        JSONObject m = receive(aQiang, "VOICE");
        assertEquals(3, m.getJSONObject("Attrs").getInt("subType"));
        assertTrue(m.getJSONObject("Body").getInt("Length") >= 1);
    }

    @Test
    public void aPictureFromTheCameraReachesThePartnerAndIsSaved() throws Exception {
        ImPeer xiaoMing = new ImPeer(backend, "80010001", "hxpw10001");
        chat("13800000002", "10001", "小明"); // 小红 is an angel, so she may send pictures
        host.click("btn_more");
        host.tap("拍照"); // the camera takes a picture
        // subType 2 marks a picture.
        JSONObject m = receive(xiaoMing, "IMAGE");
        assertEquals(2, m.getJSONObject("Attrs").getInt("subType"));
        host.longClick("bubble");
        host.click("tv_first"); // 保存
        // Saving the sent picture from the bubble's long-press menu must report success in a
        // toast.
        assertTrue(host.runUntil(() -> "保存图片成功".equals(host.toast()), 3000));
    }

    @Test
    public void withoutVipThereIsNoCamera() {
        chat("13800000001", "10003", "阿强");
        host.click("btn_more");
        host.tap("拍照");
        // Without VIP, the camera entry shows the VIP offer instead of taking a picture.
        assertTrue(host.texts().contains("立即开通VIP会员\n 用图片传情达意，沟通更有趣!"));
    }

    @Test
    public void copyAndDeleteAMessage() {
        chat("13800000001", "10003", "阿强");
        send("你好");
        host.run(500);
        host.longTap("你好");
        host.click("tv_first"); // 复制
        // Both the toast and the clipboard's first item confirm the copy.
        assertEquals("复制成功", host.toast());
        ClipboardManager clipboard = (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("你好", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        host.longTap("你好");
        host.click("tv_second"); // 删除
        assertEquals("删除成功", host.toast());
        assertTrue(host.runUntil(() -> !host.texts().contains("你好"), 2000));
    }

    @Test
    public void followFromTheBanner() throws Exception {
        ImPeer aQiang = new ImPeer(backend, "80010003", "hxpw10003");
        chat("13800000001", "10003", "阿强");
        assertTrue(host.texts().contains("关注对方，不错过TA的消息"));
        host.tap("关注");
        // Following hides the banner, records the follow on the server and sends 阿强 a follow
        // notice with subType 4.
        assertTrue(host.runUntil(() -> !host.texts().contains("关注对方，不错过TA的消息"), 3000));
        assertEquals("关注成功", host.toast());
        assertTrue(backend.state.account("10001").follows(backend.state.account("10003")));
        assertEquals(4, receive(aQiang, "关注消息").getJSONObject("Attrs").getInt("subType"));
    }

    @Test
    public void theTitleOpensThePartnersProfile() {
        chat("13800000001", "10003", "阿强");
        Activity chat = host.top();
        host.tap("阿强");
        assertTrue(host.runUntil(() -> host.top() instanceof UserInfoActivity && host.top() != chat, 3000));
        // The new profile must be the partner's, user 10003.
        assertEquals("10003", host.top().getIntent().getStringExtra("user_id"));
    }

    @Test
    public void selectMessagesForAReport() {
        chat("13800000001", "10003", "阿强");
        send("你好");
        send("在吗");
        host.run(500);
        pickMessagesToReport("10003", "80010003", "阿强");
        assertTrue(host.runUntil(() -> host.texts().contains("在吗"), 3000));
        host.tap("你好");
        host.tap("在吗");
        // The done button counts picked messages against a limit of ten, here 2/10, and the report
        // then shows 2条记录.
        host.tap("完成(2/10)");
        assertTrue(host.runUntil(() -> host.top() instanceof ReportActivity && host.texts().contains("2条记录"), 3000));
    }

    @Test
    public void bothPicturesPickedForAReportAreUploaded() {
        chat("13800000002", "10001", "小明"); // 小红 is an angel, so she may send pictures
        host.click("btn_more");
        host.tap("拍照");
        // Two camera shots put two picture bubbles in the chat.
        host.run(500);
        host.tap("拍照");
        host.run(500);
        pickMessagesToReport("10001", "80010001", "小明");
        assertTrue(host.runUntil(() -> host.has("bubble"), 3000));
        List<View> bubbles = new ArrayList<>();
        // Both picture bubbles share one view id, so collect walks the whole window for every view
        // with that id, and each is picked with a click.
        collect(host.top().getWindow().getDecorView(), host.view("bubble").getId(), bubbles);
        for (View bubble : bubbles) {
            bubble.performClick();
        }
        host.tap("完成(2/10)");
        assertTrue(host.runUntil(() -> host.top() instanceof ReportActivity && host.texts().contains("2条记录"), 3000));
        host.tap("骚扰谩骂");
        host.click("btn_sure");
        host.waitFor("举报成功，我们会尽快处理");
        // The complaint stored on the server carries one uploaded file per picked picture.
        assertEquals(2, ((List<?>) backend.state.complaints.get(0).get("Files")).size());
    }

    /** Leaves the chat, opens the report of it and goes back to the chat to pick messages. */
    private void pickMessagesToReport(String partnerId, String meterNo, String nick) {
        // Back closes the chat, so the report screen opens on the screen below it; rl_chatreport
        // then leads back to the chat to pick messages.
        host.back();
        ReportActivity.openReportIMActivity(host.top(), partnerId, meterNo, nick,
                MCallHelper.getSingleChatUserInfo(partnerId, "", nick, 30, 1));
        host.step();
        host.click("rl_chatreport");
    }

    /**
     * A depth-first search that collects every view with the id, visiting children in order. It
     * does not look inside a view that matched.
     */
    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id) {
            out.add(v);
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    @Test
    public void aVoiceCallStartsFromTheChat() {
        chat("13800000001", "10003", "阿强");
        host.click("btn_more");
        host.tap("语音通话");
        assertTrue(host.runUntil(() -> host.has("ll_netWork"), 3000)); // the calls area's line picker
    }

    @Test
    @Config(qualifiers = "h1000dp") // all three rows in sight
    public void receivedGiftHorseAndPictureRows() throws Exception {
        // The picture message needs a real file, so an 8×8 PNG is written to the cache dir and its
        // path is sent as the body.
        File photo = new File(host.app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImPeer xiaoHong = new ImPeer(backend, "80010002", "hxpw10002");
        JSONObject user = new JSONObject().put("FromNum", "10002").put("FromNick", "小红");
        // All three messages are sent before the chat opens, so they arrive as history: a gift
        // (subType 5, count 2), a horse (subType 6, 跑车, price 100) and a picture (subType 2).
        xiaoHong.send("80010001", "TXT", "\"玫瑰\"10.0声币", new JSONObject().put("mainType", 400).put("subType", 5).put("user", user)
                .put("data", new JSONObject().put("GoodsName", "玫瑰").put("count", 2)));
        xiaoHong.send("80010001", "TXT", "座驾", new JSONObject().put("mainType", 400).put("subType", 6).put("user", user)
                .put("data", new JSONObject().put("img", "").put("price", "100").put("name", "跑车")));
        xiaoHong.send("80010001", "IMAGE", photo.getPath(), new JSONObject().put("mainType", 400).put("subType", 2).put("user", user));
        chat("13800000001", "10002", "小红");
        // The gift row shows the text after 送你 and the count 2 from the gift's data.
        assertTrue(host.runUntil(() -> host.texts().contains("送你\"玫瑰\"10.0声币") && host.texts().contains("2"), 3000));
        assertTrue(host.texts().contains("Hi，送你一部价值100声币的座驾【跑车】，快去你的装扮商城看看吧"));
        ((View) host.view("image").getParent()).performClick(); // the picture's bubble
        // Tapping the picture's bubble opens the media preview, and after going back layout_horse
        // in the horse row leads to MyHorseActivity.
        assertTrue(host.runUntil(() -> host.top() instanceof MediaPreViewActivity, 3000));
        host.back();
        host.click("layout_horse");
        assertTrue(host.runUntil(() -> host.top() instanceof MyHorseActivity, 3000));
    }

    @Test
    public void aPaidChatSpendsPointsThenAsksForARecharge() throws Exception {
        // 15 points pay for one message at 10 points, leaving 5. That is too few for the second
        // message, so it is refused and the balance stays at 5.
        backend.creditPoints("10001", 15);
        ImPeer xiaoHong = new ImPeer(backend, "80010002", "hxpw10002");
        chat("13800000001", "10002", "小红");
        send("在吗");
        assertTrue(host.texts().contains("发送本条消息将消耗10积分"));
        // tv_sure confirms the cost prompt, and only then does the message go out.
        host.click("tv_sure");
        receive(xiaoHong, "在吗");
        assertEquals(5, backend.state.account("10001").points);
        send("在吗？");
        assertTrue(host.texts().contains("声币余额不足"));
        assertEquals(5, backend.state.account("10001").points);
    }

    @Test
    public void afterThreeMessagesTheChatSuggestsAVoiceCall() {
        chat("13800000001", "10003", "阿强");
        for (int i = 1; i <= 3; i++) {
            send("第" + i + "条");
        }
        assertTrue(host.runUntil(() -> host.texts().contains("消息回复慢？不如试试语音聊天吧~"), 3000));
    }

    @Test
    public void mistakesAreRefused() throws Exception {
        chat("13800000001", "10003", "阿强");
        // A message of only spaces counts as empty and is refused with a toast.
        send("   ");
        assertTrue(host.runUntil(() -> "请输入消息内容".equals(host.toast()), 3000));
        for (int i = 1; i <= 3; i++) {
            send("第" + i + "条");
        }
        // Before 阿强 replies only three messages may be sent, so the fourth brings up the VIP
        // offer.
        send("第4条");
        assertTrue(host.runUntil(() -> host.texts().contains("对方回复前最多发送3条消息，开通VIP会员畅聊无限制"), 3000));
        host.tap("开通VIP");
        assertTrue(host.runUntil(() -> host.top() instanceof VipOpenActivity && host.has("tv_go_to_pay"), 5000));
        host.back();
        synchronized (backend) {
            // Adding 10001 to 阿强's blocks, under the backend's lock, makes the next send fail with
            // the blocked toast.
            backend.state.account("10003").blocks.put(10001, System.currentTimeMillis());
        }
        send("为什么不理我");
        assertTrue(host.runUntil(() -> "对方已将你拉黑，无法发送消息".equals(host.toast()), 3000));
    }
}

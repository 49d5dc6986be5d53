package com.evriza.mcall2.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evriza.mcall2.Host;
import com.evriza.mcall2.activity.MainActivity;
import com.evriza.mcall2.activity.SingleChatActivity;
import com.evriza.mcall2.activity.VipOpenActivity;
import com.evriza.mcall2.activity.loginAndRegister.LoginActivity;
import com.evriza.mcall2.chat.ImPeer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import backend.Backend;

/** The 1:1 chat, opened as the profile's message button opens it, with the partner on another device. */
@RunWith(RobolectricTestRunner.class)
public class SingleChatTest {

    private Backend backend;
    private Host host;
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

    /** Logs in through the login screen and opens the chat with a seed user (10002 小红, 10003 阿强). */
    private void chat(String phone, String partnerId, String nick) {
        host.start(new Intent(host.app, LoginActivity.class));
        host.type("edit_account", phone);
        host.type("edit_pwd", "pass1234");
        host.click("btn_login");
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 10000));
        SingleChatActivity.openSingleChatActivity(host.top(), partnerId, "800" + partnerId, "", nick, 30, 1, "", 1);
        assertTrue(host.runUntil(() -> host.has("et_sendmessage") && host.texts().contains(nick), 5000));
        host.run(500); // the chat limits arrive
    }

    private void send(String text) {
        host.type("et_sendmessage", text);
        host.click("btn_send");
    }

    /** Waits until the peer has received a message with this text. */
    private JSONObject receive(ImPeer peer, String text) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            host.run(100);
            got.addAll(peer.received());
            for (JSONObject m : got) {
                if (text.equals(m.getJSONObject("Body").optString("Text"))) return m;
            }
        }
        throw new AssertionError("not received: " + text + " in " + got);
    }

    @Test
    public void aTextReachesThePartner() throws Exception {
        ImPeer aQiang = new ImPeer(backend, "80010003", "hxpw10003");
        chat("13800000001", "10003", "阿强");
        send("你好");
        JSONObject m = receive(aQiang, "你好");
        assertEquals(400, m.getJSONObject("Attrs").getInt("mainType"));
        assertEquals(1, m.getJSONObject("Attrs").getInt("subType"));
        assertEquals("小明", m.getJSONObject("Attrs").getJSONObject("user").getString("FromNick"));
        assertTrue(host.texts().contains("你好"));
    }

    @Test
    public void aPaidChatSpendsPointsThenAsksForARecharge() throws Exception {
        backend.creditPoints("10001", 15);
        ImPeer xiaoHong = new ImPeer(backend, "80010002", "hxpw10002");
        chat("13800000001", "10002", "小红");
        send("在吗");
        assertTrue(host.texts().contains("发送本条消息将消耗10积分"));
        host.click("tv_sure");
        receive(xiaoHong, "在吗");
        assertEquals(5, backend.state.account("10001").points);
        send("在吗？");
        assertTrue(host.texts().contains("声币余额不足"));
        assertEquals(5, backend.state.account("10001").points);
    }

    @Test
    public void mistakesAreRefused() throws Exception {
        chat("13800000001", "10003", "阿强");
        send("   ");
        assertTrue(host.runUntil(() -> "请输入消息内容".equals(host.toast()), 3000));
        for (int i = 1; i <= 3; i++) {
            send("第" + i + "条");
        }
        send("第4条");
        assertTrue(host.runUntil(() -> host.texts().contains("对方回复前最多发送3条消息，开通VIP会员畅聊无限制"), 3000));
        host.tap("开通VIP");
        assertTrue(host.runUntil(() -> host.top() instanceof VipOpenActivity, 3000));
        host.back();
        synchronized (backend) {
            backend.state.blocks.computeIfAbsent(10003, k -> new HashSet<>()).add(10001);
        }
        send("为什么不理我");
        assertTrue(host.runUntil(() -> "对方已将你拉黑，无法发送消息".equals(host.toast()), 3000));
    }
}

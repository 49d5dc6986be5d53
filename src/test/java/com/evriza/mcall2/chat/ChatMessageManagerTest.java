/*
 * Checks how incoming IM messages are sent on to the app. A second account, through ImPeer, sends
 * TXT or CMD messages whose attributes carry mainType and subType (or type) to the logged-in
 * account. The test then looks for the event, notification or app state that each combination
 * should produce. Events is registered on the default EventBus after login and records every post.
 * send clears that record first, so each check sees only what followed its own message. posted,
 * command and awaitMessage all poll for up to five seconds while running the host.
 */
package com.evriza.mcall2.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evriza.mcall2.Host;
import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.activity.MainActivity;
import com.evriza.mcall2.activity.loginAndRegister.LoginActivity;
import com.evriza.mcall2.entity.BigValueAnimationBean;
import com.evriza.mcall2.entity.event.ChatRoomGiftEvent;
import com.evriza.mcall2.entity.event.EaseEvent;
import com.evriza.mcall2.entity.event.LuckyGiftWinBean;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.entity.event.ReceiveChatMessageEvent;
import com.evriza.mcall2.net.api.ApiConfig;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUserEnterLiveInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.Backend;

/** Each IM message type reaches its rule in ChatMessageManager (sent, one at a time, by another account's client). */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageManagerTest {

    private Backend backend;
    private Host host;
    private ImPeer xiaoHong;
    /**
     * Events subscribes to Object, so it receives every event posted on the default bus.
     */
    private final Events events = new Events();

    /** Every event the app posts. */
    public static class Events {
        /**
         * A copy-on-write list lets the checks iterate over it while new posts are being added.
         */
        final List<Object> posted = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(Object event) {
            posted.add(event);
        }
    }

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(0);
        host = new Host(backend);
        host.start(new Intent(host.app, LoginActivity.class));
        host.type("edit_account", "13800000001");
        host.type("edit_pwd", "pass1234");
        host.click("btn_login");
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 10000));
        // The peer logs into IM in its constructor, so it can send as soon as setUp ends.
        xiaoHong = new ImPeer(backend, "80010002", "hxpw10002");
        // Events posted during login happen before this registration and are not recorded.
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        host.close();
        backend.stop();
    }

    private static JSONObject attrs(Object... kv) throws Exception {
        // Keys and values alternate, so attrs("a", 1, "b", 2) gives {"a":1,"b":2}. A non-String
        // key, or an odd number of arguments, throws.
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    /** Sends one message to 小明. */
    private void send(String type, JSONObject attrs) throws Exception {
        // Clearing first keeps events from an earlier message from matching this one.
        events.posted.clear();
        xiaoHong.send("80010001", type, "你好", attrs);
    }

    /** The first event of this type that the app posts. */
    private <T> T posted(Class<T> type) {
        // Runs the host in 50 ms steps until 5 seconds of wall time have passed, then returns the
        // first matching event in posting order. On timeout it fails and lists everything that was
        // posted.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            host.run(50);
            for (Object e : events.posted) {
                if (type.isInstance(e)) return type.cast(e);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + events.posted);
    }

    /** Sends a command and waits for the MessageEvent its rule posts. */
    private void command(String expected, int mainType, int subType, Object data) throws Exception {
        // A null data is sent as an empty string attribute.
        send("CMD", attrs("mainType", mainType, "subType", subType, "data", data == null ? "" : data));
        awaitMessage(expected);
    }

    private void awaitMessage(String expected) {
        assertTrue(expected, host.runUntil(() -> events.posted.stream()
                .anyMatch(e -> e instanceof MessageEvent && expected.equals(((MessageEvent) e).getMessage())), 5000));
    }

    @Test
    public void chatMessagesReachTheirRules() throws Exception {
        JSONObject user = attrs("FromNum", "10002", "FromNick", "小红");
        send("TXT", attrs("mainType", 400, "subType", 1, "user", user));
        assertEquals("80010002", posted(ReceiveChatMessageEvent.class).getMessage().getFrom());
        // with the app in the background the message is also notified
        shadowOf((ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        // An empty process list makes the app look like it is in the background. The next chat
        // message must then also raise a notification reading "sender nick: text".
        send("TXT", attrs("mainType", 400, "subType", 1, "user", user));
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(host.runUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty(), 5000));
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("小红: 你好", shadowOf(n).getContentText().toString());

        send("TXT", attrs("mainType", 300, "subType", 3, "user", user, "data", attrs("GoodsName", "玫瑰")));
        assertTrue(posted(ChatRoomGiftEvent.class).giftInfo.contains("玫瑰"));
        // Type 3700 with a users list fills the application's push-charge gift list, whose first
        // entry has type 1.
        send("TXT", attrs("type", 3700, "users", "[{\"Num\":\"10002\",\"NickName\":\"小红\"}]"));
        assertTrue(host.runUntil(() -> MCallApplication.getInstance().getPushChargeGiftList() != null, 5000));
        assertEquals(1, MCallApplication.getInstance().getPushChargeGiftList().get(0).getType());
        // Type 4100 carries its gift as a JSON string in onlineContent, and the gift name comes
        // out in a BigValueAnimationBean.
        send("TXT", attrs("type", 4100, "onlineContent", attrs("giftName", "火箭").toString()));
        assertEquals("火箭", posted(BigValueAnimationBean.class).getGiftName());
        send("TXT", attrs("mainType", 300, "subType", 5, "data", attrs("NickName", "小红", "style", 1)));
        assertEquals("小红", posted(EaseUserEnterLiveInfo.class).getNickName());
    }

    @Test
    public void commandMessagesReachTheirRules() throws Exception {
        // With mainType 500 but no subType, no "system_red_dot" event appears after 1.5 seconds.
        // The same command with subType 5001 then does post it.
        send("CMD", attrs("mainType", 500, "data", "")); // without its subType a command is dropped
        host.run(1500);
        assertTrue(events.posted.stream().noneMatch(e -> e instanceof MessageEvent && "system_red_dot".equals(((MessageEvent) e).getMessage())));
        command("system_red_dot", 500, 5001, null);
        command("open_box_push", 500, 5004, null);
        command("refresh_live_room", 300, 3001, attrs("LiveID", 7));
        send("CMD", attrs("mainType", 300, "subType", 3005, "data", attrs("giftName", "火箭")));
        // Subtype 3005 posts an animation bean rather than a MessageEvent, and the bean keeps 3005
        // as its send type.
        assertEquals(3005, posted(BigValueAnimationBean.class).getSendtype());
        send("CMD", attrs("mainType", 300, "subType", 3012, "data", attrs("Title", "幸运礼物中奖")));
        assertEquals("幸运礼物中奖", posted(LuckyGiftWinBean.class).getTitle());
        command("accept_call", 200, 2002, null);
        command("cancel_accept", 200, 2003, null);
        command("call_hang_up", 200, 2004, null);
        command("sixty_no_call", 200, 2005, null);
        command("send_gift", 200, 2006, attrs("GoodsName", "玫瑰"));
        command("no_money_hang_up", 200, 2008, null);
        // a call invitation hands on to the calls area's screen, which looks the order up
        List<String> asked = new CopyOnWriteArrayList<>();
        // Invitation 2001 leads to a GetNetCallInfo request for order A100. The handler records
        // the order id and then fails, so the test checks only that the request was made.
        backend.register("GetNetCallInfo", r -> {
            asked.add(r.str("OrderID"));
            throw new Backend.Fail("通话已结束");
        });
        send("CMD", attrs("mainType", 200, "subType", 2001, "data", attrs("OrderID", "A100")));
        assertTrue(host.runUntil(() -> asked.contains("A100"), 5000));
    }


    @Test
    public void aLostConnectionIsReportedAndItsReturn() throws Exception {
        events.posted.clear();
        String server = ApiConfig.apiUrl;
        // Pointing the API at an unreachable local address makes the app post event type 1005.
        // Restoring the URL brings type 1006.
        ApiConfig.apiUrl = "http://127.0.0.1:9/"; // the network is down
        assertEquals(1005, posted(EaseEvent.class).eventType);
        events.posted.clear();
        ApiConfig.apiUrl = server;
        assertEquals(1006, posted(EaseEvent.class).eventType);
        // Once the connection is back, chat is not logged out and the same account stays signed
        // in.
        assertTrue(events.posted.stream().noneMatch(e -> e instanceof MessageEvent && "hx_logout".equals(((MessageEvent) e).getMessage())));
        assertEquals("80010001", EMClient.getInstance().getCurrentUser());
    }
}

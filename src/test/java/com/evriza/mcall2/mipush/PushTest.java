/*
 * Signs a seed user in through the login screen, has the Backend push a message to that user, and
 * inspects what Robolectric's shadow NotificationManager recorded. pushed() finds the notification
 * by its content text and returns the intent its PendingIntent would start, so a test can check
 * which screen each kind of push leads to. The second test also turns the is_open_push setting off
 * to check which pushes still get through.
 */
package com.evriza.mcall2.mipush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evriza.mcall2.Host;
import com.evriza.mcall2.activity.MainActivity;
import com.evriza.mcall2.activity.SingleChatActivity;
import com.evriza.mcall2.activity.ViewUrlActivity;
import com.evriza.mcall2.activity.loginAndRegister.LoginActivity;
import com.evriza.mcall2.util.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import backend.Backend;

/** A message the server pushes to a signed-in user becomes a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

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

    @Test
    public void aPushToTheUserIsNotified() {
        host.start(new Intent(host.app, LoginActivity.class));
        host.type("edit_account", "13800000001");
        host.type("edit_pwd", "pass1234");
        host.click("btn_login");
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 10000));
        host.run(1000); // the push client registers the account in the background
        Map<String, String> extra = new HashMap<>();
        extra.put("title", "新消息");
        extra.put("content", "有人关注了你");
        Map<String, Object> message = new HashMap<>();
        message.put("Extra", extra);
        // The push's Extra map carries title and content, which become the notification's title
        // and text.
        backend.push("10001", message);
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(host.runUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty(), 10000));
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("新消息", shadowOf(n).getContentTitle().toString());
        assertEquals("有人关注了你", shadowOf(n).getContentText().toString());
    }

    /** Pushes a message with this content (and url, if any) to 小明 and returns the screen its notification opens. */
    private Intent pushed(String content, String url) {
        Map<String, String> extra = new HashMap<>();
        extra.put("title", "通知");
        extra.put("content", content);
        // Without a url the notification opens the main screen. A web url or an activity name with
        // query parameters leads to another screen, as the second test checks.
        if (url != null) extra.put("url", url);
        Map<String, Object> message = new HashMap<>();
        message.put("Extra", extra);
        backend.push("10001", message);
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A one-element array lets the lambda record the notification it finds.
        Notification[] found = {null};
        host.runUntil(() -> {
            for (Notification n : shadowOf(manager).getAllNotifications()) {
                // Matching on content text picks this push's notification out of those left by
                // earlier pushes in the same test.
                if (content.equals(shadowOf(n).getContentText().toString())) found[0] = n;
            }
            return found[0] != null;
        }, 3000);
        // Gives null when no matching notification appeared in time, as for a push that is held
        // back; otherwise gives the intent saved in its PendingIntent.
        return found[0] == null ? null : shadowOf(found[0].contentIntent).getSavedIntent();
    }

    @Test
    public void eachKindOfPushOpensItsScreen() {
        host.start(new Intent(host.app, LoginActivity.class));
        host.type("edit_account", "13800000001");
        host.type("edit_pwd", "pass1234");
        host.click("btn_login");
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 10000));
        host.run(1000);
        assertEquals(MainActivity.class.getName(), pushed("好久没来了", null).getComponent().getClassName());
        Intent web = pushed("新活动上线", backend.url("h5/LiveRule"));
        assertEquals(ViewUrlActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(backend.url("h5/LiveRule"), web.getStringExtra("key_url"));
        // An activity name with query parameters opens that activity with each parameter as a
        // string extra, for example userId=10002.
        Intent chat = pushed("小红给你发了消息", "com.evriza.mcall2.activity.SingleChatActivity?userId=10002&meterNo=80010002&nickName=小红");
        assertEquals("10002", chat.getStringExtra("userId"));
        host.start(chat);
        assertTrue(host.runUntil(() -> host.top() instanceof SingleChatActivity && host.texts().contains("小红"), 3000));
        // with pushes turned off only a new call still comes through
        SpUtils.putBoolean(host.app, "is_open_push", false);
        // With pushes off, an ordinary push makes no notification, so pushed gives null.
        assertNull(pushed("再来看看吧", null));
        // A push for CheckNetCallInfoActivity still notifies, and its OrderID B7 is stored under
        // new_net_call_orderid.
        assertTrue(pushed("有人呼叫你", "com.evriza.mcall2.activity.CheckNetCallInfoActivity?OrderID=B7") != null);
        assertEquals("B7", SpUtils.getString(host.app, "new_net_call_orderid"));
    }
}

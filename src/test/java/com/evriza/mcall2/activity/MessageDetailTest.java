/*
 * Checks system messages end to end through the real login form. The backend pushes a message, and
 * the test then checks the User singleton's red-dot flag, the notification the app posts, and the
 * MessageDetailActivity list that the notification opens. It also checks that the server's unread
 * count is cleared. The second test seeds ten messages before login and then pulls the list down
 * by hand-made touch events to load the older ones.
 */
package com.evriza.mcall2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.evriza.mcall2.Host;
import com.evriza.mcall2.activity.loginAndRegister.LoginActivity;
import com.evriza.mcall2.entity.bean.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Backend;

/** The system messages: the server sends one, the app shows the red dot and a notification that opens the list. */
@RunWith(RobolectricTestRunner.class)
public class MessageDetailTest {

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
    public void aSystemMessageIsNotifiedAndListed() throws Exception {
        // This logs in through the LoginActivity form with edit_account, edit_pwd and btn_login,
        // not through host.login.
        host.start(new Intent(host.app, LoginActivity.class));
        host.type("edit_account", "13800000001");
        host.type("edit_pwd", "pass1234");
        host.click("btn_login");
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 10000));
        host.run(1000); // the push client registers the account
        // The message goes to account 10001, the one the phone number signs in; the third argument
        // is null.
        backend.systemMessage("10001", "您的头像已通过审核", null);
        // A value of 1 from getSystemMsgRed is the red-dot flag the app sets when the pushed
        // message arrives.
        assertTrue(host.runUntil(() -> User.getInstance().getSystemMsgRed() == 1, 5000));
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(host.runUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty(), 5000));
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("系统消息", shadowOf(n).getContentTitle().toString());
        // Sending the contentIntent fires the notification's PendingIntent, just as tapping it
        // would.
        n.contentIntent.send();
        assertTrue(host.runUntil(() -> host.top() instanceof MessageDetailActivity, 3000));
        assertTrue(host.runUntil(() -> host.texts().contains("您的头像已通过审核"), 3000));
        List<String> texts = host.texts();
        assertTrue(texts.indexOf("欢迎加入！完善资料可以让更多人认识你哦。") < texts.indexOf("您的头像已通过审核")); // oldest first
        // Opening the list resets the server's SystemMsg unread count; getOrDefault counts a
        // missing key as 0.
        assertEquals(0, (int) backend.state.account("10001").unread.getOrDefault("SystemMsg", 0));
        host.click("img_warning_close");
        // Closing the warning removes rl_msg_warning from the screen altogether.
        assertTrue(!host.has("rl_msg_warning"));
    }

    @Test
    public void pullingLoadsOlderMessages() throws Exception {
        // These ten are added on top of the messages already in the seed. The first page holds 10
        // and the pull adds the older ones: 10 shown, then 12.
        for (int i = 1; i <= 10; i++) {
            backend.systemMessage("10001", "第" + i + "条通知", null);
        }
        host.start(new Intent(host.app, LoginActivity.class));
        host.type("edit_account", "13800000001");
        host.type("edit_pwd", "pass1234");
        host.click("btn_login");
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 10000));
        host.start(new Intent(host.app, MessageDetailActivity.class));
        RecyclerView list = (RecyclerView) host.view("data_list");
        assertTrue(host.runUntil(() -> list.getAdapter().getItemCount() == 10, 3000)); // the newest page
        // The list must be scrolled to its top, then stepped, before a downward drag counts as a
        // pull and not a scroll.
        list.scrollToPosition(0);
        host.step();
        View pull = host.view("swipeLayout");
        // The hand-made gesture presses at y=10, moves to 100 and then 600, and releases at 600, a
        // downward drag of 590 pixels over 20 ms.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 15, MotionEvent.ACTION_MOVE, 100, 600, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 600, 0));
        assertTrue(host.runUntil(() -> list.getAdapter().getItemCount() == 12, 3000));
    }
}

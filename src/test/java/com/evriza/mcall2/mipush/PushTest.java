package com.evriza.mcall2.mipush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evriza.mcall2.Host;
import com.evriza.mcall2.activity.MainActivity;
import com.evriza.mcall2.activity.loginAndRegister.LoginActivity;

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
        backend.push("10001", message);
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(host.runUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty(), 10000));
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("新消息", shadowOf(n).getContentTitle().toString());
        assertEquals("有人关注了你", shadowOf(n).getContentText().toString());
    }
}

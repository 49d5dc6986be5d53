/*
 * Drives the two-person calling screen against a backend started for each test. setUp logs 小明 in
 * through the login screen, logs 小红's IM account in on the backend and fills the room entity that
 * both tests share. Each test opens the calling screen with that entity and waits until the call
 * timer reads two seconds before acting. The chat test has 小红 join the chat room and send a
 * message through the backend, checks that it shows, then types a reply on screen and polls her
 * messages for it. The avatar test expects a view holding tv_totalLive.
 */
package com.evriza.mcall2.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evriza.mcall2.Host;
import com.evriza.mcall2.activity.loginAndRegister.LoginActivity;
import com.evriza.mcall2.entity.NetWorkUserInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** The two-person room (unjoined, see the README) of 小明 and 小红 (a second IM client): its chat keeps the room. */
@RunWith(RobolectricTestRunner.class)
public class DoubleRoomTest {

    private Backend backend;
    private Host host;
    private final NetWorkUserInfo room = new NetWorkUserInfo();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(0);
        host = new Host(backend);
        host.start(new Intent(host.app, LoginActivity.class));
        host.type("edit_account", "13800000001");
        host.type("edit_pwd", "pass1234");
        host.click("btn_login");
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 10000));
        // 小红's IM login goes straight to the backend, as a second client would, before any of her
        // later ImJoinRoom, ImSend or ImPoll calls.
        Host.post(backend, "ImLogin", "UserName", "80010002", "Password", "hxpw10002");
        room.setFromNum("80010001");
        room.setFromNick("小明");
        room.setToNum("80010002");
        room.setToNick("小红");
        // doubleroom1 is also the RoomId 小红 joins and the To of her message, so the opened
        // screen's chat and her calls meet in one room.
        room.setRoomCode("doubleroom1");
    }

    @After
    public void tearDown() {
        host.close();
        backend.stop();
    }

    private JSONArray hongMessages() throws Exception {
        // Asks for all of 小红's messages from After 0 and returns the Data.Messages array; the chat
        // test searches its text form for the reply.
        return Host.post(backend, "ImPoll", "UserName", "80010002", "After", "0").getJSONObject("Data").getJSONArray("Messages");
    }

    /**
     * Depth-first search that returns the first EditText in the tree, or null if there is none;
     * for a view that is neither an EditText nor a group, the loop condition fails at once.
     */
    private static EditText editText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theRoomsChatFragmentKeepsTheRoomAndChatsThroughItsChatRoom() throws Exception {
        DoubleRoomCallingActivity.openDoubleRoomCallingActivity(host.top(), room);
        assertTrue(host.runUntil(() -> host.texts().contains("通话时长00:00:02"), 10000));

        // The join is retried until ReturnStatus is true, and an exception counts as false, so a
        // failing join is simply tried again until the limit.
        assertTrue(host.runUntil(() -> {
            try {
                return Host.post(backend, "ImJoinRoom", "UserName", "80010002", "RoomId", "doubleroom1").getBoolean("ReturnStatus");
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        JSONObject attrs = new JSONObject().put("mainMessageType", 100).put("subMessageType", 1).put("nickName", "小红");
        JSONObject text = new JSONObject().put("To", "doubleroom1").put("ChatType", "ChatRoom").put("Type", "TXT")
                .put("Body", new JSONObject().put("Text", "晚上好")).put("Attrs", attrs);
        Host.post(backend, "ImSend", "UserName", "80010002", "Message", text.toString());
        assertTrue(host.runUntil(() -> host.texts().contains("晚上好"), 10000));

        // The input is found inside chat_room_container rather than by its own id, and success is
        // judged only by 小红's side receiving the reply.
        editText(host.view("chat_room_container")).setText("你好呀");
        host.tap("发送");
        assertTrue(host.runUntil(() -> {
            try {
                return hongMessages().toString().contains("你好呀");
            } catch (Exception e) {
                return false;
            }
        }, 10000));
    }

    @Test
    public void anAvatarOpensTheUsersCard() throws Exception {
        DoubleRoomCallingActivity.openDoubleRoomCallingActivity(host.top(), room);
        assertTrue(host.runUntil(() -> host.texts().contains("通话时长00:00:02"), 10000));
        host.click("iv_toAvatar");
        assertTrue(host.runUntil(() -> host.has("tv_totalLive"), 5000));
    }
}

/*
 * Sends IM messages through the app's own ChatMessageManager and MessageSender and checks that
 * they arrive. One test covers a single chat between two accounts, the other the "online" chat
 * room. In the single-chat test the sender logs in through ChatMessageManager, sends, and logs
 * out; the receiver then logs in through the login screen and reads the conversation. In the room
 * test the second member joins through direct backend calls and polls its messages. done turns an
 * EMCallBack success into a flag the host can wait on.
 */
package com.evriza.mcall2.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evriza.mcall2.Host;
import com.evriza.mcall2.activity.MainActivity;
import com.evriza.mcall2.activity.loginAndRegister.LoginActivity;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** IM through the backend stand-in: single chats and the online chat room, as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class ImTest {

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

    /** 小明 logs in through the login screen; the app signs him into chat. */
    private void loginAsXiaoMing() {
        // The login screen signs this account into chat itself.
        host.start(new Intent(host.app, LoginActivity.class));
        host.type("edit_account", "13800000001");
        host.type("edit_pwd", "pass1234");
        host.click("btn_login");
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 10000));
    }

    /**
     * Only onSuccess sets the flag. An error leaves it false, so the waiting assertion fails once
     * its timeout runs out.
     */
    private static EMCallBack done(boolean[] flag) {
        return new EMCallBack() {
            @Override
            public void onSuccess() {
                flag[0] = true;
            }

            @Override
            public void onError(int code, String error) {
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        };
    }

    private static String text(EMMessage message) {
        // The cast expects a text body and throws for any other kind of message.
        return ((EMTextMessageBody) message.getBody()).getMessage();
    }

    @Test
    public void aTextReachesTheOtherAccount() {
        // This chat login skips the login screen, so no main screen opens for the sender.
        ChatMessageManager.getInstance().login("80010002", "hxpw10002");
        assertTrue(host.runUntil(() -> "80010002".equals(EMClient.getInstance().getCurrentUser()), 5000));
        boolean[] sent = {false};
        // The 400 and 1 go out as the mainType and subType attributes that the receiver checks
        // below.
        MessageSender.getInstance().sendTxtMessage("80010001", EMMessage.ChatType.Chat, "你好", 400, 1, null, null, done(sent));
        assertTrue(host.runUntil(() -> sent[0], 5000));
        // The sender logs out before the receiver logs in, because EMClient holds one current user
        // at a time.
        ChatMessageManager.getInstance().logout();

        loginAsXiaoMing();
        // The conversation appears only once the receiver's client has received the stored
        // message, so the test waits for it.
        assertTrue(host.runUntil(() -> EMClient.getInstance().chatManager().getConversation("80010002") != null, 5000));
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation("80010002");
        assertEquals("你好", text(conversation.getAllMessages().get(0)));
        assertEquals(400, conversation.getAllMessages().get(0).getIntAttribute("mainType", 0));
        assertEquals(1, conversation.getUnreadMsgCount());
        // One step lets the main screen's menu show the unread count of 1.
        host.step();
        assertTrue(host.texts().contains("1")); // the unread badge of the main screen's menu
    }

    @Test
    public void aRoomMessageReachesTheOtherMember() throws Exception {
        loginAsXiaoMing();
        // The second member logs in and joins "online" through direct backend calls rather than
        // through the app.
        assertTrue(call("ImLogin", "UserName", "80010002", "Password", "hxpw10002").getBoolean("ReturnStatus"));
        assertTrue(call("ImJoinRoom", "UserName", "80010002", "RoomId", "online").getBoolean("ReturnStatus"));
        // the app joined the online room after its chat login
        boolean[] sent = {false};
        MessageSender.getInstance().sendTxtMessage("online", EMMessage.ChatType.ChatRoom, "大家好", 300, 1, null, null, done(sent));
        assertTrue(host.runUntil(() -> sent[0], 5000));
        // Polling from sequence 0 returns all of the member's messages. Exactly one, from
        // 80010001, shows that the app's room message was delivered once.
        JSONArray got = call("ImPoll", "UserName", "80010002", "After", "0").getJSONObject("Data").getJSONArray("Messages");
        assertEquals(1, got.length());
        assertEquals("80010001", got.getJSONObject(0).getString("From"));
    }

    /** A second IM client: a plain HTTP call to the backend stand-in. */
    private JSONObject call(String method, String... kv) throws Exception {
        // Returns the backend's reply as it is, so callers check ReturnStatus themselves.
        return Host.post(backend, method, kv);
    }
}

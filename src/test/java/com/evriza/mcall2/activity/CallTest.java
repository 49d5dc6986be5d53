package com.evriza.mcall2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evriza.mcall2.Host;
import com.evriza.mcall2.activity.loginAndRegister.LoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import backend.Backend;

/**
 * 1:1 network calls as 小明 places them from his call records; 小红 is the other side, a second
 * client talking to the backend stand-in (her IM client is told of the call and answers).
 */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    private Backend backend;
    private Host host;
    private String hongToken;
    private long hongSeq;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(0);
        host = new Host(backend);
        host.report = true;
        host.start(new Intent(host.app, LoginActivity.class));
        host.type("edit_account", "13800000001");
        host.type("edit_pwd", "pass1234");
        host.click("btn_login");
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 10000));
        JSONObject login = call("UserLoginByUserName", "LoginType", "1", "AccountID", "13800000002", "Password", "pass1234");
        hongToken = login.getJSONObject("Data").getString("RegisterCode");
        call("ImLogin", "UserName", "hx80010002", "Password", "hxpw10002");
    }

    @After
    public void tearDown() {
        host.close();
        backend.stop();
    }

    /** 小红 calls 小明 and cancels before he answers; 小明 then opens his call records. */
    private void openRecordsAfterAMissedCall() throws Exception {
        assertTrue(host.runUntil(() -> isOnline("10001"), 5000));
        String order = call("BeginCall", "Token", hongToken, "TargetID", "10001", "UseFree", "0", "LineType", "2")
                .getJSONObject("Data").getJSONObject("OnlyOneData").getString("OrderID");
        call("RefreshCallOrder", "Token", hongToken, "OrderID", order, "Type", "2");
        CallRecordActivity.openCallRecordActivity(host.top(), 0);
        assertTrue(host.runUntil(() -> host.texts().contains("未接来电"), 5000));
    }

    private boolean isOnline(String userId) {
        try {
            return call("ShowCallStatus", "Token", hongToken, "TargetID", userId).getJSONObject("Data")
                    .getJSONObject("OnlyOneData").getBoolean("IsOnline");
        } catch (Exception e) {
            return false;
        }
    }

    /** The call commands 小红's IM client has received since the last look. */
    private JSONArray hongCommands() throws Exception {
        JSONObject data = call("ImPoll", "UserName", "hx80010002", "After", String.valueOf(hongSeq)).getJSONObject("Data");
        hongSeq = data.getLong("Seq");
        return data.getJSONArray("Messages");
    }

    /** 小红's client answers a call command (2002 accept, 2003 decline). */
    private void hongAnswers(int subType) throws Exception {
        JSONObject attrs = new JSONObject().put("mainType", 200).put("subType", subType);
        JSONObject message = new JSONObject().put("To", "hx80010001").put("ChatType", "Chat").put("Type", "CMD")
                .put("Body", new JSONObject().put("Action", "doubleRoom")).put("Attrs", attrs);
        call("ImSend", "UserName", "hx80010002", "Message", message.toString());
    }

    private JSONObject waitForCommand(int subType) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            JSONArray got = hongCommands();
            for (int i = 0; i < got.length(); i++) {
                if (got.getJSONObject(i).getJSONObject("Attrs").optInt("subType") == subType) {
                    return got.getJSONObject(i);
                }
            }
            host.run(200);
        }
        throw new AssertionError("no command " + subType);
    }

    @Test
    public void aCallFromTheRecordsRingsTheCalleeAndTalks() throws Exception {
        backend.creditCoins("10001", 10);
        openRecordsAfterAMissedCall();
        host.tap("重新拨打");
        assertTrue(host.runUntil(() -> host.texts().contains("1声币/分钟"), 5000));
        host.click("ll_netWork");
        assertTrue(host.runUntil(() -> host.top() instanceof NetWorkCallWaittingActivity, 5000));
        JSONObject ring = waitForCommand(2001);
        String order = new JSONObject(ring.getJSONObject("Attrs").getString("data")).getString("OrderID");
        hongAnswers(2002);
        assertTrue(host.runUntil(() -> host.top() instanceof NetWorkCallingActivity, 5000));
        assertTrue(host.runUntil(() -> backend.state.account("10001").coins == 9, 5000));
        assertEquals(1, backend.state.account("10002").coins, 0);
        host.show();
    }

    /** A second client: a plain HTTP call to the backend stand-in. */
    private JSONObject call(String method, String... kv) throws Exception {
        StringBuilder body = new StringBuilder("Method=" + method);
        for (int i = 0; i < kv.length; i += 2) {
            body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl()).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return new JSONObject(out.toString("UTF-8"));
    }
}

/*
 * Tests one-to-one network calls from the app's side while the test plays the other side over the
 * backend's IM methods. Setup signs the app in as 13800000001 through its login screen and signs
 * in account 13800000002 directly, keeping its token and IM session. The helpers then build up in
 * order: openRecordsAfterAMissedCall leaves a missed call in the records, dial redials from there,
 * placeCall picks the network line and waits for the ring command, and talk has the callee accept.
 * hongCommands polls the callee's IM inbox from the cursor hongSeq, so each command is seen once
 * and later waits only see newer ones.
 */
package com.evriza.mcall2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.RatingBar;

import com.evriza.mcall2.Host;
import com.evriza.mcall2.activity.loginAndRegister.LoginActivity;
import com.evriza.mcall2.live.LiveLoginManager;
import com.evriza.mcall2.media.MusicPlayer2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.State;

/**
 * 1:1 network calls as 小明 places them from his call records; 小红 is the other side, a second
 * client talking to the backend stand-in (her IM client is told of the call and answers).
 */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    private Backend backend;
    private Host host;
    /**
     * Token of account 13800000002 from setUp, used whenever the other side calls a server method.
     */
    private String hongToken;
    /**
     * Poll cursor for the callee's IM inbox: starts at 0 and moves to the Seq each poll returns.
     */
    private long hongSeq;
    /** The other side's IM client: 小红, unless a test calls someone else. */
    private String callee = "80010002";

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(0);
        host = new Host(backend);
        login();
        // The other side logs in through the backend directly, without a second app, and its IM
        // session is opened so it can receive and send call commands.
        JSONObject login = call("UserLoginByUserName", "LoginType", "1", "AccountID", "13800000002", "Password", "pass1234");
        hongToken = login.getJSONObject("Data").getString("RegisterCode");
        call("ImLogin", "UserName", "80010002", "Password", "hxpw10002");
    }

    /** 小明 logs in through the login screen. */
    private void login() {
        host.start(new Intent(host.app, LoginActivity.class));
        host.type("edit_account", "13800000001");
        host.type("edit_pwd", "pass1234");
        host.click("btn_login");
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 10000));
    }

    @After
    public void tearDown() {
        host.close();
        backend.stop();
    }

    /** 小红 calls 小明 and cancels before he answers; 小明 then opens his call records. */
    private void openRecordsAfterAMissedCall() throws Exception {
        // The other side calls only once the backend reports the app's user online; calling
        // earlier could leave no missed call in the records.
        assertTrue(host.runUntil(() -> isOnline("10001"), 10000));
        String order = call("BeginCall", "Token", hongToken, "TargetID", "10001", "UseFree", "0", "LineType", "2")
                .getJSONObject("Data").getJSONObject("OnlyOneData").getString("OrderID");
        call("RefreshCallOrder", "Token", hongToken, "OrderID", order, "Type", "2");
        CallRecordActivity.openCallRecordActivity(host.top(), 0);
        // Waiting for 未接来电 ensures the records list has loaded with the missed call, so its 重新拨打
        // entry can be tapped.
        assertTrue(host.runUntil(() -> host.texts().contains("未接来电"), 10000));
    }

    private boolean isOnline(String userId) {
        try {
            // Any failure, such as missing fields before the user is known, counts as offline, so
            // runUntil keeps polling instead of the test failing.
            return call("ShowCallStatus", "Token", hongToken, "TargetID", userId).getJSONObject("Data")
                    .getJSONObject("OnlyOneData").getBoolean("IsOnline");
        } catch (Exception e) {
            return false;
        }
    }

    /** The call commands the other side's IM client has received since the last look. */
    private JSONArray hongCommands() throws Exception {
        // Passing After=hongSeq and storing the returned Seq means each message is returned by one
        // poll only; messages skipped here are not seen again.
        JSONObject data = call("ImPoll", "UserName", callee, "After", String.valueOf(hongSeq)).getJSONObject("Data");
        hongSeq = data.getLong("Seq");
        return data.getJSONArray("Messages");
    }

    /** 小红's client answers a call command (2002 accept, 2003 decline). */
    private void hongAnswers(int subType) throws Exception {
        JSONObject attrs = new JSONObject().put("mainType", 200).put("subType", subType);
        // The command is addressed to the app user's IM name with the same mainType and doubleRoom
        // action the app uses, so the app handles it as the callee's reply.
        JSONObject message = new JSONObject().put("To", "80010001").put("ChatType", "Chat").put("Type", "CMD")
                .put("Body", new JSONObject().put("Action", "doubleRoom")).put("Attrs", attrs);
        call("ImSend", "UserName", callee, "Message", message.toString());
    }

    private JSONObject waitForCommand(int subType) throws Exception {
        // Polls for up to 10000 ms of wall time, pausing 200 between polls so the app can run and
        // send its commands.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            JSONArray got = hongCommands();
            for (int i = 0; i < got.length(); i++) {
                // Messages of other subtypes in the same batch are dropped, because the cursor has
                // already moved past them.
                if (got.getJSONObject(i).getJSONObject("Attrs").optInt("subType") == subType) {
                    return got.getJSONObject(i);
                }
            }
            host.run(200);
        }
        // Fails the test when the app never sent the command in time.
        throw new AssertionError("no command " + subType);
    }

    /** 小明 redials 小红 from his records and picks the network line in the call dialog. */
    private void dial() throws Exception {
        openRecordsAfterAMissedCall();
        host.tap("重新拨打");
        // The call dialog counts as open once ll_netWork exists; the network line is not chosen
        // here.
        assertTrue(host.runUntil(() -> host.has("ll_netWork"), 10000));
    }

    /** Dials and waits until 小红's IM client rings (command 2001, carrying the order). */
    private String placeCall() throws Exception {
        dial();
        host.click("ll_netWork");
        assertTrue(host.runUntil(() -> host.top() instanceof NetWorkCallWaittingActivity, 10000));
        JSONObject ring = waitForCommand(2001);
        // The order sits in Attrs.data as a JSON string, so it is parsed a second time to read
        // OrderID.
        return new JSONObject(ring.getJSONObject("Attrs").getString("data")).getString("OrderID");
    }

    /** 小红 takes the call: the calling screen opens and its first poll starts the order. */
    private void talk() throws Exception {
        // The returned order is not needed; only the accept command 2002 that follows matters.
        placeCall();
        hongAnswers(2002);
        assertTrue(host.runUntil(() -> host.top() instanceof NetWorkCallingActivity, 10000));
    }

    /** The recharge screen opened (it hands over to its web page at once). */
    private boolean recharging() {
        return host.top() instanceof MyBalanceActivity || host.top() instanceof ViewUrlActivity;
    }

    /** Taps the picture of the list item that shows the text (the item registers its picture for taps). */
    private void tapImageOf(String text) {
        // Searches every window, not just the top activity, so items in dialogs and popups are
        // found too.
        for (android.view.View w : host.windows()) {
            java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
            w.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                ((android.view.View) found.get(0).getParent()).findViewById(com.evriza.mh.R.id.img_bg).performClick();
                host.step();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    private static double coins(Backend backend, String userId) {
        return backend.state.account(userId).coins;
    }

    @Test
    public void aCallFromTheRecordsRingsTheCalleeAndTalks() throws Exception {
        backend.creditCoins("10001", 10);
        dial();
        // Dialing alone is checked first, so the rate 1声币/分钟 is read before the network line is
        // picked by talk2.
        assertTrue(host.texts().contains("1声币/分钟"));
        talk2();
        // With 10 coins and a rate of 1 per minute, the first charged minute leaves 9, and the
        // callee's account receives 1.
        assertTrue(host.runUntil(() -> coins(backend, "10001") == 9, 10000));
        assertEquals(1, coins(backend, "10002"), 0);
        assertTrue(host.texts().contains("小红"));
    }

    private void talk2() throws Exception {
        // Same as talk without dialing, so the calling test can check the dialog between the two.
        host.click("ll_netWork");
        assertTrue(host.runUntil(() -> host.top() instanceof NetWorkCallWaittingActivity, 10000));
        waitForCommand(2001);
        hongAnswers(2002);
        assertTrue(host.runUntil(() -> host.top() instanceof NetWorkCallingActivity, 10000));
    }

    @Test
    public void aFollowedUserIsCalledFromTheFollowings() throws Exception {
        backend.creditCoins("10001", 10);
        // The follow is written straight into the backend state, so the followings list shows the
        // other side without any follow step in the app.
        backend.state.account("10001").follows.put(10002, System.currentTimeMillis());
        // The targetStr extra makes MainActivity go on to MyAttentionActivity, where the call
        // button is found.
        host.start(new Intent(host.app, MainActivity.class).putExtra("targetStr", "MyAttentionActivity"));
        assertTrue(host.runUntil(() -> host.top() instanceof MyAttentionActivity && host.texts().contains("小红"), 10000));
        host.click("btn_calling");
        assertTrue(host.runUntil(() -> host.has("ll_netWork"), 10000));
        host.click("ll_netWork");
        assertTrue(host.runUntil(() -> host.top() instanceof NetWorkCallWaittingActivity, 10000));
        waitForCommand(2001);
    }

    @Test
    public void hangingUpARingingCallTellsTheCallee() throws Exception {
        backend.creditCoins("10001", 10);
        placeCall();
        host.click("img_hangUp");
        // After img_hangUp, the callee is sent command 2004; the ring command 2001 was already
        // consumed by placeCall.
        waitForCommand(2004);
        assertTrue(host.runUntil(() -> host.top() instanceof CallRecordActivity, 10000));
        // A call hung up before it was answered charges nothing: the 10 credited coins stay.
        assertEquals(10, coins(backend, "10001"), 0);
    }

    @Test
    public void theInCallControlsSwitchTheLineChangeTheBackgroundAndSendAGift() throws Exception {
        backend.creditCoins("10001", 20);
        talk();
        host.tap("免提");
        assertEquals("切换至免提模式", host.toast());
        // Speaker mode is read back from AudioManager and mute from the live room's mic, so the
        // toasts are backed by the real state they name.
        assertTrue(((AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
        host.tap("静音");
        assertEquals("切换至静音模式", host.toast());
        assertFalse(LiveLoginManager.getInstance().getZegoLiveRoom().isMicEnabled());
        host.tap("换背景");
        assertTrue(host.runUntil(() -> host.texts().contains("5声币"), 10000));
        tapImageOf("星空");
        host.click("btn_changeBg");
        assertTrue(host.runUntil(() -> !host.has("btn_changeBg"), 10000));
        // From 20 coins, the first minute at 1 and the 5-coin background leave 14.
        assertEquals(20 - 1 - 5, coins(backend, "10001"), 0);
        host.tap("送礼物");
        assertTrue(host.runUntil(() -> host.texts().contains("玫瑰"), 10000));
        host.click("btn_changeBg");
        // The gift dialog reuses the btn_changeBg id for sending; the shown balance of 13.0 is one
        // below the 14 left before.
        assertTrue(host.runUntil(() -> host.texts().contains("声币：13.0"), 10000));
        // The callee's IM client receives command 2006 whose data names the gift sent.
        assertEquals("玫瑰", new JSONObject(waitForCommand(2006).getJSONObject("Attrs").getString("data")).getString("GoodsName"));
        host.tap("挂断");
        assertTrue(host.runUntil(() -> host.top() instanceof NetWorkCallingEndActivity, 10000));
        assertTrue(host.texts().contains("通话时长：1分钟"));
    }

    @Test
    public void aChangedBackgroundLeavesNoLoadingSign() throws Exception {
        backend.creditCoins("10001", 20);
        talk();
        host.tap("换背景");
        assertTrue(host.runUntil(() -> host.texts().contains("5声币"), 10000));
        tapImageOf("星空");
        host.click("btn_changeBg");
        assertTrue(host.runUntil(() -> !host.has("btn_changeBg"), 10000));
        // A separate wait after the dialog closes, so a loading wheel still showing after the
        // background change fails the test.
        assertTrue(host.runUntil(() -> !host.has("progress_wheel"), 5000));
    }

    @Test
    public void theCalleeHangingUpEndsTheCallWithTheEndRing() throws Exception {
        backend.creditCoins("10001", 10);
        talk();
        // Command 2004 sent from the callee's side is how the app learns the other side hung up.
        hongAnswers(2004);
        assertTrue(host.runUntil(() -> host.top() instanceof NetWorkCallingEndActivity, 10000));
        assertEquals("对方已挂断", host.toast());
        // The end ring is checked on the shared player's state, not just on the screen change.
        assertEquals(MusicPlayer2.STATE_PLAYING, MusicPlayer2.getInstance().getPlayerState());
    }

    @Test
    public void aCollapsedCallGoesOnInAFloatingWindowAndComesBack() throws Exception {
        backend.creditCoins("10001", 10);
        talk();
        host.click("txt_right"); // the first time opens the settings, where the user allows drawing over other apps
        host.click("txt_right");
        assertTrue(host.runUntil(() -> !(host.top() instanceof NetWorkCallingActivity), 10000));
        // The floating window is found among all windows as a TextView whose text starts with 通话中,
        // not by id; it is absent if the collapse did not leave the call screen.
        android.widget.TextView floating = (android.widget.TextView) host.windows().stream()
                .filter(w -> w instanceof android.widget.TextView && ((android.widget.TextView) w).getText().toString().startsWith("通话中"))
                .findFirst().orElseThrow(AssertionError::new);
        floating.performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof NetWorkCallingActivity, 10000));
        assertTrue(host.texts().contains("小红"));
    }

    /** The other way round: 小红's client rings 小明's (command 2001 with the order), and he takes the call. */
    @Test
    public void anIncomingCallRingsAndIsTaken() throws Exception {
        assertTrue(host.runUntil(() -> isOnline("10001"), 10000));
        // The order is created on the server first, and then the ring command is sent by hand with
        // that OrderID and the caller number, as the app expects of an incoming call.
        String order = call("BeginCall", "Token", hongToken, "TargetID", "10001", "UseFree", "0", "LineType", "2")
                .getJSONObject("Data").getJSONObject("OnlyOneData").getString("OrderID");
        JSONObject attrs = new JSONObject().put("mainType", 200).put("subType", 2001)
                .put("data", new JSONObject().put("OrderID", order).put("fromNum", "10002"));
        JSONObject ring = new JSONObject().put("To", "80010001").put("ChatType", "Chat").put("Type", "CMD")
                .put("Body", new JSONObject().put("Action", "doubleRoom")).put("Attrs", attrs);
        call("ImSend", "UserName", "80010002", "Message", ring.toString());
        assertTrue(host.runUntil(() -> host.top() instanceof NetWorkBeenCallingActivity, 10000));
        assertTrue(host.texts().contains("小红"));
        host.click("btn_accept");
        // Accepting must send command 2002 back to the caller's IM client before the calling
        // screen appears.
        waitForCommand(2002);
        assertTrue(host.runUntil(() -> host.top() instanceof NetWorkCallingActivity, 10000));
    }

    /** The new-user benefit: the novice page's host is called on a free ticket, which pays the minutes. */
    @Test
    public void theNewUserBenefitCallsAnOnlineHostOnAFreeTicket() throws Exception {
        // The ticket is added to backend state before the app logs in again, so the login sees it.
        State.Ticket ticket = new State.Ticket();
        ticket.userId = 10001;
        ticket.ticketType = 1;
        ticket.freeValue = "6";
        ticket.endTime = "2099-12-31";
        backend.state.tickets.add(ticket);
        // From here hongCommands and hongAnswers act for the IM account 80010004, which is logged
        // in here, instead of the one from setUp.
        callee = "80010004";
        call("ImLogin", "UserName", callee, "Password", "hxpw10004");
        host.closeScreens();
        login(); // the login tells the app of the new-user tickets
        assertTrue(host.runUntil(() -> host.has("iv_new_user"), 10000));
        host.click("iv_new_user");
        assertTrue(host.runUntil(() -> host.top() instanceof NewBoonActivity && host.texts().contains("甜甜"), 10000));
        host.click("btn_call");
        assertTrue(host.runUntil(() -> host.texts().contains("本次使用一张免费通话券"), 10000));
        host.click("ll_netWork");
        waitForCommand(2001);
        hongAnswers(2002);
        assertTrue(host.runUntil(() -> host.top() instanceof NetWorkCallingActivity, 10000));
        // The ticket's used flag and a balance still at 0 show the minutes were paid by the
        // ticket; the account was never credited.
        assertTrue(host.runUntil(() -> ticket.used, 10000));
        assertEquals(0, coins(backend, "10001"), 0);
    }

    @Test
    public void aLowBalanceDuringTheCallOffersARecharge() throws Exception {
        backend.creditCoins("10001", 3);
        talk();
        // With only 3 coins, the calling screen warns that under three minutes of talk are left.
        assertTrue(host.runUntil(() -> host.texts().contains("您当前可语聊时长不足3分钟，为了保\n证您的通话体验，建议先“充值”后再拨打"), 10000));
        host.click("txt_sure");
        assertTrue(host.runUntil(this::recharging, 10000));
    }

    @Test
    public void tooLittleBalanceAsksForARechargeInsteadOfCalling() throws Exception {
        dial();
        host.click("ll_netWork");
        // No coins were credited, so choosing the network line shows the recharge prompt at once
        // instead of calling.
        assertTrue(host.texts().contains("您的余额已不足，请充值后再试试吧"));
        host.tap("去充值");
        assertTrue(host.runUntil(this::recharging, 10000));
    }

    @Test
    public void aBusyCalleeCantBeCalled() throws Exception {
        backend.creditCoins("10001", 10);
        backend.creditCoins("10002", 10);
        dial();
        // The other side starts its own call after the dialog is open, so when the app picks the
        // network line the callee is already in a call.
        call("BeginCall", "Token", hongToken, "TargetID", "10004", "UseFree", "0", "LineType", "2");
        host.click("ll_netWork");
        assertTrue(host.runUntil(() -> "对方正在通话中，请稍后再拨".equals(host.toast()), 10000));
        // The busy toast is followed by a return to the call records.
        assertTrue(host.runUntil(() -> host.top() instanceof CallRecordActivity, 10000));
    }

    @Test
    public void anOfflineCalleeHasNoNetworkLine() throws Exception {
        openRecordsAfterAMissedCall();
        // Logging the other side out of IM after the records load makes the redial dialog show the
        // network line as not clickable.
        call("ImLogout", "UserName", "80010002");
        host.tap("重新拨打");
        assertTrue(host.runUntil(() -> host.has("ll_netWork"), 10000));
        assertFalse(host.view("ll_netWork").isClickable());
    }

    @Test
    public void aTalkedCallIsEvaluatedFromTheUnratedRecords() throws Exception {
        backend.creditCoins("10001", 10);
        talk();
        host.tap("挂断");
        assertTrue(host.runUntil(() -> host.top() instanceof NetWorkCallingEndActivity, 10000));
        host.click("btn_close");
        assertTrue(host.runUntil(() -> host.top() instanceof CallRecordActivity, 10000));
        host.tap("未评价");
        // Waits only 3000 before trying the pull-to-refresh, then gives the list the full 10000 to
        // show the unrated call.
        if (!host.runUntil(() -> host.texts().contains("评价"), 3000)) {
            host.pull("swipeLayout"); // the hang-up reached the server after the list loaded: the user pulls it down
        }
        assertTrue(host.runUntil(() -> host.texts().contains("评价"), 10000));
        host.tap("评价");
        assertTrue(host.runUntil(() -> host.texts().contains("耐心"), 10000));
        ((RatingBar) host.view("rating_bar")).setRating(5);
        host.click("btn_submit");
        // A rating alone is refused: at least one tag must be chosen before btn_submit succeeds.
        assertTrue(host.runUntil(() -> "请至少选择一个评价标签".equals(host.toast()), 10000));
        host.tap("耐心");
        host.click("btn_submit");
        assertTrue(host.runUntil(() -> host.top() instanceof CallRecordActivity, 10000));
        assertEquals("评价成功", host.toast());
        // A successful rating removes the 评价 entry from the unrated records.
        assertFalse(host.texts().contains("评价"));
    }

    private JSONObject call(String method, String... kv) throws Exception {
        // Every backend call from the test goes through Host.post with alternating name and value
        // strings.
        return Host.post(backend, method, kv);
    }
}

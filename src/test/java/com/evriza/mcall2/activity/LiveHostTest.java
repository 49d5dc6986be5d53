/*
 * Exercises 小红's own live room 503 from her client, while the test plays other clients through
 * plain backend calls. openOwnRoom logs her in and opens the room; goLive also starts
 * broadcasting, agreeing to the protocol if asked. The tests then drive the room's menus: closing,
 * locking, theme, seat invitations, kicking, chat bans, muting, taking down seats, live settings,
 * and sheets no screen opens. Listeners act through enters and sits, which log a phone in, enter
 * the room and, for sits, take a seat with its stream. Results are checked on screen and in
 * backend.state.
 */
package com.evriza.mcall2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.evriza.mcall2.Host;
import com.evriza.mcall2.activity.loginAndRegister.LoginActivity;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.floatWindow.manager.FloatDataManager;
import com.evriza.mcall2.live.LiveLoginManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.State;

/** The live room as its host: 小红 (13800000002) in her room 503, which is not on air until she starts. */
@RunWith(RobolectricTestRunner.class)
public class LiveHostTest {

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
        // The live login and the float window's data live in shared instances that outlive the
        // test, so both are reset before the backend stops, keeping one test's room out of the
        // next.
        LiveLoginManager.getInstance().logoutLiveRoom();
        FloatDataManager.getInstance().setmOnlyOneDataBean(null);
        backend.stop();
    }

    private State.Room room() {
        // Reads room 503 straight from the backend's state, so each call sees the room as it is at
        // that moment.
        return backend.state.rooms.get(503);
    }

    private boolean shows(String text) {
        return host.texts().contains(text);
    }

    /** 小红 logs in and opens her own room from the live tab's go-live button. */
    private void openOwnRoom() {
        host.start(new Intent(host.app, LoginActivity.class));
        host.type("edit_account", "13800000002");
        host.type("edit_pwd", "pass1234");
        host.click("btn_login");
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 10000));
        host.tap("直播");
        host.click("iv_live");
        assertTrue(host.runUntil(() -> host.top() instanceof LiveActivity && shows("小红的直播间"), 10000));
    }

    /** Starts the broadcast; the host agrees to the host protocol when it is asked. */
    private void goLive() {
        openOwnRoom();
        host.click("img_starLive");
        // The agreement is asked for only on the first start, so goLive waits up to 3 seconds for
        // it and goes on without tapping if it does not appear.
        if (host.runUntil(() -> shows("同意"), 3000)) {
            host.tap("同意");
        }
        // Going live needs three things at once: the backend marks the room Living, the screen
        // shows 已播, and the client's Zego login is in place.
        assertTrue(host.runUntil(() -> room().Living && shows("已播") && LiveLoginManager.getInstance().isLoginLiveZego(), 10000));
    }

    @Test
    public void goingOnAirAsksForTheHostAgreementOnce() {
        openOwnRoom();
        assertTrue(shows("暂未开播"));
        host.click("img_starLive");
        assertTrue(host.runUntil(() -> shows("同意"), 5000));
        host.tap("同意");
        assertTrue(host.runUntil(() -> room().Living && shows("已播")
                && LiveLoginManager.getInstance().getZegoLiveRoom().isPublishing(), 10000));
        // her stream is named by her user id and the room, as the listeners play it
        assertTrue(host.runUntil(() -> quietly().contains("\"10002_503\""), 5000));
        host.click("img_closeLive");
        host.tap("关闭直播");
        host.tap("退出");
        // The room must be off air before it is opened again, so the second start begins from a
        // closed broadcast.
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity && !room().Living, 5000));
        host.click("iv_live");
        assertTrue(host.runUntil(() -> host.top() instanceof LiveActivity && shows("小红的直播间"), 10000));
        host.click("img_starLive");
        assertTrue(host.runUntil(() -> room().Living, 5000));
        // The second start shows no agreement, since it was agreed to the first time.
        assertFalse(shows("同意"));
    }

    @Test
    public void closingTheBroadcastLeavesTheRoom() throws Exception {
        goLive();
        host.click("img_closeLive");
        host.tap("关闭直播");
        // The \n in the expected text matches the two-line confirmation as the dialog shows it.
        assertTrue(shows("退出后直播间将在列表里消失\n请问确定退出吗？"));
        host.tap("退出");
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 5000));
        assertFalse(room().Living);
        assertFalse(LiveLoginManager.getInstance().isLoginLiveZego());
        // The current session token is used to check that the closed broadcast now has a record
        // carrying TotalUserJoin.
        assertTrue(call("GetLiveRecordList", "Token", User.getInstance().getUserToken()).toString().contains("TotalUserJoin"));
    }

    @Test
    public void lockingTheRoomBuysATermThenSetsAPassword() {
        // 20 coins are less than the 7-day term but enough for the 1-day term of 10, which leaves
        // the 10 checked after buying.
        backend.creditCoins("10002", 20);
        goLive();
        host.click("img_closeLive");
        host.tap("房间加锁");
        assertTrue(host.runUntil(() -> shows("房间加锁需购买使用时长，开通VIP购买更优惠"), 5000));
        host.tap("暂时不用");
        assertTrue(shows("余额不足，去充值")); // the 7-day term is more than the balance
        choose("1天  10声币");
        host.tap("立即购买");
        assertTrue(host.runUntil(() -> host.has("edit_theme"), 5000));
        assertEquals(10, backend.state.accounts.get(10002).coins, 0.001);
        // A seven-digit password leaves tv_sure disabled, while the four-digit one enables it.
        host.type("edit_theme", "1234567");
        assertFalse(host.view("tv_sure").isEnabled());
        host.type("edit_theme", "1234");
        host.click("tv_sure");
        assertTrue(host.runUntil(() -> "房间已加锁".equals(host.toast()), 5000));
        assertEquals("1234", room().LivePassWord);
        assertTrue(host.view("iv_lock").isShown());
    }

    @Test
    public void aLockedRoomIsUnlockedAndItsLockRenewed() throws Exception {
        backend.creditCoins("10002", 20);
        goLive();
        String token = User.getInstance().getUserToken();
        // The purchase with AutoID 1 and the password 8888 go straight to the backend with her
        // token, so the screen learns of the lock only from the room's change.
        assertTrue(call("BuyLiveEncrypt", "Token", token, "LiveID", "503", "AutoID", "1").getBoolean("ReturnStatus"));
        assertTrue(call("LiveEncryptOperation", "Token", token, "LiveID", "503", "LivePassWord", "8888").getBoolean("ReturnStatus"));
        assertTrue(host.runUntil(() -> host.has("iv_lock"), 5000)); // the room's change reached the host's screen
        // The lock's end is kept so the renewal can be judged by lockUntil moving later.
        long until = room().lockUntil;
        host.click("img_closeLive");
        host.tap("房间锁续费");
        assertTrue(host.runUntil(() -> shows("暂时不用"), 5000));
        host.tap("暂时不用");
        host.tap("立即购买");
        assertTrue(host.runUntil(() -> room().lockUntil > until, 5000));
        host.tap("取消");
        host.click("img_closeLive");
        host.tap("解锁房间");
        assertTrue(host.runUntil(() -> "房间已解锁".equals(host.toast()), 5000));
        // Unlocking clears the password to null and hides the lock icon.
        assertNull(room().LivePassWord);
        assertFalse(host.has("iv_lock"));
    }

    @Test
    public void theThemeGoesToReview() {
        goLive();
        host.click("img_closeLive");
        host.tap("修改主题");
        EditText theme = (EditText) host.view("edit_theme");
        assertEquals("小红的直播间", theme.getText().toString());
        // Empty text and the sixteen-character theme both leave tv_sure disabled; 今晚聊音乐 enables
        // it.
        host.type("edit_theme", "");
        assertFalse(host.view("tv_sure").isEnabled());
        host.type("edit_theme", "一二三四五六七八九十一二三四五六");
        assertFalse(host.view("tv_sure").isEnabled());
        host.type("edit_theme", "今晚聊音乐");
        host.click("tv_sure");
        assertTrue(host.runUntil(() -> "修改已提交审核！".equals(host.toast()), 5000));
        // The new theme is stored as pendingTitle, not as the live title.
        assertEquals("今晚聊音乐", room().pendingTitle);
    }

    /** 小明's own client: logs in and enters room 503; returns his session token. */
    private String listenerEnters() throws Exception {
        return enters("13800000001");
    }

    private String enters(String phone) throws Exception {
        // Logs the phone in with LoginType 1 and takes Data.RegisterCode as the session token for
        // the later calls.
        String token = call("UserLoginByUserName", "AccountID", phone, "Password", "pass1234", "LoginType", "1")
                .getJSONObject("Data").getString("RegisterCode");
        // GetLiveDetail with that token enters the listener into room 503, and a false
        // ReturnStatus fails the test.
        assertTrue(call("GetLiveDetail", "Token", token, "LiveID", "503").getBoolean("ReturnStatus"));
        return token;
    }

    /** 小明's client takes seat 1 and publishes his stream there, which the host's client plays. */
    private void listenerSits() throws Exception {
        sits("13800000001", "10001", "小明", 1, "tv_firstName");
    }

    /** A listener's client takes the seat and publishes the stream there; the host's seat shows the name. */
    private void sits(String phone, String userId, String nick, int seat, String nameView) throws Exception {
        String token = enters(phone);
        // AcceptConnect puts the listener on a seat. ZegoStreamUpdate then reports a stream named
        // userId_503 as added in live503, with ExtraInfo carrying the seat Index; for 小明 on seat 1
        // that stream is 10001_503.
        assertTrue(call("AcceptConnect", "Token", token, "LiveID", "503").getBoolean("ReturnStatus"));
        call("ZegoStreamUpdate", "RoomID", "live503", "UserID", userId, "UserName", nick, "StreamID", userId + "_503",
                "ExtraInfo", "{\"UserID\":\"" + userId + "\",\"NickName\":\"" + nick + "\",\"DataUrl\":\"\",\"Index\":" + seat + "}", "Added", "1");
        // Waits until the seat's name view reads the nick, showing the host's client has taken in
        // the stream.
        assertTrue(host.runUntil(() -> nick.contentEquals(((android.widget.TextView) host.view(nameView)).getText()), 5000));
    }

    private String relayed() throws Exception {
        // Polls the Zego room live503 as user 10001 and returns the whole answer as text, which
        // tests search for the message types the room relayed.
        return call("ZegoRoomPoll", "RoomID", "live503", "UserID", "10001").toString();
    }

    @Test
    public void theHostInvitesAnApplicantToASeat() throws Exception {
        goLive();
        assertTrue(call("ApplyConnect", "Token", listenerEnters(), "LiveID", "503").getBoolean("ReturnStatus"));
        host.run(1000); // the room's change reaches the host
        host.click("img_line");
        assertTrue(shows("连麦申请（1）"));
        host.click("btn_connect");
        assertTrue(host.runUntil(() -> shows("邀请连麦"), 5000));
        host.tap("邀请连麦");
        assertEquals("已向对方发出邀请！", host.toast());
        // The invitation counts as relayed when the poll's text holds type 1010; the quotes are
        // escaped because the message sits as a JSON string inside the JSON answer.
        assertTrue(host.runUntil(() -> quietly().contains("\\\"type\\\":1010"), 5000));
    }

    @Test
    public void theHostPutsAListenerOutOfTheRoom() throws Exception {
        goLive();
        listenerSits();
        host.click("img_firstAvatar");
        host.tap("踢出房间");
        assertTrue(shows("听众被踢出直播间后本场内将不能再次进入，确定要踢出吗？"));
        host.tap("踢出");
        assertTrue(host.runUntil(() -> "已将用户小明踢出房间".equals(host.toast()), 5000));
        assertTrue(room().kicked.contains(10001));
        // seatOf gives 0 for a user on no seat, so 0 means the kicked listener has lost seat 1.
        assertEquals(0, room().seatOf(10001));
        assertTrue(host.runUntil(() -> quietly().contains("\\\"type\\\":1004"), 5000));
    }

    @Test
    public void theHostStopsAndAllowsAListenersPublicChat() throws Exception {
        goLive();
        String token = listenerEnters();
        // 小明's IM login, room join and message all go straight to the backend. The host's screen
        // must show 主播好 from that message, with his user JSON in Attrs, before his head can be
        // clicked.
        call("ImLogin", "UserName", "80010001", "Password", "hxpw10001");
        call("ImJoinRoom", "UserName", "80010001", "RoomId", "live503");
        call("ImSend", "UserName", "80010001", "Message", new JSONObject().put("To", "live503").put("ChatType", "ChatRoom")
                .put("Type", "TXT").put("Body", new JSONObject().put("Text", "主播好"))
                .put("Attrs", new JSONObject().put("mainType", 300).put("subType", 1)
                        .put("user", "{\"UserID\":\"10001\",\"NickName\":\"小明\",\"RoomRole\":1}")).toString());
        assertTrue(host.runUntil(() -> shows("主播好"), 5000));
        host.click("iv_userhead");
        assertTrue(host.runUntil(() -> shows("公屏禁言"), 5000));
        host.tap("公屏禁言");
        host.tap("禁言");
        assertTrue(host.runUntil(() -> "已禁止小明在公屏发言".equals(host.toast()), 5000));
        assertTrue(room().forbidden.contains(10001));
        host.run(600);
        host.click("iv_userhead");
        assertTrue(host.runUntil(() -> shows("取消公屏禁言"), 5000));
        host.tap("取消公屏禁言");
        assertTrue(host.runUntil(() -> "已解除小明的公屏禁言".equals(host.toast()), 5000));
        assertFalse(room().forbidden.contains(10001));
        assertTrue(token.length() > 0);
    }

    @Test
    public void theHostMutesAndTakesDownASeat() throws Exception {
        goLive();
        host.click("img_secondAvatar"); // an empty seat has no menu
        assertFalse(shows("抱TA下麦"));
        listenerSits();
        host.click("img_firstAvatar");
        host.tap("麦上禁言");
        assertTrue(host.runUntil(() -> "已闭麦".equals(host.toast()), 5000));
        assertTrue(room().mutedByHost.contains(10001));
        host.run(600);
        host.click("img_firstAvatar");
        host.tap("抱TA下麦");
        // A take-down counts as done when seatOf is 0 in the backend and the seat's name is back
        // to its empty label 一号麦.
        assertTrue(host.runUntil(() -> room().seatOf(10001) == 0
                && "一号麦".contentEquals(((android.widget.TextView) host.view("tv_firstName")).getText()), 5000));
    }

    @Test
    public void takingDownOneOfTwoSeatsAsksTheServerOnce() throws Exception {
        goLive();
        listenerSits();
        sits("13800000003", "10003", "阿强", 2, "tv_secondName");
        // a server that answers a take-down of a user already off the seat as done
        java.util.List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
        backend.register("DownUserConnect", r -> {
            asked.add(r.str("TargetID"));
            // The seats change while the backend's lock is held. A user already off every seat
            // finds seat 0 and is left as is.
            synchronized (backend) {
                int seat = room().seatOf(r.num("TargetID", 0));
                if (seat > 0) room().seats[seat] = 0;
            }
            return null;
        });
        host.click("img_firstAvatar");
        host.tap("抱TA下麦");
        assertTrue(host.runUntil(() -> "一号麦".contentEquals(((android.widget.TextView) host.view("tv_firstName")).getText()), 5000));
        // Two more seconds give any second take-down time to reach the backend. Then only 10001
        // may have been asked for, and 阿强 must still hold seat 2.
        host.run(2000);
        assertEquals(java.util.Collections.singletonList("10001"), asked);
        assertEquals(2, room().seatOf(10003));
    }

    private String quietly() {
        try {
            return relayed();
        } catch (Exception e) {
            // Any failure of the poll yields an empty string, so conditions searching it stay
            // false until the limit.
            return "";
        }
    }

    @Test
    public void theLiveSettingsChangeTheCoverAndTheRoomName() throws Exception {
        host.start(new Intent(host.app, LoginActivity.class));
        host.type("edit_account", "13800000002");
        host.type("edit_pwd", "pass1234");
        host.click("btn_login");
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 10000));
        host.tap("我的");
        host.click("rl_liveSetting");
        assertTrue(host.runUntil(() -> host.top() instanceof LiveSettingsActivity && shows("小红的直播间"), 5000));
        host.click("rl_cover");
        host.tap("从相册选择");
        assertTrue(host.runUntil(() -> "封面已更新".equals(host.toast()), 5000));
        // The updated cover is stored under an upload/ path.
        assertTrue(room().coverImage.startsWith("upload/"));
        host.click("rl_liveTheme");
        assertTrue(host.top() instanceof LiveThemeSettingActivity);
        // delete_all empties the name, so the first save gives the empty-name toast before a name
        // is typed.
        host.click("delete_all");
        host.click("txt_right");
        assertEquals("请输入直播间名称", host.toast());
        host.type("edit_theme", "周末电台");
        host.click("txt_right");
        // The saved name shows as under review on screen, and the backend keeps it as
        // pendingTitle.
        assertTrue(host.runUntil(() -> host.top() instanceof LiveSettingsActivity && shows("周末电台（审核中）"), 5000));
        assertEquals("周末电台", room().pendingTitle);
        host.click("rl_liveRecord");
        assertTrue(host.top() instanceof LiveRecordActivity);
    }

    /**
     * The "more" grid, the notice confirmation, the sound-effect sheet and the welcome board: nothing
     * in the app opens them, so they are opened here over the host's room as a caller would.
     */
    @Test
    public void theUnopenedSheetsOfTheRoomWork() {
        goLive();
        // The one-element array lets the listener lambda store the id it receives; tapping 房间设置
        // must give 5.
        int[] picked = {0};
        com.evriza.mcall2.dialog.LiveMoreDialog more = new com.evriza.mcall2.dialog.LiveMoreDialog(host.top(), true, true);
        more.setOnDisMissListener(id -> picked[0] = id);
        more.show();
        host.step();
        assertTrue(shows("加锁续费") && shows("房间解锁") && shows("公告设置"));
        host.tap("房间设置");
        assertEquals(5, picked[0]);
        com.evriza.mcall2.dialog.LiveNoteDialog note = com.evriza.mcall2.dialog.LiveNoteDialog.newInstance();
        note.show(((android.support.v4.app.FragmentActivity) host.top()).getSupportFragmentManager());
        host.step();
        host.tap("确定");
        assertTrue(note.isConfirm());
        com.evriza.mcall2.fragment.LiveBottomSheetDialogFragment sounds = new com.evriza.mcall2.fragment.LiveBottomSheetDialogFragment();
        sounds.show(((android.support.v4.app.FragmentActivity) host.top()).getSupportFragmentManager(), "sounds");
        host.step();
        host.click("ll_breath");
        assertTrue(host.view("iv_breath").isSelected());
        // Posting ZegoEvent 27 on the default EventBus is what clears iv_breath's selection, as
        // the check after the step shows.
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.evriza.mcall2.entity.event.ZegoEvent(27)); // the effect has played
        host.step();
        assertFalse(host.view("iv_breath").isSelected());
        // the welcome board
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.evriza.mcall2.entity.event.MessageEvent("live_welcome", "503",
                String.valueOf(room().CurrentLiveID)));
        // The live_welcome MessageEvent, carrying the room id and its CurrentLiveID, opens the
        // welcome setting; saving stores the text as the room's welcome.
        host.waitFor("欢迎语设置");
        host.type("edit_content", "欢迎来到小红的直播间");
        host.click("tv_sure");
        host.waitFor("设置成功");
        assertEquals("欢迎来到小红的直播间", room().welcome);
    }

    /** Picks the radio button with the text. */
    private void choose(String text) {
        // Every window the host knows is searched, so an option in a dialog's window is found as
        // well as one in the activity.
        for (android.view.View w : host.windows()) {
            android.widget.RadioButton option = radio(w, text);
            if (option != null) {
                option.performClick();
                host.step();
                return;
            }
        }
        // A missing option fails the test with its text instead of going on with nothing clicked.
        throw new AssertionError("no option " + text);
    }

    private static android.widget.RadioButton radio(android.view.View v, String text) {
        // Depth-first: returns the first RadioButton whose text equals the given one exactly, or
        // null if the tree has none.
        if (v instanceof android.widget.RadioButton && text.equals(String.valueOf(((android.widget.RadioButton) v).getText()))) {
            return (android.widget.RadioButton) v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.widget.RadioButton found = radio(((android.view.ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** A second client: a plain HTTP call to the backend stand-in. */
    private JSONObject call(String method, String... kv) throws Exception {
        // kv alternates key and value, as in every call here, and the parsed answer is returned to
        // the caller.
        return Host.post(backend, method, kv);
    }
}

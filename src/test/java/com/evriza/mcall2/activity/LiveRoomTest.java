/*
 * Robolectric tests drive the app's live-room screens through a Host UI driver, against a Backend
 * started fresh for each test, and check both what the screen shows and what the backend's State
 * records. Each test reaches a room through enter(), which logs in, taps the live list and waits
 * for the room activity and the live-audio login. A second client acts through call(), which posts
 * raw backend methods with key/value arguments. The runUntil waits poll a condition until it holds
 * or the timeout passes, so assertions wrap them in assertTrue.
 */
package com.evriza.mcall2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.evriza.mcall2.Host;
import com.evriza.mcall2.floatWindow.manager.FloatDataManager;
import com.evriza.mcall2.live.LiveLoginManager;
import com.evriza.mh.R;
import com.hyphenate.easeui.widget.EaseChatInputMenu;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.State;

/** The live room as a listener: 小明 (10001) in 甜甜's room 501, which is on air. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    private Backend backend;
    private Host host;

    @Before
    public void setUp() throws Exception {
        // A new backend for every test, so each test starts from the same seeded accounts and
        // rooms and no balance or audience carries over.
        backend = Backend.start(0);
        host = new Host(backend);
    }

    @After
    public void tearDown() {
        host.close();
        // LiveLoginManager and FloatDataManager are singletons that outlive the test, so the
        // live-room login and the floating-window data must be reset here, or the next test would
        // start already inside a room or folded into a window.
        LiveLoginManager.getInstance().logoutLiveRoom();
        FloatDataManager.getInstance().setmOnlyOneDataBean(null);
        backend.stop();
    }

    /** Logs in through the login screen, then opens the room from the main screen's live list. */
    private LiveActivity enter(String phone, String title) {
        host.login(phone);
        host.tap("直播");
        // The live list loads from the backend, so the room's title is awaited before it can be
        // tapped.
        assertTrue(host.runUntil(() -> shows(title), 10000));
        host.tap(title);
        // Both conditions are needed: the activity can be on top before the live-audio login
        // finishes, and tests that click room controls or expect room messages depend on that
        // login.
        assertTrue(host.runUntil(() -> host.top() instanceof LiveActivity && LiveLoginManager.getInstance().isLoginLiveZego(), 10000));
        return (LiveActivity) host.top();
    }

    private State.Room room() {
        // Room 501 is the room that every enter("…", "深夜电台") call joins, so these assertions read
        // its backend state directly.
        return backend.state.rooms.get(501);
    }

    private boolean shows(String text) {
        // Matches a whole visible text, not a substring, which is why the long explanation check
        // joins all texts first.
        return host.texts().contains(text);
    }

    @Test
    public void enteringJoinsTheRoomItsChatAndItsAudio() throws Exception {
        enter("13800000001", "深夜电台");
        assertTrue(shows("深夜电台"));
        assertTrue(shows("在线1人"));
        assertTrue(room().audience.contains(10001));
        // ImRooms may fail while the chat join is pending; quietly turns that into null,
        // String.valueOf gives "null", and polling continues until the room id live501 is listed.
        assertTrue(host.runUntil(() -> String.valueOf(quietly("ImRooms")).contains("live501"), 5000));
    }

    @Test
    public void aChatMessageGoesToTheRoom() throws Exception {
        enter("13800000001", "深夜电台");
        // The second client logs into chat as 80010003 and joins live501 so it can read what the
        // app sends and post its own reply.
        assertTrue(call("ImLogin", "UserName", "80010003", "Password", "hxpw10003").getBoolean("ReturnStatus"));
        assertTrue(call("ImJoinRoom", "UserName", "80010003", "RoomId", "live501").getBoolean("ReturnStatus"));
        host.click("edit_msgContent");
        EditText input = ((EaseChatInputMenu) host.view("comment_menu")).getChatPrimaryMenu().getEditText();
        // Whitespace-only input is rejected with a toast and nothing is sent.
        input.setText("   ");
        host.tap("发送");
        assertEquals("发送内容不能为空！", host.toast());
        input.setText("主播晚上好");
        host.tap("发送");
        assertTrue(host.runUntil(() -> shows("主播晚上好"), 5000));
        // Polling from 0 returns the whole room history; the app's message is expected last.
        JSONArray got = call("ImPoll", "UserName", "80010003", "After", "0").getJSONObject("Data").getJSONArray("Messages");
        assertEquals("主播晚上好", got.getJSONObject(got.length() - 1).getJSONObject("Body").getString("Text")); // after the seed's mount message
        // 阿强's answer shows on the public screen and is kept for the room
        call("ImSend", "UserName", "80010003", "Message", new JSONObject().put("To", "live501").put("ChatType", "ChatRoom")
                .put("Type", "TXT").put("Body", new JSONObject().put("Text", "晚上好"))
                .put("Attrs", new JSONObject().put("mainType", 300).put("subType", 1)
                        .put("user", "{\"UserID\":\"10003\",\"NickName\":\"阿强\",\"RoomRole\":1}")
                        .put("roomInfo", "{\"atUserArray\":[]}")).toString());
        assertTrue(host.runUntil(() -> shows("晚上好") && shows("阿强"), 5000));
        // The room's message cache holds the received reply as its first entry, so the room keeps
        // other users' messages for later display.
        assertEquals("晚上好", ((com.hyphenate.chat.EMTextMessageBody) FloatDataManager.getInstance().getRoomCacheMessages()
                .get(0).getBody()).getMessage());
    }

    @Test
    public void aGiftIsPaidFromTheBalance() {
        // With 20 coins and a gift costing 1, the balance goes 20 to 19 and the room records a
        // contribution of 1 for user 10001.
        backend.creditCoins("10001", 20);
        enter("13800000001", "深夜电台");
        host.click("img_gift");
        // The panel shows the balance with one decimal place, so 20 coins read as 20.0.
        assertTrue(host.runUntil(() -> shows("玫瑰") && shows("20.0声币"), 5000));
        host.click("tv_send");
        assertTrue(host.runUntil(() -> "赠送成功".equals(host.toast()), 5000));
        assertEquals(19, backend.state.accounts.get(10001).coins, 0.001);
        assertEquals(1, room().contributions.get(10001), 0.001);
        assertTrue(host.runUntil(() -> shows("送给主播玫瑰"), 5000));
        assertTrue(host.runUntil(() -> shows("19.0声币"), 5000)); // the gift panel shows the balance left
    }

    @Test
    public void aGiftBeyondTheBalanceAsksForARecharge() {
        enter("13800000001", "深夜电台");
        host.click("img_gift");
        assertTrue(host.runUntil(() -> shows("玫瑰"), 5000));
        host.click("tv_send");
        // Checked at once, without waiting: the balance check happens in the app before any
        // backend call, so no contribution is recorded.
        assertTrue(shows("您的余额已不足，请充值后再试试吧"));
        assertTrue(room().contributions.isEmpty());
        host.tap("去充值");
        // Either balance screen is accepted as the recharge destination.
        assertTrue(host.runUntil(() -> host.top() instanceof MyBalanceActivity || host.top() instanceof ViewUrlActivity, 5000));
    }

    @Test
    public void aLuckyGiftIsPaidAndMayPayBack() {
        backend.creditCoins("10001", 20);
        enter("13800000001", "深夜电台");
        host.click("img_gift");
        assertTrue(host.runUntil(() -> shows("幸运星"), 5000));
        host.click("iv_ask");
        assertTrue(shows("幸运礼物说明"));
        assertTrue(String.join("\n", host.texts()).contains("每次赠送幸运礼物都有机会爆出2~5倍声币奖励，奖励直接发放到余额。"));
        // Closes the explanation dialog so that the gift list can be tapped again.
        host.click("tv_sure_pay");
        host.tap("幸运星");
        host.click("tv_send");
        assertTrue(host.runUntil(() -> "赠送成功".equals(host.toast()), 5000));
        double coins = backend.state.accounts.get(10001).coins;
        // The lucky gift costs 5, so 20 drops to 15; a payback of 2 to 5 times 5 adds 10, 15, 20
        // or 25, giving 25, 30, 35 or 40, while no payback leaves 15.
        assertTrue(coins == 15 || coins == 25 || coins == 30 || coins == 35 || coins == 40);
        assertEquals(5, room().contributions.get(10001), 0.001);
    }

    /**
     * Returns null on any failure, so polling lambdas can retry instead of ending the test with an
     * exception.
     */
    private JSONObject quietly(String method, String... kv) {
        try {
            return call(method, kv);
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void followingTheHostTellsTheRoom() {
        enter("13800000001", "深夜电台");
        host.click("img_authorAttention");
        assertTrue(host.runUntil(() -> "关注成功".equals(host.toast()), 5000));
        // User 10004 is the room's host; the follow is stored on the follower's account.
        assertTrue(backend.state.accounts.get(10001).follows.containsKey(10004));
        // The follow button is removed once the follow succeeds.
        assertFalse(host.has("img_authorAttention"));
        assertTrue(host.runUntil(() -> shows("关注了主播"), 5000));
    }

    @Test
    public void theUserCardFollowsAndMentionsItsUser() {
        enter("13800000001", "深夜电台");
        host.click("img_authorAvatar");
        // The host's card shows their number 80010004; opening it loads from the backend, hence
        // the wait.
        assertTrue(host.runUntil(() -> shows("考米号：80010004"), 5000));
        host.click("tv_attention");
        assertTrue(host.runUntil(() -> "关注成功".equals(host.toast()), 5000));
        assertTrue(backend.state.accounts.get(10001).follows.containsKey(10004));
        host.click("tv_at");
        EditText input = ((EaseChatInputMenu) host.view("comment_menu")).getChatPrimaryMenu().getEditText();
        // The card's mention button prefills the chat input with an @ of the host's name.
        assertTrue(input.getText().toString().contains("@甜甜"));
    }

    @Test
    public void theGiftRankListsTheRoomsContributors() throws Exception {
        backend.creditCoins("10003", 30);
        // The second client logs in as user 10003 and, with 30 credited coins, sends two of gift 2
        // to the host in room 501, so the rank has a contributor before the listener enters.
        String token = call("UserLoginByUserName", "AccountID", "13800000003", "Password", "pass1234", "LoginType", "1")
                .getJSONObject("Data").getString("RegisterCode");
        assertTrue(call("SendGift", "Token", token, "TargetID", "10004", "AutoID", "2", "BuyNum", "2",
                "GiftType", "3", "SourceType", "501", "ID", "9001").getBoolean("ReturnStatus"));
        enter("13800000001", "深夜电台");
        host.click("tv_giftTitle");
        assertTrue(host.runUntil(() -> host.top() instanceof LiveContriButeActivity && shows("阿强"), 5000));
        // The listener gave nothing, so their own row shows the not-ranked text.
        assertTrue(shows("本场未上榜"));
    }

    @Test
    public void leavingTheRoomEndsItsChatAndAudio() {
        enter("13800000001", "深夜电台");
        host.click("img_closeLive");
        host.tap("离开房间");
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 5000));
        // Leaving removes the user from the backend audience and ends the live-audio login.
        assertFalse(room().audience.contains(10001));
        assertFalse(LiveLoginManager.getInstance().isLoginLiveZego());
    }

    @Test
    public void theRoomFoldsIntoAFloatingWindowAndComesBack() {
        enter("13800000001", "深夜电台");
        host.click("img_closeLive");
        host.tap("收起直播间");
        assertTrue(host.runUntil(() -> "暂不能收起直播间！".equals(host.toast()), 5000)); // the user allows it in the settings
        // The first fold was refused and the room stayed open, so the menu is opened again to
        // retry.
        host.click("img_closeLive");
        host.tap("收起直播间");
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 5000));
        // Folding keeps both the live-audio login and the audience seat; only the screen changes,
        // and tapping the title restores the room.
        assertTrue(LiveLoginManager.getInstance().isLoginLiveZego());
        assertTrue(room().audience.contains(10001));
        host.tap("深夜电台");
        assertTrue(host.runUntil(() -> host.top() instanceof LiveActivity && shows("深夜电台"), 5000));
    }

    @Test
    public void theRoomCanBeReported() {
        enter("13800000001", "深夜电台");
        host.click("img_closeLive");
        host.tap("举报房间");
        // The report screen names the room's host in its heading.
        assertTrue(host.runUntil(() -> host.top() instanceof ReportActivity && shows("举报甜甜直播间"), 5000));
    }

    @Test
    public void applyingForASeatAndWithdrawing() {
        enter("13800000001", "深夜电台");
        host.click("img_line");
        host.tap("申请连麦");
        // applied once the backend has it and the room has its answer (the loading sign is gone)
        assertTrue(host.runUntil(() -> room().applications.contains(10001) && !host.has("progress_wheel"), 5000));
        host.click("img_line");
        host.tap("取消申请");
        // Withdrawing removes the application from the backend, not only from the screen.
        assertTrue(host.runUntil(() -> !room().applications.contains(10001), 5000));
    }

    /** The host's invitation (a room message from 甜甜's client) is accepted: 小明 takes seat 1. */
    private void takeASeat() throws Exception {
        enter("13800000001", "深夜电台");
        // the room's messages reach the app once it has joined the live-audio room
        assertTrue(host.runUntil(() -> LiveLoginManager.getInstance().isLoginLiveZego(), 5000));
        // The message content is JSON whose data field is itself a JSON string, hence the escaped
        // quotes; it names user 10001 as the one invited.
        call("ZegoRoomSend", "RoomID", "live501", "UserID", "10004", "UserName", "甜甜",
                "Content", "{\"type\":1010,\"data\":\"{\\\"UserID\\\":\\\"10001\\\"}\"}");
        assertTrue(host.runUntil(() -> shows("接受"), 5000));
        host.tap("接受");
        // Both the backend seat and the seat-1 label must update before the seat counts as taken.
        assertTrue(host.runUntil(() -> room().seatOf(10001) == 1 && seat1("小明"), 5000));
    }

    private boolean seat1(String name) {
        // getText returns a CharSequence, so contentEquals compares it with the name.
        return name.contentEquals(((android.widget.TextView) host.view("tv_firstName")).getText());
    }

    @Test
    public void acceptingTheHostsInvitationTakesASeat() throws Exception {
        takeASeat();
        // Taking a seat makes the live-audio client start publishing.
        assertTrue(LiveLoginManager.getInstance().getZegoLiveRoom().isPublishing());
    }

    @Test
    public void theMicOnASeatTurnsOffAndOn() throws Exception {
        takeASeat();
        host.click("img_firstAvatar");
        host.tap("关闭麦克风");
        assertTrue(host.runUntil(() -> "已闭麦".equals(host.toast()), 5000));
        // Turning the mic off updates both the backend's mic-off set and the local microphone.
        assertTrue(room().micOff.contains(10001));
        assertFalse(LiveLoginManager.getInstance().getZegoLiveRoom().isMicEnabled());
        host.run(600); // a second tap within half a second counts as a double click
        host.click("img_firstAvatar");
        host.tap("打开麦克风");
        assertTrue(host.runUntil(() -> "已开麦".equals(host.toast()), 5000));
        assertFalse(room().micOff.contains(10001));
    }

    @Test
    public void leavingTheSeatTellsTheRoom() throws Exception {
        takeASeat();
        host.click("img_firstAvatar");
        host.tap("下麦");
        // The seat label goes back to its empty-seat text at once, without waiting on the backend.
        assertTrue(seat1("一号麦"));
        assertFalse(LiveLoginManager.getInstance().getZegoLiveRoom().isPublishing());
        // The poll reads room messages as host 10004; the type sits inside a nested JSON string,
        // so it is matched with escaped quotes.
        assertTrue(host.runUntil(() -> String.valueOf(quietly("ZegoRoomPoll", "RoomID", "live501", "UserID", "10004"))
                .contains("\\\"type\\\":1002"), 5000));
    }

    /** 阿强 holds seat 1; 月半 takes seat 2 as 小明 comes in, so only her stream names it yet. */
    @Test
    public void aSeatTakenAsTheListenerEntersShowsItsUser() throws Exception {
        String token = call("UserLoginByUserName", "AccountID", "13800000003", "Password", "pass1234", "LoginType", "1")
                .getJSONObject("Data").getString("RegisterCode");
        // User 10003 joins room 501 and accepts a seat, then stream updates place 10003 at index 1
        // and 10005 at index 2.
        assertTrue(call("GetLiveDetail", "Token", token, "LiveID", "501").getBoolean("ReturnStatus"));
        assertTrue(call("AcceptConnect", "Token", token, "LiveID", "501").getBoolean("ReturnStatus"));
        call("ZegoStreamUpdate", "RoomID", "live501", "UserID", "10003", "UserName", "阿强", "StreamID", "10003_501",
                "ExtraInfo", "{\"UserID\":\"10003\",\"NickName\":\"阿强\",\"DataUrl\":\"\",\"Index\":1}", "Added", "1");
        call("ZegoStreamUpdate", "RoomID", "live501", "UserID", "10005", "UserName", "月半", "StreamID", "10005_501",
                "ExtraInfo", "{\"UserID\":\"10005\",\"NickName\":\"月半\",\"DataUrl\":\"\",\"Index\":2}", "Added", "1");
        enter("13800000001", "深夜电台");
        // Gives the room time to read the streams; the seat labels are then checked once.
        host.run(1000);
        assertTrue(seat1("阿强"));
        assertEquals("月半", String.valueOf(((android.widget.TextView) host.view("tv_secondName")).getText()));
    }

    @Test
    public void aLockedRoomAsksForItsPassword() {
        host.login("13800000001");
        host.tap("直播");
        assertTrue(host.runUntil(() -> shows("唱歌交友"), 10000));
        host.tap("唱歌交友");
        assertTrue(host.runUntil(() -> host.has("edit_passWord"), 5000));
        // Confirm stays disabled while the password field is empty.
        assertFalse(host.view("txt_sure").isEnabled());
        host.type("edit_passWord", "0000");
        host.click("txt_sure");
        // A wrong password shows a toast and leaves the user on the main screen.
        assertTrue(host.runUntil(() -> "房间密码错误".equals(host.toast()), 5000));
        assertTrue(host.top() instanceof MainActivity);
        host.tap("唱歌交友");
        assertTrue(host.runUntil(() -> host.has("edit_passWord"), 5000));
        host.type("edit_passWord", "1234");
        host.click("txt_sure");
        assertTrue(host.runUntil(() -> host.top() instanceof LiveActivity && shows("唱歌交友"), 5000));
        // The right password opens room 502 and adds the user to its audience.
        assertTrue(backend.state.rooms.get(502).audience.contains(10001));
    }

    /** Taps an item of the room's event banner (the lucky treasure or the box) by its picture. */
    private void tapEvent(String idName) {
        android.view.View v = host.view(idName);
        // The picture itself has no click listener, so the loop climbs to the nearest ancestor
        // that has one.
        while (!v.hasOnClickListeners()) {
            v = (android.view.View) v.getParent();
        }
        v.performClick();
        // Runs the work the click posted before the test continues.
        host.step();
    }

    @Test
    public void theLuckyTreasureDrawIsPaidAndRecorded() {
        backend.creditCoins("10001", 25);
        enter("13800000001", "深夜电台");
        // The treasure pool starts at 500 coins.
        assertTrue(host.runUntil(() -> shows("500声币"), 5000));
        tapEvent("iv_lucky_treasure");
        assertTrue(host.runUntil(() -> shows("抽奖1次") && shows("10声币"), 5000));
        host.click("ll_prizeFirst");
        host.tap("确定");
        assertTrue(host.runUntil(() -> shows("本次未抽中哦,攒攒手气再试试吧") || shows("恭喜获得本轮510声币幸运宝藏"), 5000));
        double coins = backend.state.accounts.get(10001).coins;
        // A draw costs 10, so 25 becomes 15 on a loss; a win pays the pool of 510, giving 15 + 510
        // = 525.
        assertTrue(coins == 15 || coins == 525);
        host.tap("确定");
        // After a loss the stake has grown the pool from 500 to 510; after a win the pool is
        // emptied to 0.
        assertTrue(host.runUntil(() -> shows(coins == 15 ? "510" : "0"), 5000)); // the pool, reloaded
        host.click("iv_records");
        assertTrue(host.runUntil(() -> shows("投入10声币"), 5000));
    }

    @Test
    public void theLuckyTreasureAsksForARechargeBeyondTheBalance() {
        enter("13800000001", "深夜电台");
        assertTrue(host.runUntil(() -> shows("500声币"), 5000));
        tapEvent("iv_lucky_treasure");
        assertTrue(host.runUntil(() -> shows("抽奖1次"), 5000));
        host.click("ll_prizeFirst");
        // Without coins the draw is refused at once, before any backend call.
        assertTrue(shows("您的余额已不足，请充值后再试试吧"));
        host.click("iv_rules");
        assertTrue(host.runUntil(() -> shows("参与方式"), 5000));
    }

    @Test
    public void theBoxEventOpensABoxForPoints() {
        backend.creditPoints("10001", 10);
        enter("13800000001", "深夜电台");
        // Started after entering, so the event appears while the room is open.
        backend.startBoxEvent();
        assertTrue(host.runUntil(() -> host.has("iv_activity"), 5000));
        // the user swipes the event banner to the box, after the lucky treasure
        ((BGABanner) host.view("fl_activity_entrance").findViewById(R.id.banner)).getViewPager().setCurrentItem(1);
        // The open box shows no countdown.
        assertFalse(host.has("tv_time")); // the box is open: no countdown shows
        tapEvent("iv_activity");
        assertTrue(host.runUntil(() -> host.top() instanceof OpenBoxDetailActivity && shows("开启宝箱（10积分/次）"), 5000));
        host.click("btn_open");
        assertTrue(host.runUntil(() -> shows("恭喜你获得氛围礼物x1") || shows("恭喜你获得氛围礼物x5"), 5000));
        // Opening costs 10 points, so 10 becomes 0, and at least one atmosphere gift is added.
        assertEquals(0, backend.state.accounts.get(10001).points);
        assertTrue(backend.state.accounts.get(10001).atmGifts > 0);
        host.click("tv_sure_pay");
        assertTrue(host.runUntil(() -> shows("小明"), 5000)); // the wins going round, reloaded
    }

    @Test
    public void theLiveRanksShowTheHosts() throws Exception {
        enter("13800000001", "深夜电台");
        // The rank screen is started directly with an Intent instead of through the room's
        // controls.
        host.start(new Intent(host.app, LivePopularityListActivity.class));
        assertTrue(host.runUntil(() -> shows("收礼榜") && shows("人气榜"), 5000));
        // The host of room 501 is expected with 520 charm, the gifts she received today.
        assertTrue(host.runUntil(() -> shows("甜甜") && shows("魅力值 520"), 5000)); // the gifts she received today
        host.scrollTo("魅力值 20"); // the fourth host, in a row of her own
        assertTrue(shows("04") && shows("关注ta"));
    }

    @Test
    public void theHostSeesWhoIsInTheRoom() throws Exception {
        // User 10001 joins room 503 through the API, so the host of 503, who logs in next, has
        // someone in the audience.
        String token = call("UserLoginByUserName", "AccountID", "13800000001", "Password", "pass1234", "LoginType", "1")
                .getJSONObject("Data").getString("RegisterCode");
        assertTrue(call("GetLiveDetail", "Token", token, "LiveID", "503").getBoolean("ReturnStatus"));
        host.login("13800000002");
        host.tap("直播");
        // This control opens the logged-in user's own room as its host.
        host.click("iv_live");
        assertTrue(host.runUntil(() -> host.top() instanceof LiveActivity, 10000));
        host.click("tv_onlineNum");
        // The online list opened from the count shows user 10001's nickname.
        assertTrue(host.runUntil(() -> host.top() instanceof LiveOnlineListActivity && shows("小明"), 5000));
    }

    /** A second client: a plain HTTP call to the backend stand-in. */
    private JSONObject call(String method, String... kv) throws Exception {
        // Arguments alternate key, value.
        return Host.post(backend, method, kv);
    }
}

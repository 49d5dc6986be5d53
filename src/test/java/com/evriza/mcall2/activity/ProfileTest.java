/*
 * Tests one's own profile, its editor, and other users' profiles. Helpers chain the navigation:
 * openMyProfile goes from the Me tab to MyInformationActivity, openEditor continues to
 * EditUserInfoActivity, and editText goes one level deeper to SetEditTextActivity.
 * openProfileBySearch reaches UserInfoActivity through SearchActivity. Each test drives these
 * screens with Host and checks the server account through account(id) or the toasts shown. drag
 * builds a slow touch drag to turn a picker wheel.
 */
package com.evriza.mcall2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evriza.mcall2.Host;
import com.evriza.mcall2.util.FileUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;
import backend.State;

/** One's own profile (voice intro, photo), editing it, and another user's profile with its actions. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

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

    /**
     * This looks up the server-side account by its id as a String, such as "10001".
     */
    private State.Account account(String id) {
        return backend.state.account(id);
    }

    /** The Me tab's head opens one's own profile. */
    private void openMyProfile(String phone) {
        host.login(phone);
        host.tap("我的");
        host.click("rl_base_info");
        host.waitForScreen(MyInformationActivity.class);
        // The account's meterNo appearing on screen is the sign that the profile has loaded.
        host.waitFor(backend.state.byPhone(phone).meterNo);
    }

    /** Searches a user by nickname on the search screen (the home page's search button) and opens the profile. */
    private void openProfileBySearch(String nickName, String userId) {
        host.click("iv_search");
        host.waitForScreen(SearchActivity.class);
        host.type("edit", nickName);
        host.enter("edit");
        // Results show the number after the "考米号：" prefix; waiting for it ensures rl_main belongs
        // to the right user.
        host.waitFor("考米号：" + account(userId).meterNo);
        host.click("rl_main");
        host.waitForScreen(UserInfoActivity.class);
    }

    @Test
    public void myProfileShowsMyCardAndCopiesMyNumber() {
        openMyProfile("13800000001");
        assertTrue(host.texts().contains("80010001"));
        host.click("tv_copy_num");
        assertEquals("考米号复制成功！", host.toast());
    }

    @Test
    public void theVoiceIntroIsRecordedAndUploaded() throws Exception {
        openMyProfile("13800000001");
        host.click("rl_sound");
        host.waitForScreen(RecorderActivity.class);
        host.click("btn_record");
        // The two btn_record presses are 5600 apart, which is why the recorded length checked
        // below is at least 5.
        host.run(5600);
        host.click("btn_record");
        // the microphone's recording, which the recorder wrote
        try (FileOutputStream out = new FileOutputStream(new File(FileUtils.getCacheDirectory(host.app), "voice_show.m4a"))) {
            // btn_upload reads voice_show.m4a from the cache directory, so the file must exist
            // before the upload; it holds 64 zero bytes.
            out.write(new byte[64]);
        }
        host.click("btn_upload");
        host.waitFor("声音秀上传成功");
        assertNotNull(account("10001").voiceUrl);
        assertTrue(account("10001").voiceLength >= 5);
    }

    @Test
    public void aPhotoFromTheAlbumIsCroppedAndUploadedForReview() throws Exception {
        openMyProfile("13800000001");
        host.click("iv_head_view");
        host.tap("从相册选择"); // the gallery hands back a picture, wider than high
        host.waitFor("上传照片成功，请等待管理员审核！");
        assertNotNull(account("10001").waitAuditDataUrl);
    }

    /** From one's own profile to the editor, then to the editor of one text (nickname or signature). */
    private void editText(String row, String text) {
        host.click(row);
        host.waitForScreen(SetEditTextActivity.class);
        host.type("edit_text", text);
        host.click("txt_right");
        host.waitForScreen(EditUserInfoActivity.class);
    }

    /** Drags a picker wheel up by about the given rows, as a finger does. */
    private void drag(String picker, int rows) {
        View wheel = host.view(picker);
        // Each row counts as a fifth of the wheel's height but at least 80 pixels. For example, a
        // height of 500 gives 100 per row, so 3 rows is 300; a height of 200 gives 40, which is
        // raised to 80, so 3 rows is 240.
        float dy = rows * Math.max(wheel.getHeight() / 5f, 80);
        long t = SystemClock.uptimeMillis();
        // The finger presses at y=400 and moves up by dy, with the events 1000 ms apart, so the
        // drag is slow and not a fling.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, 400 - dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, 400 - dy, 0));
        host.step();
    }

    private void openEditor(String phone) {
        openMyProfile(phone);
        host.click("img_edit");
        host.waitForScreen(EditUserInfoActivity.class);
        host.waitFor(backend.state.byPhone(phone).meterNo);
    }

    @Test
    public void aNewNicknameIsSavedAndAnEmptyOneIsNot() {
        openEditor("13800000001");
        editText("rl_name", "明仔");
        host.waitFor("资料修改成功");
        assertEquals("明仔", account("10001").nickName);
        editText("rl_name", "");
        // An empty nickname shows "未填写" in the row, but it is not sent, so the server keeps "明仔"
        // after a fixed wait.
        assertTrue(host.texts().contains("未填写"));
        host.run(500);
        assertEquals("明仔", account("10001").nickName);
    }

    @Test
    public void signatureBirthdayAndPlaceAreSaved() {
        openEditor("13800000001");
        editText("rl_signature", "喜欢听别人讲故事");
        host.waitFor("资料修改成功");
        assertEquals("喜欢听别人讲故事", account("10001").myTips);
        host.click("rl_birthday");
        ((DatePickerDialog) host.top().getFragmentManager().findFragmentByTag("")).onDayOfMonthSelected(1996, 4, 20);
        host.click("mdtp_ok");
        assertTrue(host.runUntil(() -> "1996-05-20".equals(account("10001").birthday), 5000));
        host.click("rl_location");
        // Turning the second wheel by three rows moves the city off the seed's "深圳"; the label
        // then shows province and city joined with no separator.
        drag("downPicker", 3);
        host.click("btn_sure");
        assertTrue(host.runUntil(() -> !"深圳".equals(account("10001").city), 5000));
        assertTrue(host.texts().contains(account("10001").province + account("10001").city));
    }

    @Test
    public void aVerifiedHostCannotChangeBirthdayOrPlace() {
        // Account 13800000002 is 10002, whose identity and location are verified, so both rows
        // refuse with toasts and the city stays "广州".
        openEditor("13800000002");
        host.click("rl_birthday");
        assertEquals("已身份认证，不可修改。", host.toast());
        host.click("rl_location");
        assertEquals("所在地已经认证，不可修改。", host.toast());
        assertEquals("广州", account("10002").city);
    }

    @Test
    public void aNewAvatarIsCroppedAndWaitsForReview() throws Exception {
        openEditor("13800000001");
        host.click("rl_avatar");
        // the gallery hands back a picture, which is cropped
        assertTrue(host.runUntil(() -> host.top() instanceof SelectPictureActivity
                && new File(FileUtils.getCacheDirectory(host.app), "avatar.jpg").exists(), 10000));
        host.click("btn_upload");
        host.waitForScreen(EditUserInfoActivity.class);
        host.waitFor("审核中");
        assertNotNull(account("10001").waitAuditDataUrl);
    }

    @Test
    public void anotherUserIsFollowedAndUnfollowedAndGivenAGift() {
        // With 20 coins credited, one rose takes the balance from 20.0 to 19.0.
        backend.creditCoins("10001", 20);
        host.login("13800000001");
        openProfileBySearch("小红", "10002");
        host.waitFor("80010002");
        host.click("rl_attention");
        host.waitFor("关注成功");
        assertEquals("已关注", String.valueOf(((android.widget.TextView) host.view("btn_attention")).getText()));
        assertTrue(account("10001").follows(account("10002")));
        // The followed user's NewFans unread count rises to 1 on the server.
        assertEquals(Integer.valueOf(1), account("10002").unread.get("NewFans"));
        host.click("rl_attention");
        host.waitFor("已取消关注");
        assertFalse(account("10001").follows(account("10002")));
        host.click("rl_send_gift");
        host.waitFor("声币：20.0");
        host.waitFor("玫瑰");
        host.click("btn_changeBg");
        host.waitFor("声币：19.0");
        // Received gifts are keyed by the goods id "101", each with a count of 1.
        assertEquals(1, account("10002").giftsReceived.get("101").get("count"));
    }

    @Test
    public void blockingAsksFirstAndThenForbidsFollowing() {
        host.login("13800000001");
        openProfileBySearch("小红", "10002");
        host.waitFor("80010002");
        host.click("iv_right");
        host.tap("加入黑名单");
        host.waitFor("温馨提示");
        host.tap("确定");
        host.waitFor("已加入黑名单");
        // Blocks are keyed by the Integer user id, so 10002 is an int here, not "10002".
        assertTrue(account("10001").blocks.containsKey(10002));
        host.click("rl_attention");
        host.waitFor("你已将对方拉黑，无法关注");
        host.click("iv_right");
        host.tap("移除黑名单");
        host.waitFor("已移出黑名单");
        assertFalse(account("10001").blocks.containsKey(10002));
    }

    @Test
    public void aReportNeedsAReasonAndOtherNeedsWords() {
        host.login("13800000001");
        openProfileBySearch("小红", "10002");
        host.waitFor("80010002");
        host.click("iv_right");
        host.tap("举报该用户");
        host.waitForScreen(ReportActivity.class);
        host.waitFor("骚扰谩骂");
        // btn_sure stays disabled with no reason picked, and picking "其他" alone leaves it
        // disabled; only a listed reason such as "骚扰谩骂" enables it.
        assertFalse(host.view("btn_sure").isEnabled());
        host.tap("其他");
        assertFalse(host.view("btn_sure").isEnabled());
        host.tap("骚扰谩骂");
        assertTrue(host.view("btn_sure").isEnabled());
        host.type("edit_report", "半夜反复打扰");
        host.click("btn_sure");
        host.waitFor("举报成功，我们会尽快处理");
        host.waitForScreen(UserInfoActivity.class);
        // Exactly one complaint is stored, naming target 10002 and the reason that was picked.
        assertEquals(1, backend.state.complaints.size());
        assertEquals(10002, backend.state.complaints.get(0).get("Target"));
        assertEquals("骚扰谩骂", backend.state.complaints.get(0).get("Reason"));
    }

    @Test
    public void oneSharesOnesOwnProfile() {
        host.login("13800000001");
        // MCallHelper opens one's own profile directly by user id, without going through search.
        com.evriza.mcall2.util.MCallHelper.toUserInfoActivity(host.top(), "10001", "动态");
        host.waitForScreen(UserInfoActivity.class);
        host.waitFor("80010001");
        host.click("iv_right");
        host.waitFor("QQ空间");
        host.tap("微信");
        // No app can take the share in Robolectric, so the app shows its toast asking for the
        // matching app.
        host.waitFor("请安装对应的应用");
    }

    @Test
    public void aLockedUsersProfileShowsTheNoticeAndCloses() {
        host.login("13800000001");
        openProfileBySearch("大鹏", "10009"); // locked in the seed
        host.waitFor("确定");
        // Confirming the lock notice closes the profile, and the search screen comes back on top.
        host.click("tv_sure");
        assertTrue(host.runUntil(() -> host.top() instanceof SearchActivity, 5000));
    }

    @Test
    public void giftsReceivedShowOnTheProfileAndTheirPage() {
        // Three of one gift give the total "收到的礼物 3", yet the grid has a single cell, one per kind
        // of gift.
        backend.state.receiveGift(account("10002"), Backend.obj("AutoID", 7, "GoodsName", "玫瑰", "SmallUrl", "img/rose.png"), 3);
        host.login("13800000001");
        openProfileBySearch("小红", "10002");
        host.waitFor("收到的礼物 3");
        host.click("rl_gift");
        host.waitForScreen(FriendGiftActivity.class);
        assertTrue(host.runUntil(() -> ((android.widget.GridView) host.view("grid_gift")).getCount() == 1, 5000));
    }
}

package com.evriza.mcall2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.evriza.mcall2.Host;
import com.evriza.mcall2.activity.loginAndRegister.LoginActivity;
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

    private void login(String phone) {
        host.start(new Intent(host.app, LoginActivity.class));
        host.type("edit_account", phone);
        host.type("edit_pwd", "pass1234");
        host.click("btn_login");
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 10000));
    }

    private void waitFor(String text) {
        assertTrue("no " + text + " in " + host.texts() + " / " + host.toast(),
                host.runUntil(() -> host.texts().contains(text) || text.equals(host.toast()), 10000));
    }

    private void waitForScreen(Class<? extends Activity> screen) {
        assertTrue("on " + host.top(), host.runUntil(() -> screen.isInstance(host.top()), 10000));
    }

    private State.Account account(String id) {
        return backend.state.account(id);
    }

    /** The Me tab's head opens one's own profile. */
    private void openMyProfile() {
        login("13800000001");
        host.tap("我的");
        host.click("rl_base_info");
        waitForScreen(MyInformationActivity.class);
        waitFor("广东深圳");
    }

    /** Searches users by text on the search screen (the home page's search button) and opens the first. */
    private void openProfileBySearch(String text) {
        host.click("iv_search");
        waitForScreen(SearchActivity.class);
        host.type("edit", text);
        ((EditText) host.view("edit")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.step();
        waitFor("考米号：" + account(text).meterNo);
        host.click("rl_main");
        waitForScreen(UserInfoActivity.class);
        waitFor(account(text).meterNo);
    }

    /** A picture (wider than high) as the gallery hands it back. */
    private Uri picture() throws Exception {
        File file = new File(host.app.getCacheDir(), "gallery.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(900, 600, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
        return Uri.fromFile(file);
    }

    @Test
    public void myProfileShowsMyCardAndCopiesMyNumber() {
        openMyProfile();
        assertTrue(host.texts().contains("80010001"));
        host.click("tv_copy_num");
        assertEquals("考米号复制成功！", host.toast());
    }

    @Test
    public void theVoiceIntroIsRecordedAndUploaded() throws Exception {
        openMyProfile();
        host.click("rl_sound");
        waitForScreen(RecorderActivity.class);
        host.click("btn_record");
        host.run(5600);
        host.click("btn_record");
        // the microphone's recording, which the recorder wrote
        try (FileOutputStream out = new FileOutputStream(new File(FileUtils.getCacheDirectory(host.app), "voice_show.m4a"))) {
            out.write(new byte[64]);
        }
        host.click("btn_upload");
        waitFor("声音秀上传成功");
        assertNotNull(account("10001").voiceUrl);
        assertTrue(account("10001").voiceLength >= 5);
    }

    @Test
    public void aPhotoFromTheAlbumIsCroppedAndUploadedForReview() throws Exception {
        openMyProfile();
        host.click("iv_head_view");
        host.tap("从相册选择");
        Activity profile = host.top();
        shadowOf(profile).receiveResult(new Intent(Intent.ACTION_PICK).setType("image/*"), Activity.RESULT_OK,
                new Intent().setData(picture()));
        waitFor("上传照片成功，请等待管理员审核！");
        assertNotNull(account("10001").waitAuditDataUrl);
    }

    /** From one's own profile to the editor, then to the editor of one text (nickname or signature). */
    private void editText(String row, String text) {
        host.click(row);
        waitForScreen(SetEditTextActivity.class);
        host.type("edit_text", text);
        host.click("txt_right");
        waitForScreen(EditUserInfoActivity.class);
    }

    /** Drags a picker wheel up by about the given rows, as a finger does. */
    private void drag(String picker, int rows) {
        View wheel = host.view(picker);
        float dy = rows * Math.max(wheel.getHeight() / 5f, 80);
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, 400 - dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, 400 - dy, 0));
        host.step();
    }

    private void openEditor() {
        openMyProfile();
        host.click("img_edit");
        waitForScreen(EditUserInfoActivity.class);
        waitFor("80010001");
    }

    @Test
    public void aNewNicknameIsSavedAndAnEmptyOneIsNot() {
        openEditor();
        editText("rl_name", "明仔");
        waitFor("资料修改成功");
        assertEquals("明仔", account("10001").nickName);
        editText("rl_name", "");
        assertTrue(host.texts().contains("未填写"));
        host.run(500);
        assertEquals("明仔", account("10001").nickName);
    }

    @Test
    public void signatureBirthdayAndPlaceAreSaved() {
        openEditor();
        editText("rl_signature", "喜欢听别人讲故事");
        waitFor("资料修改成功");
        assertEquals("喜欢听别人讲故事", account("10001").myTips);
        host.click("rl_birthday");
        ((DatePickerDialog) host.top().getFragmentManager().findFragmentByTag("")).onDayOfMonthSelected(1996, 4, 20);
        host.click("mdtp_ok");
        assertTrue(host.runUntil(() -> "1996-05-20".equals(account("10001").birthday), 5000));
        host.click("rl_location");
        drag("downPicker", 3);
        host.click("btn_sure");
        assertTrue(host.runUntil(() -> !"深圳".equals(account("10001").city), 5000));
        assertTrue(host.texts().contains(account("10001").province + account("10001").city));
    }

    @Test
    public void aNewAvatarIsCroppedAndWaitsForReview() throws Exception {
        openEditor();
        host.click("rl_avatar");
        waitForScreen(SelectPictureActivity.class);
        shadowOf(host.top()).receiveResult(new Intent(Intent.ACTION_PICK).setType("image/*"), Activity.RESULT_OK,
                new Intent().setData(picture()));
        host.step();
        host.click("btn_upload");
        waitForScreen(EditUserInfoActivity.class);
        waitFor("审核中");
        assertNotNull(account("10001").waitAuditDataUrl);
    }
}

/*
 * Runs the account flows end to end through the app's own screens. Each test starts on
 * LoginActivity against a fresh backend and types into views by their id names. It then checks the
 * screen on top, the values saved by SpUtils, and the backend's recorded accounts, sessions,
 * tickets and SMS codes. The private helpers chain the steps: login types and submits, logout goes
 * through the "我的" tab and confirms, and signUp walks registration from phone number to profile
 * form. tearDown clears the static SocialSDK.testUser before it closes the host and stops the
 * backend, so a social user set by one test cannot carry into the next.
 */
package com.evriza.mcall2.activity.loginAndRegister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.evriza.mcall2.Host;
import com.evriza.mcall2.activity.BindAccountActivity;
import com.evriza.mcall2.activity.ChangePasswordsActivity;
import com.evriza.mcall2.activity.MainActivity;
import com.evriza.mcall2.activity.SettingActivity;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.util.SpUtils;
import com.elbbbird.android.socialsdk.SocialSDK;
import com.elbbbird.android.socialsdk.model.SocialToken;
import com.elbbbird.android.socialsdk.model.SocialUser;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** Accounts through the app's own screens: log in, register with phone and code, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private Backend backend;
    private Host host;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(0);
        host = new Host(backend);
        host.start(new Intent(host.app, LoginActivity.class));
    }

    @After
    public void tearDown() {
        // SocialSDK.testUser is static, so it must be reset here; otherwise a later test would
        // sign in as this test's social user.
        SocialSDK.testUser = null;
        host.close();
        backend.stop();
    }

    private void login(String password) {
        // The one-argument form always uses the phone number 13800000001.
        login("13800000001", password);
    }

    private void login(String account, String password) {
        host.type("edit_account", account);
        host.type("edit_pwd", password);
        host.click("btn_login");
    }

    private void logout() {
        // Opens the "我的" tab, taps the logout entry, confirms with "yes", then waits for the login
        // screen to return.
        host.tap("我的");
        host.click("tv_logout_user");
        host.click("yes");
        assertTrue(host.runUntil(() -> host.top() instanceof LoginActivity, 10000));
    }

    @Test
    public void loginOpensMainAndSignsIntoChat() {
        login("pass1234");
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 10000));
        // The token saved under "token" must match the one held by the User singleton after login.
        assertEquals(User.getInstance().getUserToken(), SpUtils.getString(host.app, "token"));
        // Chat login follows the main screen, so it is waited on separately. Phone 13800000001
        // signs into chat as 80010001.
        assertTrue(host.runUntil(() -> "80010001".equals(EMClient.getInstance().getCurrentUser()), 5000));
    }

    @Test
    public void loginOpensMainWhenTheUnreadCountsFail() {
        // Making the unread-count request fail checks that a failed unread request does not block
        // the main screen.
        backend.register("GetNewUnReadMsgList", r -> {
            throw new Backend.Fail("系统繁忙");
        });
        login("pass1234");
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 10000));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        login("wrong-one");
        assertTrue(host.runUntil(() -> "密码错误".equals(host.toast()), 10000));
        assertTrue(host.top() instanceof LoginActivity);
    }

    @Test
    public void anEmptyAccountOrAPasswordOutside6To32IsNotSent() {
        host.type("edit_pwd", "pass1234");
        // An empty account keeps the button disabled even when the password is valid.
        assertFalse(host.view("btn_login").isEnabled());
        // "12345" has 5 characters and the next password has 33. Both are outside 6 to 32, so the
        // length toast shows at once.
        login("12345");
        assertEquals("密码长度为6~32位", host.toast());
        login("123456789012345678901234567890123");
        assertEquals("密码长度为6~32位", host.toast());
        // Running 300 ms gives any request time to go out. Account 10001's login counter staying
        // at 0 proves that no request was sent.
        host.run(300);
        assertTrue(host.top() instanceof LoginActivity);
        assertEquals(0, backend.state.accounts.get(10001).logins);
    }

    @Test
    public void aRememberedAccountIsPickedOrDeleted() {
        // Logging in as two accounts in turn fills the remembered-account list. The last one used,
        // 80010001, is filled in after logout.
        login("13800000002", "pass1234");
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 10000));
        logout();
        login("13800000001", "pass1234");
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 10000));
        logout();
        assertEquals("80010001", ((TextView) host.view("edit_account")).getText().toString());
        // iv_down opens the remembered list, and tapping an entry puts it in the account field.
        host.click("iv_down");
        host.tap("80010002");
        assertEquals("80010002", ((TextView) host.view("edit_account")).getText().toString());
        host.click("iv_down");
        // Deleting the first row removes only that account from "login_history"; the other entry
        // stays.
        host.click("iv_delete"); // the first row: 80010001
        assertFalse(SpUtils.getString(host.app, "login_history").contains("80010001"));
        assertTrue(SpUtils.getString(host.app, "login_history").contains("80010002"));
    }

    @Test
    public void phoneAndSmsCodeLogIn() {
        // img_phone switches the login screen to phone and SMS code.
        host.click("img_phone");
        host.type("edit_phone", "13800000003");
        host.click("txt_send_code");
        assertTrue(host.runUntil(() -> "验证码已发送".equals(host.toast()), 10000));
        // The backend accepts "sms:" followed by the phone number as the code for that number.
        host.type("edit_code", "sms:13800000003");
        host.click("btn_login");
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 10000));
        // Phone 13800000003 belongs to account 80010003.
        assertEquals("80010003", User.getInstance().getMeterNo());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() {
        host.click("txt_findPwd");
        host.type("edit_phone", "13800000002");
        host.click("btn_next");
        // The code field appears only after the backend has answered the code request, so the test
        // waits for it.
        assertTrue(host.runUntil(() -> host.has("et_code"), 10000));
        host.type("et_code", "sms:13800000002");
        host.click("btn_code_sure");
        // Accepting the code opens the password screen at once, so no wait is needed.
        assertTrue(host.top() instanceof ChangePasswordsActivity);
        host.type("edit_new_pwd", "newpass99");
        host.type("edit_confirm_pwd", "newpass99");
        host.click("btn_sure");
        assertTrue(host.runUntil(() -> host.top() instanceof LoginActivity, 10000));
        // The new password is read from the backend record found by phone number.
        assertEquals("newpass99", backend.state.byPhone("13800000002").password);
    }

    @Test
    public void aWeChatSignUpCompletesItsProfile() {
        // With testUser set, tapping the social button signs in as this user, which carries an
        // openid and a unionid token.
        SocialSDK.testUser = new SocialUser(SocialUser.TYPE_WECHAT, "微信用户", null, 2, "广东", "广州",
                new SocialToken("openid-1", "union-1"));
        host.click("img_weixin");
        // A new social account goes to AfterRegisterActivity first, then btn_next opens the
        // profile form.
        assertTrue(host.runUntil(() -> host.top() instanceof AfterRegisterActivity, 10000));
        host.click("btn_next");
        assertTrue(host.top() instanceof ThirdLoginCompleteActivity);
        host.click("img_female");
        host.click("edit_birthday");
        // The birthday picker is confirmed with its default date, and the location picker with
        // btn_sure.
        host.tap("确定");
        host.click("layout_location");
        host.click("btn_sure");
        host.type("edit_pwd", "abc12345");
        host.click("btn_finish");
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 10000));
        assertEquals("微信用户", User.getInstance().getNickName());
        // The backend session for the new token must be marked profileDone and must hold the
        // password typed in the form.
        assertTrue(backend.state.session(User.getInstance().getUserToken()).profileDone);
        assertEquals("abc12345", backend.state.session(User.getInstance().getUserToken()).password);
    }

    @Test
    public void weChatLoginReportsTheAppMissing() {
        // Without a testUser the social button keeps LoginActivity on top and only shows a toast
        // naming the app.
        host.click("img_weixin");
        assertTrue(host.top() instanceof LoginActivity);
        assertTrue(host.toast().contains("微信"));
    }

    @Test
    public void logoutEndsTheSession() {
        login("pass1234");
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 10000));
        String token = User.getInstance().getUserToken();
        host.tap("我的");
        host.click("tv_logout_user");
        host.click("yes");
        assertTrue(host.runUntil(() -> host.top() instanceof LoginActivity, 10000));
        // The backend removes the session after the screen changes, so the test polls for it. The
        // saved token must then be empty.
        assertTrue(host.runUntil(() -> backend.state.session(token) == null, 5000));
        assertEquals("", SpUtils.getString(host.app, "token"));
    }

    @Test
    public void signingInElsewhereEndsThisSessionWithANotice() throws Exception {
        login("pass1234");
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 10000));
        assertTrue(host.runUntil(() -> "80010001".equals(EMClient.getInstance().getCurrentUser()), 10000));
        // another device signs in to chat with the same account
        assertTrue(Host.post(backend, "ImLogin", "UserName", "80010001", "Password", "hxpw10001").getBoolean("ReturnStatus"));
        assertTrue(host.runUntil(() -> host.top() instanceof LoginActivity && host.texts().contains(
                "你的账号已在其他平台或被其他用户登录，如果是本人操作，请重新登录。如非本人操作，则密码可能已泄露，建议重新修改密码"), 10000));
        host.tap("重新登录");
        // After "重新登录" is tapped the dialog's message view is gone and the saved token is empty.
        assertFalse(host.has("message"));
        assertEquals("", SpUtils.getString(host.app, "token"));
    }

    @Test
    public void theSettingsChangeThePasswordAndApplyToCancelTheAccount() {
        login("pass1234");
        host.waitForScreen(MainActivity.class);
        host.follow("SettingActivity");
        host.click("rl_changepassword");
        // "wrong99" is a wrong old password, so the first attempt is refused and only the retry
        // with pass1234 changes the backend password.
        host.type("edit_old_pwd", "wrong99");
        host.type("edit_new_pwd", "Newpass77");
        host.type("edit_confirm_pwd", "Newpass77");
        host.click("btn_sure");
        host.waitFor("原密码错误");
        host.type("edit_old_pwd", "pass1234");
        host.click("btn_sure");
        host.waitFor("密码修改成功");
        assertEquals("Newpass77", backend.state.byPhone("13800000001").password);
        host.waitForScreen(SettingActivity.class);
        // Cancelling the account is only an application: the backend records cancelApplied, and
        // the account can still be found by phone.
        host.click("rl_logoutAccount");
        host.click("btn_logout");
        host.tap("确定");
        host.waitFor("注销申请已提交，请等待客服审核");
        assertNotNull(backend.state.byPhone("13800000001").cancelApplied);
    }

    @Test
    public void aWeChatAccountBindsAPhoneWithItsSmsCode() {
        // This account has no phone. The selected img_weixin on the settings screen shows that its
        // binding state has loaded.
        login("80010021", "pass1234"); // 阿飞 signed up by WeChat: no phone
        host.waitForScreen(MainActivity.class);
        host.follow("SettingActivity");
        assertTrue(host.runUntil(() -> host.view("img_weixin").isSelected(), 10000)); // the binding state came
        host.click("rl_bindAccount");
        host.waitForScreen(BindAccountActivity.class);
        host.click("rl_phone");
        host.type("et_phone", "13900000021");
        host.click("tv_sendCode");
        host.waitFor("验证码已发送");
        // "000000" is refused first. Then lastSmsCode reads the code the backend actually sent to
        // this number.
        host.type("et_code", "000000");
        host.click("tv_bind");
        host.waitFor("验证码错误");
        host.type("et_code", backend.lastSmsCode("13900000021"));
        host.click("tv_bind");
        host.waitFor("绑定成功");
        // After binding, the new phone number leads to the same account, 80010021, and the screen
        // shows it as bound.
        assertEquals("80010021", backend.state.byPhone("13900000021").meterNo);
        assertEquals("已绑定", ((TextView) host.view("txt_phone_state")).getText().toString());
    }

    @Test
    public void theAreaCodeIsPickedFromTheServersList() {
        host.click("txt_regist");
        // tv_phone_num opens the area-code list fetched from the backend. Tapping a country
        // returns to RegisterActivity with its code in the field.
        host.click("tv_phone_num");
        assertTrue(host.runUntil(() -> host.texts().contains("马来西亚"), 10000));
        host.tap("马来西亚");
        assertTrue(host.top() instanceof RegisterActivity);
        assertEquals("+60", ((TextView) host.view("tv_phone_num")).getText().toString());
    }

    /** Goes from the login screen through the SMS code to the profile form. */
    private void signUp(String phone, String code) {
        // A null code means the helper types the code the backend last sent to the phone; any
        // other value is typed as given. The invitation code 80010002 names the account that
        // invited the new user.
        host.click("txt_regist");
        host.type("edit_phone", phone);
        host.click("btn_next");
        assertTrue(host.runUntil(() -> host.has("et_code"), 10000));
        host.type("et_code", code == null ? backend.lastSmsCode(phone) : code);
        host.click("btn_code_sure");
        host.type("edit_nick", "小王");
        host.click("btn_next");
        // The profile takes the male choice and the default values of the birthday and location
        // pickers.
        host.click("img_male");
        host.click("edit_birthday");
        host.tap("确定");
        host.click("layout_location");
        host.tap("确定");
        host.type("edit_pwd", "abc12345");
        host.type("edit_invitation_code", "80010002");
        host.click("btn_finish");
    }

    @Test
    public void registerWithPhoneAndCodeOpensMain() {
        signUp("13900000009", null);
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 10000));
        assertEquals("小王", backend.state.byPhone("13900000009").nickName);
        // The inviting account, 10002, must get a ticket of type 1 for the new user's sign-up.
        assertEquals("小王", User.getInstance().getNickName());
        // 小红 invited 小王: she gets a free-call ticket
        assertTrue(backend.state.tickets.stream().anyMatch(t -> t.userId == 10002 && t.ticketType == 1));
    }

    @Test
    public void aWrongCodeIsRefused() {
        // With the wrong code the flow stays on RegisterBaseInfoActivity, and no account exists
        // for the phone afterwards.
        signUp("13900000008", "000000");
        assertTrue(host.runUntil(() -> "验证码错误".equals(host.toast()), 10000));
        assertTrue(host.top() instanceof RegisterBaseInfoActivity);
        assertNull(backend.state.byPhone("13900000008"));
    }
}

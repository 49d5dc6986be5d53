package com.evriza.mcall2.activity.loginAndRegister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.evriza.mcall2.Host;
import com.evriza.mcall2.activity.MainActivity;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.util.SpUtils;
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
        host.close();
        backend.stop();
    }

    private void login(String password) {
        host.type("edit_account", "13800000001");
        host.type("edit_pwd", password);
        host.click("btn_login");
    }

    @Test
    public void loginOpensMainAndSignsIntoChat() {
        login("pass1234");
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 10000));
        assertEquals(User.getInstance().getUserToken(), SpUtils.getString(host.app, "token"));
        assertTrue(host.runUntil(() -> "80010001".equals(EMClient.getInstance().getCurrentUser()), 5000));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        login("wrong-one");
        assertTrue(host.runUntil(() -> "密码错误".equals(host.toast()), 10000));
        assertTrue(host.top() instanceof LoginActivity);
    }

    @Test
    public void weChatLoginReportsTheAppMissing() {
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
        assertTrue(host.runUntil(() -> backend.state.session(token) == null, 5000));
        assertEquals("", SpUtils.getString(host.app, "token"));
    }

    @Test
    public void theAreaCodeIsPickedFromTheServersList() {
        host.click("txt_regist");
        host.click("tv_phone_num");
        assertTrue(host.runUntil(() -> host.texts().contains("马来西亚"), 10000));
        host.tap("马来西亚");
        assertTrue(host.top() instanceof RegisterActivity);
        assertEquals("+60", ((TextView) host.view("tv_phone_num")).getText().toString());
    }

    /** Goes from the login screen through the SMS code to the profile form. */
    private void signUp(String phone, String code) {
        host.click("txt_regist");
        host.type("edit_phone", phone);
        host.click("btn_next");
        assertTrue(host.runUntil(() -> host.has("et_code"), 10000));
        host.type("et_code", code == null ? backend.lastSmsCode(phone) : code);
        host.click("btn_code_sure");
        host.type("edit_nick", "小王");
        host.click("btn_next");
        host.click("img_male");
        host.click("edit_birthday");
        host.tap("确定");
        host.type("edit_pwd", "abc12345");
        host.click("btn_finish");
    }

    @Test
    public void registerWithPhoneAndCodeOpensMain() {
        signUp("13900000009", null);
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 10000));
        assertEquals("小王", backend.state.byPhone("13900000009").nickName);
        assertEquals("小王", User.getInstance().getNickName());
    }

    @Test
    public void aWrongCodeIsRefused() {
        signUp("13900000008", "000000");
        assertTrue(host.runUntil(() -> "验证码错误".equals(host.toast()), 10000));
        assertTrue(host.top() instanceof RegisterBaseInfoActivity);
        assertNull(backend.state.byPhone("13900000008"));
    }
}

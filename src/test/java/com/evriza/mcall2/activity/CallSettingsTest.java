package com.evriza.mcall2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evriza.mcall2.Host;
import com.evriza.mcall2.activity.loginAndRegister.LoginActivity;
import com.evriza.mcall2.entity.bean.IndexBean;
import com.evriza.mcall2.view.ScrollerNumberPicker;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import backend.Backend;

/** 小明's call settings, the wake-up SMS, a user's call times and a multi-person call. */
@RunWith(RobolectricTestRunner.class)
public class CallSettingsTest {

    private Backend backend;
    private Host host;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start(0);
        host = new Host(backend);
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

    private void open(Class<?> screen, Intent extras) {
        host.start(extras.setClass(host.app, screen));
    }

    @Test
    public void doNotDisturbAndTheChatTargetAreKeptByTheServer() throws Exception {
        open(SetCallTimeActivity.class, new Intent());
        assertTrue(host.runUntil(() -> host.texts().contains("所有人"), 10000));
        host.click("rl_switchButton");
        assertTrue(host.runUntil(() -> "已开启免打扰".equals(host.toast()), 10000));
        assertTrue(host.runUntil(() -> host.texts().stream().anyMatch(t -> t.startsWith("您已开启免打扰，结束时间：")), 10000));
        JSONObject refused = Host.post(backend, "BeginCall", "Token", token("13800000002"), "TargetID", "10001");
        assertEquals("对方已开启免打扰", refused.getString("MessageCN"));

        host.click("rl_call_person");
        ((ScrollerNumberPicker) host.view("picker")).setDefault(2);
        host.click("btn_sure");
        assertTrue(host.runUntil(() -> "设置成功".equals(host.toast()), 10000));
        assertTrue(host.texts().contains("仅限女性"));
    }

    @Test
    public void privacyOptionsAskANonVipToOpenVip() {
        open(SetCallTimeActivity.class, new Intent());
        assertTrue(host.runUntil(() -> host.texts().contains("所有人"), 10000));
        host.click("rl_invisibility");
        assertTrue(host.texts().contains("立即开通VIP会员，\n 解锁隐私特权，通话安全有保障！"));
    }

    @Test
    public void theWakeUpSmsIsPaidFromTheBalance() {
        MagicCallActivity.openMagicCallActivity(host.top(), "10002");
        assertTrue(host.runUntil(() -> host.texts().contains("想和你聊聊天，快上线吧！"), 10000));
        host.click("btn_sure");
        assertTrue(host.runUntil(() -> host.texts().contains("您的声币余额不足，请充值后再唤醒"), 10000));
        host.tap("下次再说");
        backend.creditCoins("10001", 2);
        host.click("btn_sure");
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 10000));
        assertEquals("唤醒短信已发送", host.toast());
        assertEquals(0, backend.state.account("10001").coins, 0);
    }

    @Test
    public void aUsersCallTimesAreListedByWeekday() {
        List<Serializable> periods = new ArrayList<>();
        periods.add(period(3, "20:00", "22:00"));
        periods.add(period(1, "09:00", "12:00"));
        periods.add(period(1, "14:00", "18:00"));
        open(ShowUserCallTimeActivity.class, new Intent().putExtra("chatlist", (Serializable) periods));
        assertEquals(Arrays.asList("语聊时段", "周一", "09:00-12:00\n14:00-18:00", "周三", "20:00-22:00"), host.texts());
    }

    private static HashMap<String, Object> period(int week, String begin, String end) {
        HashMap<String, Object> p = new HashMap<>();
        p.put("Week", week);
        p.put("BeginTime", begin);
        p.put("EndTime", end);
        return p;
    }

    /** 小明 calls 甜甜 (online) and 阿强 (offline): 阿强's line fails, 甜甜 talks. */
    @Test
    public void aMultiPersonCallConnectsTheOnlineCallees() throws Exception {
        ArrayList<IndexBean.OnlyOneDataBean> callees = new ArrayList<>();
        for (String json : new String[]{"{\"UserID\":\"10004\",\"NickName\":\"甜甜\"}", "{\"UserID\":\"10003\",\"NickName\":\"阿强\"}"}) {
            callees.add(new Gson().fromJson(json, IndexBean.OnlyOneDataBean.class));
        }
        open(MulticallInfoActivity.class, new Intent().putExtra("userInfoList", callees));
        assertTrue(host.runUntil(() -> host.texts().contains("余额不足3分钟语聊时长，请充值。"), 10000));
        assertFalse(host.view("btn_sure").isEnabled());

        backend.creditCoins("10001", 10);
        host.back();
        open(MulticallInfoActivity.class, new Intent().putExtra("userInfoList", callees));
        assertTrue(host.runUntil(() -> host.texts().contains("3.00声币/分钟"), 10000));
        host.click("btn_sure");
        assertTrue(host.runUntil(() -> host.top() instanceof DetailMultiCallsActivity, 10000));
        assertTrue(host.runUntil(() -> host.texts().contains("通话中......"), 10000));
        assertEquals(10 - 2.5, backend.state.account("10001").coins, 0.001);
    }

    private String token(String phone) throws Exception {
        return Host.post(backend, "UserLoginByUserName", "LoginType", "1", "AccountID", phone, "Password", "pass1234")
                .getJSONObject("Data").getString("RegisterCode");
    }
}

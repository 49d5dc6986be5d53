/*
 * Calls the ApiClient directly, as the login screen does, and waits through the Host for the
 * ResultObserver's answer. One test checks that the answer arrives on the main looper as a typed
 * LoginBean. The other marks the session expired on the backend and checks that the next call
 * signs the user out.
 */
package com.evriza.mcall2.net.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.evriza.mcall2.Host;
import com.evriza.mcall2.activity.loginAndRegister.LoginActivity;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.LoginBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import backend.Backend;

/** The main API client against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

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

    /** Logs in as BaseLoginActivity does and waits for the answer. */
    private ApiResponse login(String account, String password, Looper[] thread) {
        Map<String, String> map = new HashMap<>();
        map.put(RequestKeys.METHOD_KEY, "UserLoginByUserName");
        map.put("LoginType", "1");
        map.put("AccountID", account);
        map.put("Password", password);
        // One-element arrays let the anonymous observer hand back the answer and the looper it ran
        // on.
        ApiResponse[] answer = new ApiResponse[1];
        ApiClient.getInstance().login(map, new ResultObserver() {
            @Override
            public void onNext(ApiResponse value) {
                super.onNext(value);
                // Looper.myLooper() is the looper of the thread running onNext, which the test
                // compares with the main looper.
                thread[0] = Looper.myLooper();
                answer[0] = value;
            }
        });
        assertTrue(host.runUntil(() -> answer[0] != null, 10000));
        return answer[0];
    }

    @Test
    public void loginHandsTheTypedBeanOnTheMainThread() {
        Looper[] thread = new Looper[1];
        ApiResponse answer = login("13800000001", "pass1234", thread);
        assertSame(Looper.getMainLooper(), thread[0]);
        assertTrue(answer.isReturnStatus());
        LoginBean bean = (LoginBean) answer.getData();
        assertEquals("80010001", bean.getCurrentUserInf().getMeterNo());
        // The RegisterCode is expected to be 32 characters long.
        assertEquals(32, bean.getRegisterCode().length());
    }

    @Test
    public void anExpiredSessionSignsTheUserOut() {
        LoginBean bean = (LoginBean) login("13800000002", "pass1234", new Looper[1]).getData();
        // The code is set as the user's token before it is expired on the backend, so the next
        // request carries an expired session.
        User.getInstance().setUserToken(bean.getRegisterCode());
        backend.expireSession(bean.getRegisterCode());
        Map<String, String> map = new HashMap<>();
        map.put(RequestKeys.ACTION, "GetMyUserInfo");
        ApiClient.getInstance().getMyUserInfo(map, new ResultObserver());
        // The expired session must send the user to the login screen, clear the stored token and
        // show a toast.
        assertTrue(host.runUntil(() -> host.top() instanceof LoginActivity, 10000));
        assertEquals("", User.getInstance().getUserToken());
        assertFalse(host.toast().isEmpty());
    }
}

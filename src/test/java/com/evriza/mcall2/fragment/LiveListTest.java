/*
 * Covers the live tab. openLiveTab logs in with the given phone, switches to the tab and waits for
 * the seeded room title 深夜电台, which marks the column list as loaded, before a test acts.
 * openedRoom reads the LiveDetailInfo bean that the top activity was started with, so tests can
 * check which room LiveActivity opened. The go-live icon is tried with an ordinary account (…01)
 * and a host account (…02).
 */
package com.evriza.mcall2.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evriza.mcall2.Host;
import com.evriza.mcall2.activity.HallRankListActivity;
import com.evriza.mcall2.activity.LiveActivity;
import com.evriza.mcall2.activity.MainActivity;
import com.evriza.mcall2.activity.SingleChatActivity;
import com.evriza.mcall2.activity.loginAndRegister.LoginActivity;
import com.evriza.mcall2.entity.bean.LiveDetailBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** The live tab: the rooms of the live column, opening one, going live or applying to host. */
@RunWith(RobolectricTestRunner.class)
public class LiveListTest {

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

    private void openLiveTab(String phone) {
        host.start(new Intent(host.app, LoginActivity.class));
        host.type("edit_account", phone);
        host.type("edit_pwd", "pass1234");
        host.click("btn_login");
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 10000));
        host.tap("直播");
        assertTrue(host.runUntil(() -> host.texts().contains("深夜电台"), 10000));
    }

    private int openedRoom() {
        // Null if the activity was started without that extra, in which case getLiveID throws
        // NullPointerException and the test fails.
        LiveDetailBean.OnlyOneDataBean room = (LiveDetailBean.OnlyOneDataBean) host.top().getIntent().getSerializableExtra("LiveDetailInfo");
        return room.getLiveID();
    }

    @Test
    public void theColumnListsItsRoomsAndARowOpensItsRoom() {
        openLiveTab("13800000001");
        assertTrue(host.texts().contains("唱歌交友"));
        host.tap("深夜电台");
        assertTrue(host.runUntil(() -> host.top() instanceof LiveActivity, 10000));
        // The tapped row 深夜电台 opens room 501.
        assertEquals(501, openedRoom());
    }

    @Test
    public void aUserWhoIsNoHostIsSentToTheSteward() {
        openLiveTab("13800000001");
        host.click("iv_live");
        // An account that is not a host gets a dialog pointing to the steward instead of a room.
        assertTrue(host.texts().contains("主播申请，请联系小管家（ID：10052）"));
        host.tap("联系小管家");
        assertTrue(host.runUntil(() -> host.top() instanceof SingleChatActivity, 10000));
        // Tapping the dialog's button opens a chat whose screen shows the steward's name.
        assertTrue(host.texts().contains("小管家"));
    }

    @Test
    public void aHostGoesToTheirOwnRoom() {
        openLiveTab("13800000002");
        host.click("iv_live");
        assertTrue(host.runUntil(() -> host.top() instanceof LiveActivity, 10000));
        // The host account goes straight to its own room, 503, rather than one picked from the
        // list.
        assertEquals(503, openedRoom());
    }

    @Test
    public void theRankIconOpensTheRanks() {
        openLiveTab("13800000001");
        host.click("iv_rank");
        assertTrue(host.top() instanceof HallRankListActivity);
    }
}

/*
 * Shows each rank list, or the novice welfare dialog, on a bare FragmentActivity started through
 * the Host, then drives taps and checks the screen and whichever activity comes on top. A Backend
 * is started fresh in setUp and stopped in tearDown. Each test logs in first, so the fragment's
 * requests run as that seed user and the names and values asserted come from that user's data.
 */
package com.evriza.mcall2.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evriza.mcall2.Host;
import com.evriza.mcall2.activity.UserInfoActivity;
import com.evriza.mcall2.dialog.NoviceWelfareDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.State;

/**
 * The intimacy rank, the weekly/monthly gift rank and the novice welfare list: no screen of the
 * app shows them, so each is shown here on a plain screen, as its host would.
 */
@RunWith(RobolectricTestRunner.class)
public class RankFragmentsTest {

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
     * Adds the fragment to the screen's content view with commitNow, so its view exists when show
     * returns, and host.step() lets queued main-thread work run. Each call starts a new screen, so
     * a second call stacks on top of the first.
     */
    private void show(Fragment fragment) {
        FragmentActivity screen = (FragmentActivity) host.start(new Intent(host.app, FragmentActivity.class));
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        host.step();
    }

    @Test
    public void theIntimacyRankMarksGuardsAndOpensProfiles() {
        host.login("13800000002");
        show(IntimacyRankFragment.newInstance());
        // The rank loads in the background, so the test first waits for a known name and only then
        // checks the two intimacy labels and the mark ivLogo1.
        assertTrue(host.runUntil(() -> host.texts().contains("阿杰"), 10000));
        assertTrue(host.texts().contains("亲密度150"));
        assertTrue(host.texts().contains("亲密度30"));
        assertEquals(View.VISIBLE, host.view("ivLogo1").getVisibility());
        // Tapping the first slot must open the profile of user 10007, which arrives as the user_id
        // extra.
        host.click("rl_first");
        assertTrue(host.runUntil(() -> host.top() instanceof UserInfoActivity, 5000));
        assertEquals("10007", host.top().getIntent().getStringExtra("user_id"));
    }

    @Test
    public void emptySlotsOfARankIgnoreTaps() {
        host.login("13800000001");
        show(IntimacyRankFragment.newInstance());
        // The fixed wait lets the rank's load finish before the first slot is tapped, so the tap
        // lands on the loaded list.
        host.run(1500);
        host.click("rl_first");
        show(GiftRankFragment.newInstance());
        assertTrue(host.texts().contains("周榜") && host.texts().contains("月榜"));
        host.click("rl_second");
        host.run(500);
        // After both taps, the one on the intimacy rank and the one on the gift rank, the top must
        // still be a plain screen and not a profile.
        assertTrue(host.top() instanceof FragmentActivity && !(host.top() instanceof UserInfoActivity));
    }

    @Test
    public void theIntimacyRankShowsEachEntryOnceWhenItsPageIsShownAgain() {
        synchronized (backend) { // two more of 小红's gifts, so the rank has rows below the top three
            // The lock keeps these additions from interleaving with any other code that
            // synchronizes on the backend.
            backend.state.giftRecords.add(new State.GiftRecord(10003, 10002, "玫瑰", 5, 5, System.currentTimeMillis()));
            backend.state.giftRecords.add(new State.GiftRecord(10002, 10004, "玫瑰", 2, 2, System.currentTimeMillis()));
        }
        host.login("13800000002");
        IntimacyRankFragment rank = IntimacyRankFragment.newInstance();
        show(rank);
        assertTrue(host.runUntil(() -> host.texts().contains("阿杰"), 10000));
        host.run(500);
        // Counts the adapter's rows once the first load has settled. After the view is rebuilt,
        // the same count must come back, so a reload that appends to the old rows instead of
        // replacing them fails here.
        int rows = ((RecyclerView) host.view("recyclerView")).getAdapter().getItemCount();
        // a pager takes the page's view away and makes it again as the user comes back
        rank.getFragmentManager().beginTransaction().detach(rank).commitNow();
        rank.getFragmentManager().beginTransaction().attach(rank).commitNow();
        assertTrue(host.runUntil(() -> host.texts().contains("阿杰"), 10000));
        host.run(500);
        assertEquals(rows, ((RecyclerView) host.view("recyclerView")).getAdapter().getItemCount());
    }

    @Test
    public void theNoviceWelfareListOpensAConsultantOrIsSkipped() {
        host.login("13800000001");
        // The dialog is built on whatever screen is on top after login and loads its own list, so
        // the test waits for 甜甜 to appear.
        NoviceWelfareDialog dialog = new NoviceWelfareDialog(host.top(), 0);
        dialog.show();
        assertTrue(host.runUntil(() -> host.texts().contains("甜甜"), 10000));
        host.tap("甜甜");
        assertTrue(host.runUntil(() -> host.top() instanceof UserInfoActivity, 5000));
        assertEquals("10004", host.top().getIntent().getStringExtra("user_id"));
        // The profile of user 10004 shows 80010004, so waiting for that text ensures the profile
        // has loaded before going back.
        host.waitFor("80010004");
        host.back();
        // btn_jump skips the list: the dialog records the skip in isJump and closes.
        host.click("btn_jump");
        assertTrue(dialog.isJump());
        assertTrue(!dialog.isShowing());
    }
}

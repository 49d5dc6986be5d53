/*
 * Shows the invitation records in a two-page ViewPager with one tab text per page. Tab clicks move
 * the pager, and the pager's page-change callback marks the matching tab, so both stay in step
 * however the page changes. Page 0 holds InvitationPrizeRecordFragment and page 1 holds
 * InvitationPeopleRecordFragment.
 */
package com.evriza.mcall2.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.fragment.InvitationPeopleRecordFragment;
import com.evriza.mcall2.fragment.InvitationPrizeRecordFragment;
import com.evriza.mh.R;

/**
 * The invitation records in two tabs: the rebates earned (index 0) and the invited users
 * (index 1); extra index picks the first tab shown.
 */
public class InvitationPirzeOrRecordActivity extends MCallFragmentActivity {

    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invitation_record_activity);
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText("邀请记录");
        imgLeft = findViewById(R.id.img_left);
        imgLeft.setOnClickListener(v -> finish());
        immersionBar.statusBarDarkFont(true).init();
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new InvitationPrizeRecordFragment() : new InvitationPeopleRecordFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        // Tab order must match the pager positions: tab_prize is 0 and tab_people is 1.
        tabs = new TextView[]{findViewById(R.id.tab_prize), findViewById(R.id.tab_people)};
        for (int i = 0; i < tabs.length; i++) {
            final int page = i;
            tabs[i].setOnClickListener(v -> viewPager.setCurrentItem(page));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Any value but 1, including a missing extra, opens the first page.
        int index = getIntent().getIntExtra("index", 0) == 1 ? 1 : 0;
        viewPager.setCurrentItem(index);
        // Called directly because moving a new pager to page 0, where it already is, reports no
        // page change.
        selectTab(index);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
            // The selected tab gets the first color and the rest get the second.
            tabs[i].setTextColor(i == position ? 0xFFFF7591 : 0xFF666666);
        }
    }
}

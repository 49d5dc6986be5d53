/*
 * Shows a ranking screen with two tabs, "收礼榜" and "送礼榜". Each tab is a HallRankMainFragment built
 * from a HallRankFragmentConfig that pairs a page code, 2005 or 2007, with the three rankTitles3
 * titles and their types 1 to 3. ButterKnife injects the pager and tab layout in onCreate.
 * initView then creates the fragments and adapter before tying the tabs to the pager.
 */
package com.evriza.mcall2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.MainFragmentAdapter;
import com.evriza.mcall2.entity.HallRankFragmentConfig;
import com.evriza.mcall2.fragment.BaseFragment;
import com.evriza.mcall2.fragment.HallRankMainFragment;
import com.evriza.mcall2.view.ZoomTabLayout;
import com.evriza.mh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 大厅
 */

public class HallRankListActivity extends MCallFragmentActivity {

    private MainFragmentAdapter fragmentAdapter;
    private int fromPageId;

    @BindView(R.id.mViewPager)
    ViewPager mViewPager;
    @BindView(R.id.head_tab_layout)
    ZoomTabLayout zoomTabLayout;

    /**
     * These title arrays and their type arrays run in parallel: the title at index i goes with the
     * type at the same index.
     */
    private final String[] rankTitles1 = new String[]{"周榜", "月榜", "均榜"};
    private final int[] rankTypes1 = new int[]{1, 2, 3};

    private final String[] rankTitles2 = new String[]{"周榜", "月榜", "均榜"};
    private final int[] rankTypes2 = new int[]{1, 2, 3};

    private final String[] rankTitles3 = new String[]{"日榜", "周榜", "总榜"};
    private final int[] rankTypes3 = new int[]{1, 2, 3};

    private final String[] rankTitles4 = new String[]{"日榜", "周榜", "月榜"};
    private final int[] rankTypes4 = new int[]{1, 2, 3};


    private List<String> tabTitles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hall_rank);
        // Must run before initView, which uses the injected mViewPager and zoomTabLayout fields.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        ImageView imgLeft = (ImageView) findViewById(R.id.img_left);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        immersionBar.statusBarDarkFont(false).init();
        // Defaults to 0 when the activity is started without openRankListActivity.
        fromPageId = getIntent().getIntExtra("from_page_id", 0);
        setupFragments();
        setupTabs();
    }


    /**
     * The two titles follow the order in which setupFragments adds the fragments: received gifts
     * first, then sent gifts.
     */
    private void setupTabs() {
        List<String> titles = new ArrayList<>();
        titles.add("收礼榜");
        titles.add("送礼榜");
        zoomTabLayout.setDataList(titles);
        zoomTabLayout.setupWithViewPager(mViewPager);
    }

    private void setupFragments() {
        List<BaseFragment> fragments = new ArrayList<>();
        // The last argument is the number of sub-tabs, taken from the title array length so that
        // it always matches.
        fragments.add(HallRankMainFragment.newInstance(
                new HallRankFragmentConfig(2005, rankTitles3, rankTypes3, rankTitles3.length)));
        //送礼
        fragments.add(HallRankMainFragment.newInstance(
                new HallRankFragmentConfig(2007, rankTitles3, rankTypes3, rankTitles3.length)));
        fragmentAdapter = new MainFragmentAdapter(getSupportFragmentManager());
        // The adapter is set on the pager first, then filled through notifyData.
        mViewPager.setAdapter(fragmentAdapter);
        fragmentAdapter.notifyData(fragments);
        mViewPager.setCurrentItem(0);
        // A limit of 2 keeps both fragments alive when switching tabs.
        mViewPager.setOffscreenPageLimit(2);
    }

    @Override
    protected void onDestroy() {
        if (fragmentAdapter != null) {
            // Called before super.onDestroy and only if setupFragments created the adapter.
            fragmentAdapter.releaseData();
        }
        super.onDestroy();
    }

    public static void openRankListActivity(Context context, int fromPageId) {
        Intent intent = new Intent(context, HallRankListActivity.class);
        intent.putExtra("from_page_id", fromPageId);
        context.startActivity(intent);
    }

}

/*
 * onCreateView builds a two-page pager over LiveGiftRankFragment, links the two tab labels and the
 * pager in both directions, and installs a listener in the static scrollListener field.
 * onDestroyView puts the no-op back, so rank lists can call the field at any time without a null
 * check. Because the field is static, only the most recently created view's tab bar reacts, and a
 * second instance replaces the first one's listener.
 */
package com.evriza.mcall2.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evriza.mh.R;

/**
 * A room's contribution ranks in two tabs: this broadcast and all time (LiveGiftRankFragment types
 * 0 and 1). Rank lists report how far they scrolled through {@link #scrollListener}, which is
 * never null; while this page is shown it lifts the tab bar once the list has scrolled.
 */
public class LiveGiftRankMainFragment extends BaseFragment {

    /**
     * The no-op installed while no view of this page exists.
     */
    private static final LivePopularityListFragment.ScrollListener NONE = distance -> {
    };

    public static LivePopularityListFragment.ScrollListener scrollListener = NONE;

    private TextView[] tabs;

    public static LiveGiftRankMainFragment newInstance(int liveId, int curLiveId, boolean isAuthor) {
        Bundle args = new Bundle();
        args.putInt("live_id", liveId);
        args.putInt("cur_live_id", curLiveId);
        args.putBoolean("isAuthor", isAuthor);
        LiveGiftRankMainFragment fragment = new LiveGiftRankMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.live_gift_rank_main_fragment, container, false);
        // Missing arguments are read as an empty Bundle, so both ids come out as 0 and isAuthor as
        // false.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        int liveId = args.getInt("live_id");
        int curLiveId = args.getInt("cur_live_id");
        boolean isAuthor = args.getBoolean("isAuthor");
        ViewPager viewPager = root.findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The page position is passed on as the rank type: 0 for this broadcast, 1 for all
                // time.
                return LiveGiftRankFragment.newInstance(position, liveId, curLiveId, isAuthor);
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        tabs = new TextView[]{root.findViewById(R.id.tab_current), root.findViewById(R.id.tab_total)};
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
        // The pager starts on page 0 without firing onPageSelected, so the first tab has to be
        // marked here.
        selectTab(0);
        View tabBar = root.findViewById(R.id.ll_tabs);
        float lift = 4 * getResources().getDisplayMetrics().density;
        // Any positive distance raises the bar by 4 dp (12 px at density 3), and a distance of 0
        // lowers it again. This lambda holds the tab bar, and the reset in onDestroyView lets it
        // go.
        scrollListener = distance -> tabBar.setElevation(distance > 0 ? lift : 0);
        return root;
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
            // The selected tab turns pink and the other grey. setSelected lets any selector the
            // tab uses follow the same state.
            tabs[i].setTextColor(i == position ? 0xFFFF7591 : 0xFF666666);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        scrollListener = NONE;
    }
}

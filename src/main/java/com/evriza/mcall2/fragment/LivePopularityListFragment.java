/*
 * Shows two ranking pages in a ViewPager under a title bar with two tab labels, keeping the label
 * styling in step with the selected page. Swiping fires onPageSelected and tapping a label fires
 * onClick; both go through highlightTab, which bolds one label and gives it the pink outline.
 * Scroll distance arrives through the static scrollListener, which onCreateView sets and
 * onDestroyView clears. Past 5 dp of scroll it turns the title bar white and records that state
 * through changeTitleBarColor.
 */
package com.evriza.mcall2.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evriza.mcall2.adapter.RankFragmentAdapter;
import com.evriza.mcall2.util.ScreenUtils;
import com.evriza.mh.R;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

/**
 * Function: 包含收礼榜，人气榜
 */
public class LivePopularityListFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;
    /**
     * Index 0 labels the first pager page and index 1 the second; initTabs and highlightTab rely
     * on this order.
     */
    private String[] tabTitles = {"收礼榜", "人气榜"};
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.rl_indicator)
    RelativeLayout rlIndicator;
    @BindView(R.id.tv_liveValue)
    TextView tvLiveValue;
    @BindView(R.id.tv_popularity)
    TextView tvPopularity;
    private Context activity;
    /**
     * Last state passed to changeTitleBarColor, so repeated scroll events with the same result are
     * ignored.
     */
    private boolean titleBarDark;
    /**
     * Only page selection matters here; scroll and state callbacks are left empty.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            highlightTab(position);

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    /**
     * 动态设置 indicator bg
     */
    private void highlightTab(int position) {

        // Both drawables are fetched on every call, so each label gets its own Drawable object and
        // the two views never share one background instance.
        Drawable normalBg = getResources().getDrawable(R.drawable.pink_round_line_shape);
        Drawable transpanrentBg = getResources().getDrawable(R.color.translucent);
        TextPaint normalTextPaint = tvLiveValue.getPaint();
        TextPaint selectedTextPaint = tvPopularity.getPaint();

        // Any position other than 0 highlights the second label, which covers both pages of the
        // two-page pager.
        if (position == 0) {
            normalTextPaint.setFakeBoldText(true);
            tvLiveValue.setBackground(normalBg);

            selectedTextPaint.setFakeBoldText(false);
            tvPopularity.setBackground(transpanrentBg);
        } else {
            normalTextPaint.setFakeBoldText(false);
            tvLiveValue.setBackground(transpanrentBg);
            selectedTextPaint.setFakeBoldText(true);
            tvPopularity.setBackground(normalBg);

        }
    }

    /**
     * The distance is converted from pixels to dp before the test, so the threshold behaves the
     * same on every screen density.
     */
    private void onScrolledDistance(int totalDistance) {
        Logger.d("totalDistance =" + totalDistance);
        boolean dark = false;
        // For example, at density 3 a distance of 18 px is about 6 dp, which is above 5 and turns
        // the bar white. A distance of 9 px is about 3 dp, so the bar stays translucent.
        if (ScreenUtils.px2dip(activity, totalDistance) > 5) {
            rlTitle.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
            dark = true;
        } else {
            rlTitle.setBackgroundColor(ContextCompat.getColor(activity, R.color.translucent));
            dark = false;

        }
        changeTitleBarColor(dark);
    }

    /**
     * Static, so only the most recently created view of this fragment receives scroll events; a
     * second instance overwrites the first one's listener.
     */
    public static ScrollListener scrollListener;

    /**
     * Other code calls onScrolled on this listener, and the value it passes reaches
     * onScrolledDistance as a pixel distance.
     */
    private void initScrollListener() {
        // detect distance to change ui
        scrollListener = (distance) -> onScrolledDistance(distance);
    }

    private void initViewPager() {

        // Three fixed lists of sizes 3, 2 and 2 are handed to the adapter in the order last, my,
        // today, which differs from the order they are built in.
        ArrayList<Integer> myRankData = new ArrayList<>();
        myRankData.add(1);
        myRankData.add(2);
        myRankData.add(3);
        ArrayList<Integer> todayRankData = new ArrayList<>();
        todayRankData.add(1);
        todayRankData.add(2);
        ArrayList<Integer> lastRankData = new ArrayList<>();
        lastRankData.add(1);
        lastRankData.add(2);
        RankFragmentAdapter rankFragmentAdapter = new RankFragmentAdapter(getChildFragmentManager(), lastRankData, myRankData, todayRankData, 400, 2);
        mViewPager.setAdapter(rankFragmentAdapter);
        // A limit of 2 keeps every page of this two-page pager in memory, so switching tabs never
        // recreates a page fragment.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(pageChangeListener);
        mViewPager.setCurrentItem(0);
    }

    private void initTabs() {
        tvLiveValue.setText(tabTitles[0]);
        tvPopularity.setText(tabTitles[1]);
        tvLiveValue.setOnClickListener(this);
        tvPopularity.setOnClickListener(this);
    }

    public static LivePopularityListFragment newInstance() {
        Bundle args = new Bundle();
        LivePopularityListFragment fragment = new LivePopularityListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflateView = LayoutInflater.from(getContext()).inflate(R.layout.live_popularity_fragment, null);
        // Must run before initTabs and initViewPager, since both use the bound views.
        ButterKnife.bind(this, inflateView);
        // Set before initScrollListener so that onScrolledDistance has a Context for the dp
        // conversion and colour lookups.
        activity = getActivity();
        initScrollListener();
        initTabs();
        initViewPager();
        return inflateView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the static reference stops scroll events from reaching views that have already
        // been destroyed.
        scrollListener = null;
    }

    /**
     * Returns early when the state is unchanged; otherwise it only stores the new flag and touches
     * no view.
     */
    public void changeTitleBarColor(boolean isWhiteTextColor) {
        if (titleBarDark == isWhiteTextColor) {
            return;
        }
        titleBarDark = isWhiteTextColor;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_liveValue:
                // Highlights the tab at once instead of waiting for onPageSelected. A repeat call
                // from that callback just reapplies the same styling.
                highlightTab(0);
                mViewPager.setCurrentItem(0);
                break;
            case R.id.tv_popularity:
                highlightTab(1);
                mViewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Callback for scroll distance in pixels; the fragment compares the value against 5 dp to
     * choose the title bar colour.
     */
    public interface ScrollListener {
        void onScrolled(int scrolledX);
    }

}

/*
 * Hosts two ranking pages, a 7-day list and a 30-day list, under a two-title tab strip.
 * onCreateView binds the views and builds the indicator first and the pager second;
 * ViewPagerHelper.bind then makes the indicator follow the pager. Tapping a title switches the
 * page and logs an analytics event. The weekly event is also logged once when the view is created,
 * since page 0 is shown first.
 */
package com.evriza.mcall2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evriza.mcall2.adapter.MainFragmentAdapter;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.view.NotScrollViewPager;
import com.evriza.mh.R;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 周榜与月榜排行页面
 */

public class GiftRankFragment extends BaseFragment {
    private Context context;

    @BindView(R.id.indicator)
    MagicIndicator indicator;
    @BindView(R.id.mViewPager)
    NotScrollViewPager mViewPager;

    private MainFragmentAdapter pagerAdapter;

    /**
     * Order matters: index 0 must match the 7-day fragment in setupPager and index 1 the 30-day
     * one.
     */
    private String[] titles = new String[]{"周榜", "月榜"};

    public static GiftRankFragment newInstance() {
        GiftRankFragment fragment = new GiftRankFragment();
        return fragment;
    }

    /**
     * Left empty because all of the setup happens in onCreateView.
     */
    @Override
    protected void lazyLoad() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.pop_rank_fragment, container, false);

        ButterKnife.bind(this, view);
        initView();

        // Logged here because page 0, the weekly list, is what first appears.
        MCallHelper.mobclickAgent(context, "bank_gift", "周榜");
        return view;
    }

    private void initView() {
        setupIndicator();
        setupPager();
    }

    private void setupIndicator() {
        indicator.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        CommonNavigator commonNavigator = new CommonNavigator(context);
        // Adjust mode spreads the titles over the full width instead of letting them scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setRoundRadius(4.0F);
                indicator.setLineHeight(UIUtil.dip2px(context, 2.0));
                indicator.setMode(1);
                indicator.setColors(ContextCompat.getColor(context, R.color.pink_protocol));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.gray_middle));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.pink_protocol));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                simplePagerTitleView.setText(titles[index]);
                // index is final and captured per title, so each click moves to its own page; an
                // index beyond 1 would switch the page but log nothing.
                simplePagerTitleView.setOnClickListener(v -> {
                    mViewPager.setCurrentItem(index);
                    if (index == 0){
                        MCallHelper.mobclickAgent(context, "bank_gift", "周榜");
                    }else if (index == 1){
                        MCallHelper.mobclickAgent(context, "bank_gift", "月榜");
                    } else {
                        return;
                    }
                });
                return simplePagerTitleView;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Called after setNavigator, so the bound indicator already has its titles.
        ViewPagerHelper.bind(indicator, mViewPager);
    }

    /**
     * 初始化viewpager
     */
    private void setupPager() {
        List<BaseFragment> listFragments = new ArrayList<>();
        listFragments.add(GiftRankListFragment.newInstance(7));
        listFragments.add(GiftRankListFragment.newInstance(30));

        // The child fragment manager ties the two list fragments to this fragment's lifecycle.
        pagerAdapter = new MainFragmentAdapter(getChildFragmentManager());
        // The adapter is attached before notifyData fills it with the two fragments.
        mViewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyData(listFragments);
        // With two pages, a limit of 1 keeps both alive, so switching tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onDestroy() {
        // pagerAdapter is null if onCreateView never ran.
        if (pagerAdapter != null) {
            pagerAdapter.releaseData();
        }
        super.onDestroy();
    }
}

/*
 * Keeps a set of rank list child fragments under one RadioGroup and shows one of them at a time.
 * onCreate reads the serialized HallRankFragmentConfig from the arguments. onCreateView binds the
 * views, then initRankFragments creates one RankListFragment per configured data type and calls
 * switchTab. switchTab adds the selected child under its index as a tag the first time that tab is
 * used, shows it and hides the rest in a single transaction. Clicks on the day, week and month
 * buttons map to indexes 0, 1 and 2 and take the same switchTab path, and currentIndex remembers
 * the chosen tab for the next view build.
 */
package com.evriza.mcall2.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evriza.mcall2.entity.HallRankFragmentConfig;
import com.evriza.mh.R;

import java.util.ArrayList;
import java.util.List;

public class HallRankMainFragment extends BaseFragment {
    /**
     * Null when the fragment has no arguments. getFragmentSize bounds every loop here, and
     * getDataType must have at least that many entries.
     */
    private HallRankFragmentConfig rankConfig;
    /**
     * Only ever grows, and entry i belongs to the tab whose tag is String.valueOf(i), so list
     * order must match button order.
     */
    private List<RankListFragment> rankFragments = new ArrayList<>();
    private int currentIndex;
    @BindView(R.id.rg) RadioGroup rg;

    /**
     * Needs rankFragments to hold getFragmentSize entries, or get(i) throws. For each index it
     * first looks up a fragment already held by the child manager under that tag, and only falls
     * back to the list entry if none is found.
     */
    private void switchTab(int index) {
        checkTab(index);
        currentIndex = index;
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        for (int i = 0; i < rankConfig.getFragmentSize(); i++) {
            Fragment mFragment = fm.findFragmentByTag(String.valueOf(i));
            if (null == mFragment) mFragment = rankFragments.get(i);
            if (index == i) {
                // 先查找，之前是否已经添加过此Fragment
                Fragment addedFragment = fm.findFragmentByTag(String.valueOf(index));
                // Adding only when no fragment carries this tag keeps one instance per tab, so
                // switching back to a tab only shows it again.
                if (null == addedFragment) {// 没有找到已经添加的，常规情况会走这里
                    transaction.add(R.id.fl_content, mFragment, String.valueOf(index));// 添加新的
                }
                // 显示
                transaction.show(mFragment);
            } else {
                // 隐藏不用的
                transaction.hide(mFragment);
            }
        }
        // commit schedules the transaction rather than running it at once, so the add, show and
        // hide steps apply together afterwards.
        transaction.commit();
    }

    private void checkTab(int position) {
        // An index with no matching button leaves the group as it is, but the fragments below are
        // still switched.
        if (rg.getChildCount() <= position) return;
        rg.check(rg.getChildAt(position).getId());
    }

    private void initRankFragments() {
        // Starts at the current size, so when onCreateView runs again no duplicates are added.
        // With 3 configured types, the second call skips the loop and only calls switchTab.
        for (int i = rankFragments.size(); i < rankConfig.getFragmentSize(); i++) {
            rankFragments.add(RankListFragment.newInstance(rankConfig.getRankType(), rankConfig.getDataType()[i]));
        }
        // Reopens the tab held in currentIndex, which is 0 on first creation.
        switchTab(currentIndex);
    }

    public static HallRankMainFragment newInstance(HallRankFragmentConfig config) {
        Bundle args = new Bundle();
        args.putSerializable("HallRankFragmentConfig", config);
        HallRankMainFragment fragment = new HallRankMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (null != args) {
            rankConfig = (HallRankFragmentConfig) args.getSerializable("HallRankFragmentConfig");
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_hall_rank_main, null);
        ButterKnife.bind(this, rootView);
        initRankFragments();
        return rootView;
    }

    /**
     * Buttons map by order to the child indexes 0, 1 and 2. This only lines up with the config
     * when getFragmentSize is at least 3.
     */
    @OnClick({R.id.rb_day, R.id.rb_week, R.id.rb_month})
    public void onClick(View view) {
        int checkIndex;
        switch (view.getId()) {
            case R.id.rb_day:
                checkIndex = 0;
                break;
            case R.id.rb_week:
                checkIndex = 1;
                break;
            case R.id.rb_month:
                checkIndex = 2;
                break;
            default:
                return;
        }
        switchTab(checkIndex);
    }
}

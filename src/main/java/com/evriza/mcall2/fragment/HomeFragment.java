/*
 * Shows two pages of UserRecommendFragment in a NotScrollViewPager, with a ZoomTabLayout built
 * from two titles. onCreateView binds the views, then setupViewPager passes a two-element list to
 * HomeFragmentAdapter. The adapter takes its page count from the list size and builds each page
 * from its position. The fragment registers with the default EventBus in onCreate and unregisters
 * in onDestroy, so it stays subscribed for the whole instance lifetime, not just the view's. The
 * MessageEvent handler takes no action on the message.
 */
package com.evriza.mcall2.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.view.NotScrollViewPager;
import com.evriza.mcall2.view.ZoomTabLayout;
import com.evriza.mh.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeFragment extends BaseFragment {

    @BindView(R.id.mViewPager) NotScrollViewPager mMViewPager;
    @BindView(R.id.horizontal_tab_layout) ZoomTabLayout mHorizontalTabLayout;

    /**
     * The order matches pages 0 and 1, and the count must equal the adapter's page count of 2 for
     * each tab to have a page.
     */
    private final String[] tabTitles = new String[] { "推荐", "最新"};


    private void initViews() {
        setupViewPager();
    }


    private void setupViewPager() {
        // Only the list's size matters: getItem picks pages by position and never reads these
        // values.
        List<Integer> dataList = new ArrayList<>();
        dataList.add(1);
        dataList.add(2);
        HomeFragmentAdapter homeAdapter = new HomeFragmentAdapter(getChildFragmentManager());
        homeAdapter.notifyData(dataList);
        mMViewPager.setAdapter(homeAdapter);

        // A limit equal to the page count (2) keeps the page that is not shown alive instead of
        // letting the pager destroy it.
        mMViewPager.setOffscreenPageLimit(dataList.size());
        // 设置 tab 菜单
        mHorizontalTabLayout.setDataList(Arrays.asList(tabTitles));

        // Runs after the adapter and titles are set, so the tabs attach to a pager that already
        // has its pages.
        mHorizontalTabLayout.setupWithViewPager(mMViewPager);
    }

    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }



    /*****************************************
     * 实现父类方法
     *****************************************/
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy. Both sit in instance callbacks, so recreating
        // the view does not register a second time.
        EventBus.getDefault().register(this);

    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = View.inflate(getContext(), R.layout.home_fragment, null);
        ButterKnife.bind(this, rootView);
        initViews();
        return rootView;
    }

    @Override public void onResume() {
        super.onResume();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
    }

    @Override protected void initData() {

    }

    /*****************************************
     * EventBus  主线程
     *****************************************/
    @Subscribe
    public void onEventMainThread(MessageEvent messageEvent) {
        // no message is acted on here
        messageEvent.getMessage().hashCode();
    }

    /*****************************************
     * 内部类
     *****************************************/
    public class HomeFragmentAdapter extends FragmentStatePagerAdapter {

        /**
         * Only the size of this list is used. When it is null, getCount reports 0.
         */
        private List<Integer> data;
        public HomeFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            // Positions 0 and 1 get arguments 0 and 1, and any other position falls back to
            // argument 0.
            switch (pos) {
                case 0:
                    return UserRecommendFragment.newInstance(0);
                case 1:
                    return UserRecommendFragment.newInstance(1);
            }
            return UserRecommendFragment.newInstance(0);
        }

        @Override
        public int getCount() {
            if (data == null)
                return 0;
            return data.size();
        }

        /**
         * Replaces the list and tells the pager to refresh its count, so calling it with a null
         * list empties the pager.
         */
        public void notifyData(List<Integer> data) {
            this.data = data;
            notifyDataSetChanged();
        }
    }

}

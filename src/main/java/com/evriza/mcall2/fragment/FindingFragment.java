/*
 * Hosts three feed pages under a tab strip, two list fragments of types 101 and 103 around a
 * recommend list, opens on the middle tab and records a page-view statistic on each switch.
 * onCreate reads the source page id and registers with EventBus, which onDestroy undoes, and two
 * subscribers let other screens select a tab. On selection, the third tab sends a signed-out user
 * back to tab 1 and to the visitor login. Otherwise the ids and a page name are set and a
 * FindingPageStayTask starts on a new thread. The task updates lastTime and timestamps in its
 * constructor, on the UI thread.
 */
package com.evriza.mcall2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evriza.mcall2.adapter.MainFragmentAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.MainFragmentChildIndexEvent;
import com.evriza.mcall2.entity.event.SetFindTagEvent;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mcall2.view.HorizontalTabLayout;
import com.evriza.mcall2.view.NotScrollViewPager;
import com.evriza.mh.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FindingFragment extends BaseFragment {
    private Context context;
    @BindView(R.id.mViewPager)
    NotScrollViewPager mViewPager;
    @BindView(R.id.horizontal_tab_layout)
    HorizontalTabLayout mHorizontalTabLayout;
    private MainFragmentAdapter pagerAdapter;
    private final String[] tabTitles = new String[]{"最新","精选",
            "关注"};
    /**
     * Only mirrors the last selected position, and 1 is the tab the strip starts on.
     */
    private int currentPosition = 1;//定位在精选Tab上
    private View rootView;
    /**
     * Every allowed tab sets this to 10, and it is 0 before the first switch.
     */
    private int pageId;
    /**
     * The value is stored under "from_page_id" and becomes fromPageId in onCreate.
     */
    public static FindingFragment newInstance(int visibility) {
        FindingFragment fragment = new FindingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("from_page_id", visibility);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected void lazyLoad() {
        if(viewCreated && !isVisible){
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if(arguments != null){
            fromPageId = arguments.getInt("from_page_id",0);
        }
        // Pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }
    private int fromPageId;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // Inflated without a parent, so the root's layout parameters from the XML are not applied.
        rootView = LayoutInflater.from(context).inflate(R.layout.finding_fragment, null);
        ButterKnife.bind(this, rootView);
        // Read by lazyLoad.
        viewCreated = true;
        initViews();
        return rootView;
    }
    private boolean viewCreated;
    private void initViews() {
        List<BaseFragment> fragmentList = new ArrayList<>();
        // List order defines the tab positions and matches tabTitles: type 101 at 0, the recommend
        // list at 1, type 103 at 2.
        fragmentList.add(VoiceShowNewListFragment.newInstance(101,fromPageId));
        fragmentList.add(VoiceShowRecommendListFragment.newInstance("VoiceShowRecommendListFragment",fromPageId));
        fragmentList.add(VoiceShowNewListFragment.newInstance(103,fromPageId));
        pagerAdapter = new MainFragmentAdapter(getChildFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyData(fragmentList);
        // A limit of 3 keeps all three pages alive.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(pageChangeListener);
        // Baseline for the first stay time, used while timestamps holds a single entry.
        lastTime = System.currentTimeMillis()/1000;
        // Starts on tab 1, matching currentPosition.
        mHorizontalTabLayout.setupWithViewPager(1,mViewPager, Arrays.asList(tabTitles));
    }
    private String pageName;
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if(currentPosition!=position){
                currentPosition = position;
            }
            switch (position){
                case 0:
                    // Every case stores the old pageId as fromPageId, and since all tabs use 10,
                    // both ids are 10 after the first switch.
                    fromPageId = pageId;
                    pageId = 10;
                    pageName = "切换到动态最新页面";
                    break;
                case 1:
                    fromPageId = pageId;
                    pageId = 10;
                    pageName = "切换到动态精选页面";
                    break;
                case 2:
                    // Signed-out users may not stay on tab 2: the pager goes back to tab 1 and the
                    // method returns before any ids change or a task starts, and the move to tab 1
                    // fires this listener again.
                    if (User.getInstance().isSignOut()) {  //如果是游客
                        mViewPager.setCurrentItem(1);
                        MCallHelper.toVisitorLoginActivity("");
                        return;
                    }
                    fromPageId = pageId;
                    pageId = 10;
                    pageName = "切换到动态关注页面";
                    break;
            }
            // The task's field initializers and constructor run here on the UI thread, fixing its
            // timestamp and previous time before the thread starts.
            new Thread(new FindingPageStayTask(pageName)).start();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    @Subscribe
    public void onEventMainThread(MainFragmentChildIndexEvent childIndexEvent) {
        String index = childIndexEvent.childViewIndex;
        // The tab index is the part after the first hyphen; for example, "2-1" selects tab 1.
        // Values without a hyphen are ignored, and a non-numeric part throws
        // NumberFormatException. No thread mode is given, so EventBus delivers this on the posting
        // thread.
        String[] split = index.split("-");
        if(split.length > 1){
            int i = Integer.valueOf(split[1]);
            mViewPager.setCurrentItem(i);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SetFindTagEvent event) {
        com.orhanobut.logger.Logger.d("event.tag == " + event.tag );
        // event.tag is used directly as the pager position.
        mViewPager.setCurrentItem(event.tag);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (pagerAdapter != null) {
            pagerAdapter.releaseData();
        }
        super.onDestroy();
    }
    private long lastTime;
    @Override
    public void onResume() {
        super.onResume();
        // Resets the baseline on every resume, which only affects a stay computed while timestamps
        // has one entry.
        lastTime =  System.currentTimeMillis()/1000;
    }
    /**
     * Grows by one entry per switch, and each task reads the entry before its own as the previous
     * switch time.
     */
    List<Long> timestamps = new ArrayList<>();
    // Reports a page view together with the seconds since the previous page switch
    public class FindingPageStayTask implements Runnable{
        String pageName;
        /**
         * Field initializers run before the constructor body, so the ids and time reflect the
         * moment of the switch rather than when the thread runs.
         */
        private final int pageId = FindingFragment.this.pageId;
        private final int fromPageId = FindingFragment.this.fromPageId;
        private final long time = System.currentTimeMillis()/1000;
        private final long lastTime;
        public FindingPageStayTask(String pageName) {
            this.pageName = pageName;
            timestamps.add(time);
            if(timestamps.size() > 1){
                // For example, switches at 100 then 130 set lastTime to 100 for the second task,
                // giving a stay of 30, while the first task measures from the initViews or
                // onResume time.
                FindingFragment.this.lastTime = timestamps.get(timestamps.size()-2);
            }
            this.lastTime = FindingFragment.this.lastTime;
        }
        @Override
        public void run() {
            // The stay is time minus lastTime in whole seconds.
            StatisticsUtils.savePV(MCallHelper.getCurrentAccount(),"",
                    pageId,fromPageId,20,time - lastTime,0,0,pageName,"");
            Log.d("FindFragment", "run:  "
                    + pageName +"--" +time +"--" + lastTime + "---" + (time - lastTime) + "----" + RequestKeys.dateToStamp());

        }
    }
}

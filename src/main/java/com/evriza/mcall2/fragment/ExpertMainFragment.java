/*
 * Hosts a paged set of expert list fragments under a tab strip and records a page-view statistic
 * on each page switch. newInstance packs a source page id and a starting tab index into the
 * arguments. onCreate reads them back and starts the current page id at 16, and onCreateView binds
 * the views and builds the pager. Tabs come from ApiConfig.expertList when it has entries;
 * otherwise five fixed fragments of types 1 to 5 with the built-in titles are used. Each selection
 * shifts the page id pair, posts a MessageEvent, logs a click and starts an ExpertPageStayTask,
 * which shares timestamps and previousTime with the fragment.
 */
package com.evriza.mcall2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evriza.mcall2.adapter.MainFragmentAdapter;
import com.evriza.mcall2.net.api.ApiConfig;
import com.evriza.mcall2.entity.bean.AppConfigBean;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mcall2.view.HorizontalTabLayout;
import com.evriza.mcall2.view.NotScrollViewPager;
import com.evriza.mh.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ExpertMainFragment extends BaseFragment {
    private Context context;
    @BindView(R.id.mViewPager)
    NotScrollViewPager mViewPager;
    @BindView(R.id.horizontal_tab_layout)
    HorizontalTabLayout mHorizontalTabLayout;
    private MainFragmentAdapter pagerAdapter;
    /**
     * Page id of the selected tab: 16 for position 0 up to 20 for position 4, while positions
     * above 4 leave it unchanged.
     */
    private int currentPageId;
    /**
     * Tab to select when the tab strip is set up, read from the "index" argument and 0 when
     * absent.
     */
    private int tabIndex;
    /**
     * Fallback titles, used only when ApiConfig.expertList is empty; their order matches types 1
     * to 5 in setupViewPager.
     */
    private final String[] tabTitles = new String[]{"心理咨询", "情感解惑", "两性健康", "美容瘦身"
            , "星座八字"};
    /**
     * Starts as the "from_page_id" argument, then takes the previous currentPageId on each switch.
     */
    private int fromPageId;

    public static ExpertMainFragment newInstance(int fromPageId,int index) {   //专家tab
        Bundle bundle = new Bundle();
        bundle.putInt("from_page_id",fromPageId);
        bundle.putInt("index",index);
        ExpertMainFragment fragment = new ExpertMainFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected void lazyLoad() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if(arguments != null){
            fromPageId = arguments.getInt("from_page_id",0);
            tabIndex = arguments.getInt("index",0);
        }
        // Starts at the id of position 0, so the first switch reports 16 as the page left.
        currentPageId = 16;
        // Baseline in seconds for the first stay, used while the timestamps list holds only one
        // entry.
        previousTime = System.currentTimeMillis()/1000;

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View rootView = inflater.inflate(R.layout.expert_main_fragment, container, false);
        // Binding must come before initViews, since setupViewPager uses mViewPager and
        // mHorizontalTabLayout.
        ButterKnife.bind(this,rootView);
        initViews();
        return rootView;
    }

    private void initViews() {
        setupViewPager();
    }

    private void setupViewPager() {
        List<BaseFragment> fragmentList = new ArrayList<>();
        // This local list shadows the tabTitles field and stays empty in the fallback branch,
        // which is what selects the fixed titles further down.
        List<String> tabTitles = new ArrayList<>();
        if(!ApiConfig.expertList.isEmpty()){
            for(AppConfigBean.OnlyOneDataBean.ExpertBean expertBean : ApiConfig.expertList){
                // One child per configured expert type, with its name as the tab title, so the tab
                // count follows the configured list.
                fragmentList.add(ExpertFragment.newInstance(expertBean.getTypeValue()));
                tabTitles.add(expertBean.getTypeName());
            }
        } else {
            fragmentList.add(ExpertFragment.newInstance(1));
            fragmentList.add(ExpertFragment.newInstance(2));
            fragmentList.add(ExpertFragment.newInstance(3));
            fragmentList.add(ExpertFragment.newInstance(4));
            fragmentList.add(ExpertFragment.newInstance(5));
        }
        // The child fragment manager ties the pages to this fragment's lifecycle.
        pagerAdapter = new MainFragmentAdapter(getChildFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyData(fragmentList);
        // Keeps four pages on each side of the current one alive, so with five tabs every page
        // stays created.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.addOnPageChangeListener(pageChangeListener);
        if(tabTitles.isEmpty()){
            mHorizontalTabLayout.setupWithViewPager(tabIndex,mViewPager, Arrays.asList(this.tabTitles));
        }
        else{
            com.orhanobut.logger.Logger.d("进来了 ---- 1");
            mHorizontalTabLayout.setupWithViewPager(tabIndex,mViewPager,tabTitles);
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Each branch moves the old page id into fromPageId before setting the new one; for
            // example, going from position 0 to 2 gives from 16 and current 18 in both the event
            // and the task.
            if(position == 0){
                fromPageId = currentPageId;
                currentPageId = 16;
                EventBus.getDefault().post(new MessageEvent("expert_0",fromPageId,currentPageId));
                MCallHelper.mobclickAgent(context,"main_hall","心理咨询");
            } else if(position == 1){

                fromPageId = currentPageId;
                currentPageId = 17;
                EventBus.getDefault().post(new MessageEvent("expert_1",fromPageId,currentPageId));
                MCallHelper.mobclickAgent(context,"main_hall","情感解惑");
            } else if(position == 2){
                fromPageId = currentPageId;
                currentPageId = 18;
                EventBus.getDefault().post(new MessageEvent("expert_2",fromPageId,currentPageId));
                MCallHelper.mobclickAgent(context,"main_hall","两性健康");
            } else if(position == 3) {
                fromPageId = currentPageId;
                currentPageId = 19;
                EventBus.getDefault().post(new MessageEvent("expert_3",fromPageId,currentPageId));
                MCallHelper.mobclickAgent(context,"main_hall","美容瘦身");
            } else if(position == 4){
                fromPageId = currentPageId;
                currentPageId = 20;
                EventBus.getDefault().post(new MessageEvent("expert_4",fromPageId,currentPageId));
                MCallHelper.mobclickAgent(context,"main_hall","星座八卦");
            }
            // A thread is started per switch. The task copies currentPageId and fromPageId when it
            // is created.
            new Thread(new ExpertPageStayTask("切换专家列表页")).start();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // pagerAdapter stays null if the view was never created.
        if(pagerAdapter != null){
            pagerAdapter.releaseData();
        }
        super.onDestroy();
    }
    /**
     * Updated by task threads inside the lock on timestamps.
     */
    private long previousTime;
    /**
     * Every task appends its run time here, and the entry before the newest one is taken as the
     * previous switch time.
     */
    List<Long> timestamps = new ArrayList<>();
    // Reports a page view together with the seconds since the previous page switch
    public class ExpertPageStayTask implements Runnable{
        String pageName;
        private final int currentId;
        private final int fromId;
        public ExpertPageStayTask(String pageName) {
            this.pageName = pageName;
            // The ids are captured on the UI thread at construction, so a later switch before this
            // thread runs does not change what it reports.
            this.currentId = currentPageId;
            this.fromId = fromPageId;
        }
        @Override
        public void run() {
            long currentTime;
            long stay;
            // The lock makes appending and reading the previous entry one step across concurrent
            // tasks; for example, runs at 100 and 130 give a first stay measured from onCreate,
            // then 30.
            synchronized (timestamps) {
                currentTime = System.currentTimeMillis()/1000;
                timestamps.add(currentTime);
                if(timestamps.size() > 1){
                    previousTime = timestamps.get(timestamps.size()-2);
                }
                stay = currentTime - previousTime;
            }
            StatisticsUtils.savePV(MCallHelper.getCurrentAccount(),"",
                    currentId,fromId,20,stay,0,0,pageName,"");

        }
    }

}

/*
 * Hosts a two-page ViewPager whose pages are an OfferFragment and an OfferSoundsFragment, both
 * built with the offerType read from the arguments, and links it to a MagicIndicator tab strip.
 * onCreate reads that argument and registers on the default EventBus. onCreateView binds the views
 * and builds the indicator, then the pager. onDestroy unregisters and releases the adapter's data.
 * While the pager scrolls it posts a MessageEvent with the current position, and a
 * MainFragmentChildIndexEvent whose childViewIndex has a dash-separated second part switches the
 * shown page.
 */
package com.evriza.mcall2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evriza.mcall2.adapter.MainFragmentAdapter;
import com.evriza.mcall2.entity.event.MainFragmentChildIndexEvent;
import com.evriza.mcall2.entity.event.MessageEvent;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewOfferFragment extends BaseFragment {


    @BindView(R.id.ViewPager)
    ViewPager mViewPager;
    @BindView(R.id.iv_offer_left)
    ImageView mIvOfferLeft;
    @BindView(R.id.iv_offer_right)
    ImageView mIvOfferRight;
    @BindView(R.id.indicator)
    MagicIndicator mIndicator;

    private Context context;

    /**
     * Order must match the pages added in initViewPager: index 0 titles the OfferFragment page and
     * index 1 the OfferSoundsFragment page. getCount uses this length, so the two must stay the
     * same size.
     */
    private final String[] tabTitles = new String[]{"悬赏", "赏声"};
    private MainFragmentAdapter adapter;
    /**
     * Read from the "from_page_id" argument in onCreate, which runs before onCreateView, so it is
     * set before initViewPager passes it to both child pages. It stays 0 when there are no
     * arguments.
     */
    private int offerType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.context = getContext();
        // Inflated without a parent, so layout params from the container are not applied to the
        // root view.
        View view = View.inflate(getContext(), R.layout.new_offer_fragment, null);
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    /**
     * Nothing to defer here, because onCreateView builds the whole view at once.
     */
    @Override
    protected void lazyLoad() {

    }

    private void initViews() {
        initIndicator();
        initViewPager();
    }


    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(context);
        // Adjust mode spreads the two titles evenly across the indicator's width instead of
        // letting them scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setRoundRadius(4f);
                indicator.setLineHeight(UIUtil.dip2px(context, 2f));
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
                simplePagerTitleView.setText(tabTitles[index]);
                // Tapping a title jumps the pager to that index. The pager then moves the
                // indicator through the binding made at the end of initIndicator.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }
        });
        mIndicator.setNavigator(commonNavigator);
        // ViewPagerHelper.bind forwards the pager's scroll and selection callbacks to the
        // indicator, so the line and the title colors follow swipes as well as taps.
        ViewPagerHelper.bind(mIndicator, mViewPager);
    }

    private void initViewPager() {
        List<BaseFragment> fragmentList = new ArrayList<>();
        fragmentList.add(OfferFragment.newInstance(offerType));
        fragmentList.add(OfferSoundsFragment.newInstance(offerType));
        // The child fragment manager ties the two pages to this fragment's lifecycle rather than
        // to the activity's.
        adapter = new MainFragmentAdapter(getChildFragmentManager());
        mViewPager.setAdapter(adapter);
        adapter.notifyData(fragmentList);
        // With only two pages, a limit of 2 keeps both alive, so neither is destroyed while
        // swiping between them.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(pageChangeListener);
        mViewPager.setCurrentItem(0);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // onPageScrolled fires repeatedly during a swipe, so a "position" MessageEvent is
            // posted many times per page change. Its position is the left page, so while swiping
            // from page 0 to page 1 subscribers see 0 until page 1 is fully in view. Any position
            // other than 0 or 1 posts nothing.
            switch (position) {
                case 0:
                    EventBus.getDefault().post(new MessageEvent("position", position));
                    break;
                case 1:
                    EventBus.getDefault().post(new MessageEvent("position", position));
                    break;
                default:break;
            }        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    /**
     * Stores offerType under "from_page_id" so the value survives fragment recreation. onCreate
     * reads it back.
     */
    public static NewOfferFragment newInstance(int offerType) {
        Bundle args = new Bundle();
        args.putInt("from_page_id", offerType);
        NewOfferFragment fragment = new NewOfferFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from here to the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            offerType = arguments.getInt("from_page_id", 0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The adapter is only created in initViewPager, so it is null if the view was never
        // created.
        if(adapter != null){
            adapter.releaseData();
        }
    }

    /**
     * Expects a childViewIndex such as "x-1". The part after the first dash is parsed as the page
     * index, so "x-1" selects the OfferSoundsFragment page. A value without a dash is ignored.
     */
    @Subscribe
    public void onEventMainThread(MainFragmentChildIndexEvent event){
        String[] array = event.childViewIndex.split("-");
        if(array.length >1){
            mViewPager.setCurrentItem(Integer.valueOf(array[1]));
        }
    }
}

/*
 * Hosts two OfferAtFragment pages behind a tab strip for choosing a user, with the screen's
 * purpose taken from the "from" intent extra. onCreate binds views and registers on EventBus, then
 * initView runs initTitle, initIndicator and initPager in that order. initTitle must come first:
 * it reads from, shareId, commentId and userId from the intent, and initPager hands those values
 * to both fragments. A chosen user arrives as an OfferAtUserEvent and is returned to the caller
 * with result code 103. The search button forwards the same extras to OfferAtSearchActivity.
 */
package com.evriza.mcall2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.MainFragmentAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.entity.event.OfferAtUserEvent;
import com.evriza.mcall2.fragment.BaseFragment;
import com.evriza.mcall2.fragment.OfferAtFragment;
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
import org.greenrobot.eventbus.ThreadMode;

public class OfferAtActivity extends MCallFragmentActivity {

    /**
     * One tab per entry: getCount returns this array's length, and the pager is given exactly two
     * fragments to match.
     */
    private final String[] titles = {"关注", "粉丝"};
    private MainFragmentAdapter pagerAdapter;
    @BindView(R.id.indicator)
    MagicIndicator indicator;
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;
    /**
     * All null until initTitle runs; which ones get filled depends on the "from" value.
     */
    private String from, userId, shareId, commentId;
    private void initView() {
        // Dark status-bar icons are chosen for this screen.
        immersionBar.statusBarDarkFont(true).init();
        initTitle();
        initIndicator();
        initPager();
    }
    private void initTitle() {
        from = getIntent().getStringExtra("from");
        txtTitle = (TextView) this.findViewById(R.id.txt_title);
        int status = -1;
        // Maps the extra to a code: AT is 0, SHARE 1, OFFER 2, SOUND 3, HORSE_DONATE 4, OPEN_BOX
        // 5. Any other value leaves -1, so no title is set and no further extras are read.
        switch (from) {
            case "AT":
                status = 0;
                break;
            case "OFFER":
                status = 2;
                break;
            case "SHARE":
                status = 1;
                break;
            case "SOUND":
                status = 3;
                break;
            case "HORSE_DONATE":
                status = 4;
                break;
            case "OPEN_BOX":
                status = 5;
                break;
        }
        // Code 0 reads no extras, leaving shareId, commentId and userId null. Codes 1 to 3 read
        // all three, while 4 and 5 read only user_id.
        switch (status) {
            case 0:
                txtTitle.setText(R.string.offer_at_title);
                break;
            case 1:
            case 2:
            case 3:
                txtTitle.setText(R.string.offer_share_title);
                shareId = getIntent().getStringExtra(RequestKeys.KEY_SHARE_ID);
                commentId = getIntent().getStringExtra("comment_id");
                userId = getIntent().getStringExtra("user_id");
                break;
            case 4:
                txtTitle.setText("选择赠送的人");
                userId = getIntent().getStringExtra("user_id");
                break;
            case 5:
                txtTitle.setText(R.string.offer_share_title);
                userId = getIntent().getStringExtra("user_id");
                break;
        }
        imgLeft = (ImageView) this.findViewById(R.id.img_left);
        imgLeft.setVisibility(View.VISIBLE);
        imgRight = (ImageView) this.findViewById(R.id.img_right);
        imgRight.setVisibility(View.VISIBLE);
        imgRight.setImageResource(R.drawable.search_icon);
    }
    private void initIndicator() {
        indicator.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the tabs evenly across the indicator's width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setRoundRadius(4.0F);
                // The 2 dp underline height is converted to pixels for this device.
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setColors(ContextCompat.getColor(context, R.color.pink_protocol));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setNormalColor(ContextCompat.getColor(context, R.color.gray_middle));
                titleView.setSelectedColor(ContextCompat.getColor(context, R.color.pink_protocol));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                titleView.setText(titles[index]);

                // A tap moves the pager, and the ViewPagerHelper binding then moves the indicator
                // to follow.
                titleView.setOnClickListener(view -> onTitleClick(index, view));
                return titleView;
            }
        });
        indicator.setNavigator(commonNavigator);

        // Keeps the indicator in step with swipes on the pager.
        ViewPagerHelper.bind(indicator, mViewPager);
    }
    private void onTitleClick(int index, View v) {
        mViewPager.setCurrentItem(index);
    }

    private void initPager() {
        List<BaseFragment> list = new ArrayList<>();
        // Both fragments get identical extras and differ only in the first argument, 101 or 102.
        list.add(OfferAtFragment.newInstance(101, from, shareId, commentId, userId));
        list.add(OfferAtFragment.newInstance(102, from, shareId, commentId, userId));

        // The adapter is attached empty, and notifyData then supplies the list.
        pagerAdapter = new MainFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyData(list);
        // With only two pages, a limit of 1 keeps the other page alive while one is shown.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        mViewPager.setCurrentItem(0);
    }
    @OnClick({R.id.img_left, R.id.img_right})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                break;
            case R.id.img_right:
                // The search screen gets the same four values, so a pick there carries the same
                // context as a pick here.
                Intent intent = new Intent(this, OfferAtSearchActivity.class);
                intent.putExtra("from", from);
                intent.putExtra(RequestKeys.KEY_SHARE_ID, shareId);
                intent.putExtra("comment_id", commentId);
                intent.putExtra("user_id", userId);
                startActivity(intent);
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offer_at_activity);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown, then lets the adapter release its fragments.
        EventBus.getDefault().unregister(this);
        if (pagerAdapter != null) {
            pagerAdapter.releaseData();
        }
        super.onDestroy();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        String msg = event.getMessage();
        switch (msg) {
            // Only "share_success" closes the screen; other messages are ignored.
            case "share_success":
                finish();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OfferAtUserEvent event) {
        Intent intent = new Intent();
        intent.putExtra("atUser", event.atUserInfo);
        // The caller receives the chosen user under the "atUser" extra with result code 103, and
        // the screen then closes.
        setResult(103, intent);
        finish();

    }

}

/*
 * Shows the user's call records as four tabbed fragments in a pager, with a titled toolbar and a
 * red-dot count. onCreate binds the views and calls init2, which reads the starting tab from the
 * intent and then builds the title bar, the tab indicator, the badge and the pager, in that order.
 * The indicator is bound to the pager, so swiping and tapping a tab stay in step. Choosing the
 * fourth tab clears the red dot and posts an event. onResume stores a start time in seconds, and
 * onDestroy reports the seconds elapsed since then to statistics.
 */
package com.evriza.mcall2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.MainFragmentAdapter;
import com.evriza.mcall2.dialog.BackgroundShowPermissionDialog;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.SetRemindCountEvent;
import com.evriza.mcall2.floatWindow.rom.RomChecker;
import com.evriza.mcall2.fragment.AllCallRecordsFragment;
import com.evriza.mcall2.fragment.BaseFragment;
import com.evriza.mcall2.fragment.EvaluateRecordsFragment;
import com.evriza.mcall2.fragment.MissedCallRecordsFragment;
import com.evriza.mcall2.fragment.ReceivedCallRecordsFragment;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.StatisticsUtils;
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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;

import org.greenrobot.eventbus.EventBus;

/**
 * 通话记录（语音聊记录 4个Fragment）
 */
public class CallRecordActivity extends MCallFragmentActivity {
    /**
     * Tab captions. The array length sets the navigator's tab count, and each index matches a
     * pager position from 0 to 3. Position 3 is the tab that clears the badge.
     */
    private final String[] titles = {"全部", "拨打", "接听", "未评价"};
    @BindView(R.id.mViewPager)
    NotScrollViewPager mMViewPager;
    @BindView(R.id.indicator)
    MagicIndicator mIndicator;
    @BindView(R.id.img_left)
    ImageView mImgLeft;
    @BindView(R.id.txt_title)
    TextView mTxtTitle;
    @BindView(R.id.txt_count)
    TextView txt_count;
    @BindView(R.id.img_right)
    ImageView ivRight;
    private MainFragmentAdapter adapter;
    private Context context;
    /**
     * Starting pager position. It stays 0 unless the intent carries "itemIndex".
     */
    private int currentIndex = 0;
    /**
     * Reassigned on every getTitleView call, so it holds the title view created last.
     */
    private BadgePagerTitleView badgeTitleView;
    /**
     * Epoch seconds set in onResume and read in onDestroy to work out how long the screen was
     * shown.
     */
    private long lastTime;

    private void init2() {
        immersionBar.statusBarDarkFont(true).init();
        if (getIntent().hasExtra("itemIndex")) {
            // The extra is stored as a string by openCallRecordActivity and parsed back here, so
            // position 3 travels as "3" and returns as 3.
            currentIndex = Integer.valueOf(getIntent().getStringExtra("itemIndex"));
        }
        initTitleBar();
        initIndicator();

        // Only a signed-in user gets the stored count applied; otherwise txt_count keeps the
        // visibility set in the layout.
        if (!User.getInstance().isSignOut()) {
            updateCountBadge(User.getInstance().getCallHistoryRed());
        }
        initViewPager();

    }

    /**
     * 更新未评价底部标
     */
    private void updateCountBadge(int count) {
        // Only visibility changes and the number itself is never written. For example, 2 shows the
        // dot, while 0 or a negative count hides it.
        if (count > 0) {
            txt_count.setVisibility(View.VISIBLE);
        } else {
            txt_count.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化toolbar的元素标题和监听
     */
    private void initTitleBar() {
        mImgLeft.setVisibility(View.VISIBLE);
        mTxtTitle.setText("语聊记录");
        // The question-mark button appears only on these two ROMs. Tapping it opens the permission
        // dialog in onClick.
        if (RomChecker.checkIsMiuiRom() || RomChecker.checkIsVivoRom()) {
            ivRight.setVisibility(View.VISIBLE);
            ivRight.setImageResource(R.drawable.question_mark);
        }
    }

    /**
     * 初始化指示器
     */
    private void initIndicator() {
        mIndicator.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        CommonNavigator commonNavigator = new CommonNavigator(context);
        // Adjust mode spreads the four titles across the indicator's width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setRoundRadius(4);
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setColors(ContextCompat.getColor(context, R.color.pink_protocol));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int i) {
                badgeTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simpleTitleView = new ColorTransitionPagerTitleView(context);
                simpleTitleView.setNormalColor(ContextCompat.getColor(context, R.color.gray_middle));
                simpleTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.pink_protocol));
                simpleTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                simpleTitleView.setText(titles[i]);
                // A tap goes through onTabClick, which switches the page and logs the click.
                simpleTitleView.setOnClickListener(view -> onTabClick(i, context, view));
                badgeTitleView.setInnerPagerTitleView(simpleTitleView);
                // The badge's x position is the right edge of the title text plus 4dp, and its y
                // position is the top of the text.
                badgeTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, UIUtil.dip2px(context, 4)));// 设置数字坐标
                badgeTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, 0));
                // Keeps a badge visible after its tab is selected, instead of dismissing it
                // automatically.
                badgeTitleView.setAutoCancelBadge(false);
                return badgeTitleView;
            }
        });
        mIndicator.setNavigator(commonNavigator);
        // Links the pager's scroll and selection callbacks to the indicator so the underline
        // follows the page.
        ViewPagerHelper.bind(mIndicator, mMViewPager);
    }

    /**
     * 模拟埋点放置viewPage点击事件中
     */
    private void onTabClick(int i, Context context, View view) {
        // The page switch happens before logging, so pageChangeListener runs for the tap as well.
        // Indices outside 0 to 3 switch the page without logging anything.
        mMViewPager.setCurrentItem(i);
        switch (i) {
            case 0:
                MCallHelper.mobclickAgent(context, "call_records", "全部");
                break;
            case 1:
                MCallHelper.mobclickAgent(context, "call_records", "拨打");
                break;
            case 2:
                MCallHelper.mobclickAgent(context, "call_records", "接听");
                break;
            case 3:
                MCallHelper.mobclickAgent(context, "call_records", "未评价");
                break;
        }
    }

    /**
     * 初始化ViewPage
     */
    private void initViewPager() {
        // The order of this list defines the pager positions used by the titles and by
        // pageChangeListener.
        List<BaseFragment> list = new ArrayList<>();
        list.add(AllCallRecordsFragment.newInstance("AllCallRecordsFragment"));
        list.add(ReceivedCallRecordsFragment.newInstance("ReceivedCallRecordsFragment"));
        list.add(MissedCallRecordsFragment.newInstance("MissedCallRecordsFragment"));
        list.add(EvaluateRecordsFragment.newInstance("EvaluateRecordsFragment"));

        adapter = new MainFragmentAdapter(getSupportFragmentManager());
        mMViewPager.setAdapter(adapter);
        // The fragments are passed to the adapter after it is attached to the pager.
        adapter.notifyData(list);
        // A limit of 3 keeps the three pages around the current one alive, so all four fragments
        // stay created while switching tabs.
        mMViewPager.setOffscreenPageLimit(3);
        // The listener is registered before setCurrentItem, so opening straight on position 3 also
        // goes through onPageSelected and clears the badge.
        mMViewPager.addOnPageChangeListener(pageChangeListener);
        mMViewPager.setCurrentItem(currentIndex);
    }

    /**
     * viewPager监听
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Viewing the last tab hides the dot right away and posts SetRemindCountEvent so
            // subscribers can reset the stored count.
            if (position == 3) {
                updateCountBadge(0);
                EventBus.getDefault().post(new SetRemindCountEvent());
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * @param context  上下文
     * @param position fragment索引下标
     */
    public static void openCallRecordActivity(Context context, int position) {
        Intent intent = new Intent(context, CallRecordActivity.class);
        intent.putExtra("itemIndex", String.valueOf(position));
        // NEW_TASK lets callers start this screen from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intent);
    }

    @OnClick({R.id.img_left, R.id.img_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_left:
                finish();
                break;
            case R.id.img_right:
                // Shows a centred 326 by 340 permission dialog that a touch outside it does not
                // close.
                new BackgroundShowPermissionDialog().setSize(326, 340).setOutCancel(false).showGravity(Gravity.CENTER).show(getSupportFragmentManager());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before init2 because initIndicator reads context to create the navigator and
        // resolve colours.
        context = this;
        setContentView(R.layout.call_record);
        // Binding must come before init2, since every bound view is used there.
        ButterKnife.bind(this);
        init2();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The time is in seconds, measured from the last onResume. For example, resuming at 1000
        // and destroying at 1090 reports 90.
        long end = System.currentTimeMillis() / 1000;
        StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), "", 35, 0, 20, (end - lastTime), 0, 0, "退出通话记录", "");
        // Moves the reference time forward to the moment just reported.
        lastTime = end;
        if (adapter != null) {
            // The adapter is null only if init2 never reached initViewPager.
            adapter.releaseData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the timing on every return to the foreground, so onDestroy measures only the
        // latest visible stretch.
        lastTime = System.currentTimeMillis() / 1000;
    }
}

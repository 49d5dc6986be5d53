/*
 * Shows the current user's own posts in a ViewPager of MyPublishFragment pages, one per tab, under
 * a MagicIndicator whose titles carry per-category counts. onCreate reads the starting counts from
 * the intent, builds the tab titles and page types, then creates one page per title. Later
 * EventBus events change the counts and rebuild only the indicator, so the titles update while the
 * pages stay as built. Specialists get an extra article tab. A floating publish button opens
 * PublishDialog, sends signed-out users to the visitor login, and is animated out and back in by
 * "up" and "down" messages.
 */
package com.evriza.mcall2.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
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
import com.evriza.mcall2.dialog.PublishDialog;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.DeleteVoiceShowSuccessEvent;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.entity.event.RefreshOfferListEvent;
import com.evriza.mcall2.entity.event.RefreshVoiceNewListEvent;
import com.evriza.mcall2.fragment.BaseFragment;
import com.evriza.mcall2.fragment.MyPublishFragment;
import com.evriza.mcall2.util.MCallHelper;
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

public class MinePublishActivity extends MCallFragmentActivity {

    @BindView(R.id.txt_title)
    TextView mTxtTitle;
    @BindView(R.id.img_left)
    ImageView mImgLeft;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.indicator)
    MagicIndicator mIndicator;
    @BindView(R.id.iv_show_dialog)
    ImageView mIvShowDialog;
    private Context context = this;
    /**
     * tabTitles stays empty until initIndicator fills it. Tab i is backed by pageTypes[i]; for
     * non-specialists 动态 maps to 100, 悬赏 to 300 and 赏声 to 400.
     */
    private String[] tabTitles = {};
    private int[] pageTypes = {100, 300, 400};
    private int voiceShowCount;
    private int offerCount;
    private int soundCount;
    private int articleCount;
    private MainFragmentAdapter pagerAdapter;
    /**
     * Records whether ViewPagerHelper.bind has already run, so repeated initIndicator calls bind
     * only once.
     */
    private boolean indicatorBound;

    private void initCounts() {
        mTxtTitle.setText(R.string.mine_publish);
        mImgLeft.setVisibility(View.VISIBLE);

        // A missing extra counts as 0.
        voiceShowCount = getIntent().getIntExtra("voice_show", 0);
        offerCount = getIntent().getIntExtra("offer", 0);
        soundCount = getIntent().getIntExtra("sound", 0);
        articleCount = getIntent().getIntExtra("article", 0);
    }

    private void initIndicator() {
        // Specialists get four tabs with 文章 mapped to type 200. Example: counts 3, 1, 0 and 2 give
        // "动态3", "文章2", "悬赏1" and "赏声0".
        if (MCallHelper.isSpecialist()) {
            tabTitles = new String[]{"动态" + voiceShowCount, "文章" + articleCount, "悬赏" + offerCount, "赏声" + soundCount};
            pageTypes = new int[]{100, 200, 300, 400};
        } else {
            tabTitles = new String[]{"动态" + voiceShowCount, "悬赏" + offerCount, "赏声" + soundCount};
        }

        // A new CommonNavigator is built on every call, so each count change redraws all the
        // titles.
        final MagicIndicator magicIndicator = findViewById(R.id.indicator);
        mViewPager = findViewById(R.id.viewPager);
        magicIndicator.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        CommonNavigator commonNavigator = new CommonNavigator(context);
        // Adjust mode makes the tabs share the indicator's width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reads tabTitles at call time, so it always reflects the latest rebuild.
                return tabTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.gray_middle));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.pink_protocol));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                simplePagerTitleView.setText(tabTitles[index]);
                // Tapping a title switches the pager to the same index.
                simplePagerTitleView.setOnClickListener(view -> selectItem(index, view));
                return simplePagerTitleView;
            }

            private void selectItem(int index, View view) {
                mViewPager.setCurrentItem(index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setRoundRadius(4);
                indicator.setLineWidth(UIUtil.dip2px(context, 30));
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                // MODE_EXACTLY draws the underline at the fixed 30dp lineWidth rather than at the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(ContextCompat.getColor(context, R.color.white));
                indicator.setColors(ContextCompat.getColor(context, R.color.pink_protocol));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding keeps the indicator in step with swipes. Title taps move the pager through
        // selectItem.
        // The bound listener forwards to the same indicator view, so binding once is enough; a
        // later call only hands the new navigator the pager's current page.
        if (!indicatorBound) {
            ViewPagerHelper.bind(magicIndicator, mViewPager);
            indicatorBound = true;
        } else {
            magicIndicator.onPageSelected(mViewPager.getCurrentItem());
        }
    }


    private void initPager() {
        List<BaseFragment> fragments = new ArrayList<>();
        // Must run after initIndicator, because the number of pages comes from tabTitles.length,
        // and pageTypes needs at least that many entries.
        for (int i = 0; i < tabTitles.length; i++) {
            MyPublishFragment fragment = MyPublishFragment.newInstance(pageTypes[i]);
            fragments.add(fragment);
        }
        pagerAdapter = new MainFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        // The fragments are handed over only after the adapter is attached, and the pager then
        // opens on the first tab.
        pagerAdapter.notifyData(fragments);
        // Keeps up to two pages on each side of the current one alive, so switching between nearby
        // tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setCurrentItem(0);
    }

    @OnClick({R.id.img_left, R.id.iv_show_dialog})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_left:
                finish();
                break;
            case R.id.iv_show_dialog:
                MCallHelper.mobclickAgent(context, "main_aboutme", "我的发布页面-发布按钮点击");
                // Signed-out users go to the visitor login instead of the dialog.
                if (User.getInstance().isSignOut()) {
                    MCallHelper.toVisitorLoginActivity("推荐页");
                } else {
                    showPublishDialog();
                }
                break;
            default:
                break;
        }
    }

    private void showPublishDialog() {
        new PublishDialog(context).show();
    }

    /**
     * Delivered on the main thread because the handler rebuilds the indicator's views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeleteVoiceShowSuccessEvent event) {
        // Lowers the count and redraws the titles only; the pages themselves are not rebuilt.
        voiceShowCount--;
        initIndicator();
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        // Only the four listed messages do anything; any other text is ignored.
        switch (event.getMessage()) {
            case "up":
                onHide();
                break;
            case "down":
                onShow();
                break;
            case "success_send":
                soundCount++;
                initIndicator();
                break;
            case "delete_article":
                articleCount--;
                initIndicator();
                break;
            default:
                break;
        }

    }

    @Subscribe
    public void onEventMainThread(RefreshVoiceNewListEvent event) {
        String message = event.getMessage();
        switch (message) {
            case "success_public":
                voiceShowCount++;
                initIndicator();
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(RefreshOfferListEvent event) {
        // Every such event adds one, whatever it carries.
        offerCount++;
        initIndicator();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_publish);
        ButterKnife.bind(this);
        // Registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        immersionBar.statusBarDarkFont(true).init();
        // The order matters: the counts feed the titles, and the titles decide how many pages
        // initPager creates.
        initCounts();
        initIndicator();
        initPager();
    }

    @Override
    protected void onDestroy() {
        // The adapter's fragments are released before the base class tears the activity down.
        if (pagerAdapter != null) {
            pagerAdapter.releaseData();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onHide() {
        PropertyValuesHolder hideAlpha = PropertyValuesHolder.ofFloat("alpha", 0.0f);
        PropertyValuesHolder hideScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.0f);
        PropertyValuesHolder hideScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.0f);
        // Fades and shrinks the button to nothing over 500 ms.
        ObjectAnimator hideAnim = ObjectAnimator.ofPropertyValuesHolder(mIvShowDialog, hideAlpha, hideScaleX, hideScaleY).setDuration(500);
        hideAnim.start();
        // Disabled while hidden, so taps on the invisible button do nothing.
        mIvShowDialog.setEnabled(false);
    }

    public void onShow() {
        PropertyValuesHolder showAlpha = PropertyValuesHolder.ofFloat("alpha", 1.0f);
        PropertyValuesHolder showScaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f);
        PropertyValuesHolder showScaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f);
        ObjectAnimator showAnim = ObjectAnimator.ofPropertyValuesHolder(mIvShowDialog, showAlpha, showScaleX,
                showScaleY).setDuration(500);
        showAnim.start();
        // Re-enabled as the button fades back in, so it can be tapped again.
        mIvShowDialog.setEnabled(true);
    }
}

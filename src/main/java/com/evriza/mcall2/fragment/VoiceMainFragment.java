/*
 * A home screen made of a header, a three-tab pager and a floating button that opens a publish
 * dialog. The tabs are built at most once, by lazyLoad, when the view exists and is visible.
 * onCreateView calls lazyLoad directly only when the user's check switch is on. Bus messages hide
 * or show the button with a fade-and-scale animation, switch the pager page, or refresh the header
 * image. A Handler message with what 1001 shows a one-page guide over the button. Bus registration
 * spans onCreate to onDestroy, and onDestroy also drops pending handler messages.
 */
package com.evriza.mcall2.fragment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.evriza.mcall2.dialog.OfferRemindDialog;
import com.evriza.mcall2.dialog.PublishDialog;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.entity.event.MainFragmentChildIndexEvent;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.util.SpUtils;
import com.evriza.mcall2.view.widget.MainHeadView;
import com.evriza.mh.R;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 声音首页的fragment
 */

public class VoiceMainFragment extends BaseFragment {
    /**
     * The order of this array sets the tab order in the pager.
     */
    private final String[] tabTitles = {"动态", "悬赏", "赏声"};
    @BindView(R.id.main_head_view)
    MainHeadView mMainHeadView;
    @BindView(R.id.iv_show_dialog)
    ImageView mIvShowDialog;
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;
    private Context context;

    private void showHeadTabs() {
        // Set before the setup call so that later lazyLoad calls skip building the tabs again.
        loaded = true;
        mMainHeadView.showUiByIndex(3, getChildFragmentManager(), Arrays.asList(tabTitles), mViewPager);
    }

    private void showDialog() {
        PublishDialog publishDialog = new PublishDialog(getContext());
        publishDialog.show();
    }

    /**
     * lastResumeTime is in seconds since the epoch. fromPageId comes from the arguments, and
     * pageId from "position" messages.
     */
    private long lastResumeTime;
    private int fromPageId;
    private int pageId;

    public VoiceMainFragment() {
    }

    /**
     * The id goes into the arguments Bundle, so the platform restores it when it recreates the
     * fragment.
     */
    public static VoiceMainFragment newInstance(int fromPageId) {
        VoiceMainFragment f = new VoiceMainFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("from_page_id", fromPageId);
        f.setArguments(bundle);
        return f;
    }

    @OnClick({R.id.iv_show_dialog})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_show_dialog:
                showDialog();
                break;
        }
    }

    @Override
    protected void lazyLoad() {
        com.orhanobut.logger.Logger.d("当前的数值 --- " + viewCreated);
        com.orhanobut.logger.Logger.d("当前的数值 --- " + visible);
        com.orhanobut.logger.Logger.d("当前的数值 --- " + loaded);
        // The first check builds the tabs once. The second check builds the reminder dialog on
        // every call while the stored flag is false, handing it guideHandler.
        if (viewCreated && visible && !loaded) {
            showHeadTabs();
        }

        if (viewCreated && visible && !SpUtils.getBoolean(context, "is_first_show_offered_guide")) {
            OfferRemindDialog dialog = new OfferRemindDialog(context, guideHandler);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * handleMessage runs on that thread.
     */
    Handler guideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                // alwaysShow(true) shows the guide each time a 1001 message arrives, whatever the
                // label's history. It can be dismissed by tapping anywhere or tvGot.
                NewbieGuide.with(getActivity())
                        .setLabel("guide3")
                        .alwaysShow(true)
                        .addGuidePage(GuidePage.newInstance()
                                .setEverywhereCancelable(true)
                                .addHighLight(mIvShowDialog)
                                .setLayoutRes(R.layout.layer_offered_remind, R.id.tvGot)
                        ).show();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Falls back to 0 when the key is missing.
            fromPageId = bundle.getInt("from_page_id", 0);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.voice_main_fragment, container, false);
        ButterKnife.bind(this, view);
        viewCreated = true;
        // With the switch off, the tabs wait for a later lazyLoad call once the view is visible.
        if (User.getInstance().isCheckSwitch()) {
            lazyLoad();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        lastResumeTime = System.currentTimeMillis() / 1000;
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        switch (event.getMessage()) {
            case "up":
                // VoiceShowNewListFragment posts "up" and "down" from its scroll listener, so the
                // button shrinks while the list scrolls forward and returns when it scrolls back.
                onHide();
                break;
            case "down":
                onShow();
                break;
            case "position":
                pageId = event.getPageId();
                break;
            case "refresh_head_img":
                mMainHeadView.refreshImg();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears pending messages so a queued 1001 cannot open the guide after the fragment is
        // destroyed.
        guideHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(MainFragmentChildIndexEvent event) {
        String indexStr = event.childViewIndex;
        // For example, "1-0" splits into ["1", "0"] and selects pager page 1. Parts after the
        // first dash are not used here.
        String[] tempIndex = indexStr.split("-");
        if (tempIndex.length > 0) {
            mViewPager.setCurrentItem(Integer.valueOf(tempIndex[0]));
        }
    }

    public void onHide() {
        // Animates from the current values down to 0 over 500 ms. The button is disabled at once,
        // so it cannot be tapped while it shrinks.
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("alpha", 0f);
        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("scaleX", 0f);
        PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("scaleY", 0f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mIvShowDialog,
                holder, holder1, holder2);
        animator.setDuration(500).start();
        mIvShowDialog.setEnabled(false);
    }

    public void onShow() {
        // Mirrors onHide: it grows back to full size and opacity, and the button is clickable
        // again immediately.
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("alpha", 1f);
        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("scaleX", 1f);
        PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("scaleY", 1f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mIvShowDialog,
                holder, holder1, holder2);
        animator.setDuration(500).start();
        mIvShowDialog.setEnabled(true);
    }
}

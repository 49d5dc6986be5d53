/*
 * A screen with a header and a non-swipeable three-tab pager, which also reacts to app-wide bus
 * events. onCreateView binds the views and wires the header tabs to the pager. Bus events then
 * switch the pager page, refresh the header image, or show a two-page onboarding overlay that
 * highlights views set up in onCreateView. The fragment subscribes in onCreate and unsubscribes in
 * onDestroy, so events can arrive while the view is gone. For that reason the handlers check the
 * bound views for null.
 */
package com.evriza.mcall2.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.entity.event.SetRecommendIndexEvent;
import com.evriza.mcall2.view.NotScrollViewPager;
import com.evriza.mcall2.view.PushView;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mcall2.view.widget.MainHeadView;
import com.evriza.mh.R;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 语音聊天话语主页的fragment.
 */

public class VoiceChatFragment extends BaseFragment {
    private final String[] tabTitles = {"咨询", "认证专家", "志愿者"};
    private Unbinder unbinder;
    private RoundedImageView headImage;
    /**
     * Static, so every instance shares it. It is false after any instance resumes and true after
     * any instance pauses, so it reflects whichever instance changed state last.
     */
    public static boolean paused;
    @BindView(R.id.mViewPager)
    NotScrollViewPager mViewPager;
    @BindView(R.id.pushView)
    PushView pushView;
    @BindView(R.id.main_head_view)
    MainHeadView mMainHeadView;
    MCallFragmentActivity activity;

    private void initHeadView() {
        // The order of the title list sets the tab order. headImage is read from the header only
        // after this setup, and showGuide highlights it, so showGuide must not run before
        // onCreateView.
        mMainHeadView.showUiByIndex(0, getChildFragmentManager(), Arrays.asList(tabTitles), mViewPager);
        headImage = mMainHeadView.getIvHead();
    }

    private void showGuide() {
        // Looked up in the host activity's view tree, not this fragment's, so it needs the
        // activity field set in onCreateView.
        View s = activity.findViewById(R.id.layout_home);
        // Both pages share these 600 ms fades. setFillAfter keeps the final alpha once each
        // animation ends.
        Animation enterAnimation = new AlphaAnimation(0f, 1f);
        enterAnimation.setDuration(600);
        enterAnimation.setFillAfter(true);

        Animation exitAnimation = new AlphaAnimation(1f, 0f);
        exitAnimation.setDuration(600);
        exitAnimation.setFillAfter(true);
        // The first page highlights the head image. The second page highlights the activity
        // layout, and because it is not cancelable from everywhere it closes only through tvGot.
        NewbieGuide.with(this)
                .setLabel("guide1")
                .addGuidePage(GuidePage.newInstance()
                        .addHighLight(headImage)
                        .setLayoutRes(R.layout.layer_index_remind)
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation))
                .addGuidePage(GuidePage.newInstance()
                        .addHighLight(s)
                        .setLayoutRes(R.layout.layer_make_friend_remind, R.id.tvGot)
                        .setEverywhereCancelable(false)
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation))
                .show();
    }

    public VoiceChatFragment() {

    }

    public static VoiceChatFragment newInstance() {
        return new VoiceChatFragment();
    }

    @Override
    protected void lazyLoad() {
        // Posts to the global bus. This fragment's own MessageEvent handler also receives
        // "lazyLoad" but ignores it, since no case matches.
        if (viewCreated && visible) {
            EventBus.getDefault().post(new MessageEvent("lazyLoad"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.voice_chat_fragment, container, false);
        // The unbinder is kept so that onDestroyView can release the bindings.
        unbinder = ButterKnife.bind(this, view);
        // Requires the host to be an MCallFragmentActivity; any other host makes this cast throw.
        activity = (MCallFragmentActivity) getActivity();
        initHeadView();
        // lazyLoad reads this flag.
        viewCreated = true;
        com.orhanobut.logger.Logger.d("onCreateView");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEventMainThread(SetRecommendIndexEvent event) {
        // Null before onCreateView and after unbind in onDestroyView.
        if (mViewPager == null) {
            return;
        }
        mViewPager.setCurrentItem(event.index);
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        if (mMainHeadView == null) {
            return;
        }
        // Messages other than these two, such as "lazyLoad", fall through and do nothing.
        switch (event.getMessage()) {
            case "show_layer":
                showGuide();
                break;
            case "refresh_head_img":
                mMainHeadView.refreshImg();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        if (pushView != null) {
            // Runs before unbind, because unbind clears the bound fields.
            pushView.stopPush();
        }
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Shows a series of introductory banners, each an image or a muted looping video, in a pager that
 * advances on its own and has a sliding indicator, then sends the user on to the main screen or to
 * login. The banners arrive as the "bannerData" intent extra. loadBanners builds the indicator and
 * the adapter. With more than one banner, the adapter reports Integer.MAX_VALUE pages and each
 * position maps to a banner by modulo, so the pager can wrap in both directions. GuideHandler
 * posts message 1001 to move one page forward every 3 seconds. The enter button, the skip area, or
 * an image with an Android URL all lead to enterMain, which finishes this screen.
 */
package com.evriza.mcall2.activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.activity.loginAndRegister.LoginActivity;
import com.evriza.mcall2.entity.bean.BannerBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.util.ActivityHandler;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.ScreenUtils;
import com.evriza.mcall2.util.SpUtils;
import com.evriza.mcall2.util.StatisticsUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.view.LeeVideoView;
import com.evriza.mh.R;
import com.orhanobut.logger.Logger;

import java.io.Serializable;
import java.util.List;

/**
 * 引导页
 *
 */
public class GuideActivity extends MCallFragmentActivity {

    private ViewPager viewPager;
    private RelativeLayout indicatorLayout;
    private List<BannerBean> bannerList;
    private Context context;
    /**
     * Stored in whole seconds so that onDestroy can report how long the screen was shown.
     */
    private long startTime;
    private GuideHandler handler;
    /**
     * Points at the video view of the page instantiated or called back most recently, not
     * necessarily the visible page; stopVideo sets it back to null.
     */
    private LeeVideoView videoView;
    /**
     * Pixel sizes of one indicator pill and of the gap between pills, converted from 20, 4 and 6
     * dp in initViews.
     */
    private int indicatorWidth;
    private int indicatorHeight;
    private int indicatorSpacing;
    /**
     * Stays null when there is at most one banner, because initIndicator returns early;
     * onPageScrolled checks for this.
     */
    private View indicatorCursor;

    /**
     * Auto-advance loop reached through the activity reference kept by its base class; each 1001
     * message moves the pager and posts the next one.
     */
    static class GuideHandler extends ActivityHandler<GuideActivity> {

        GuideHandler(GuideActivity tab) {
            super(tab);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                int currentItem = activity.viewPager.getCurrentItem();
                // Moves one page forward with the default smooth scroll; because the page count is
                // Integer.MAX_VALUE, the pager wraps from the last banner back to the first.
                activity.viewPager.setCurrentItem(currentItem + 1);
                //循环播放
                activity.handler.sendEmptyMessageDelayed(1001, 3000);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that AUDIO_SERVICE lookups go to the application context,
        // while every other system service is still resolved through the activity's own base
        // context.
        Context wrapContext = new ContextWrapper(newBase) {

            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name))
                    return getApplicationContext().getSystemService(name);
                return super.getSystemService(name);
            }
        };
        super.attachBaseContext(wrapContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_activity);
        context = this;
        startTime = System.currentTimeMillis() / 1000;
        initViews();
        loadBanners();
    }

    private void initViews() {
        immersionBar.statusBarDarkFont(false).init();
        indicatorWidth = ScreenUtils.dip2px(context, 20);
        indicatorHeight = ScreenUtils.dip2px(context, 4);
        indicatorSpacing = ScreenUtils.dip2px(context, 6);
        indicatorLayout = findViewById(R.id.rlBottom);
        // Created before initViewPager and loadBanners, because loadBanners may post the first
        // 1001 message to it.
        handler = new GuideHandler(this);
        initViewPager();
    }

    /**
     * Opens the main screen when tourist mode is on or a user token is present, and opens login
     * otherwise; finish then always removes the guide screen.
     */
    private void enterMain(final String androidUrl) {
        //游客模式或者已登录过，进入首页面
        if (MCallApplication.getInstance().isTouristModeOpened() || !TextUtils.isEmpty(User.getInstance().getUserToken()))
            MainActivity.openMainActivity(context);
        else {//否则到登录页面；
            Intent intent = new Intent(context, LoginActivity.class);
            SpUtils.getBoolean(getApplicationContext(), "is_to_guide_login_activity", true);
            intent.setClass(context, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        finish();
    }

    /**
     * 设置viewpager
     */
    private void initViewPager() {
        viewPager = findViewById(R.id.viewPager);
        // Keeps three pages on each side of the current one attached, so their images or videos
        // are not rebuilt during auto-scroll.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // With zero or one banner, or no indicator cursor, there is nothing to slide.
                if (bannerList == null || bannerList.size() <= 1 || indicatorCursor == null) {
                    return;
                }
                int postion = position % bannerList.size();//当前位置
                int width = indicatorWidth + indicatorSpacing;//视图宽度
                // Example with 3 banners and a pill plus gap of 26 px: position 31 at offset 0.5
                // gives 31 % 3 = 1, so the cursor moves to 26 + 13 = 39 px, halfway between the
                // second and third pills.
                indicatorCursor.setTranslationX(postion * width + (int) (positionOffset * width));//移动指示器所在位置
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void loadBanners() {
        // Without the extra, nothing is set on the pager: no pages appear and no auto-scroll
        // starts.
        if (getIntent().hasExtra("bannerData")) {
            bannerList = (List<BannerBean>) getIntent().getSerializableExtra("bannerData");
            if (bannerList != null && bannerList.size() > 0) {
                initIndicator();
                GuidePagerAdapter adapter = new GuidePagerAdapter(bannerList);
                viewPager.setAdapter(adapter);
                //图片多于一张，创建一个区间大的值，这样viewpager才可以左右滑动出去
                if (bannerList.size() > 1) {
                    // Starts in the middle of the virtual range on a position that maps to the
                    // first banner, for example 3 banners gives item 30 and 30 % 3 = 0, leaving 30
                    // pages to swipe back through.
                    viewPager.setCurrentItem(bannerList.size() * 10, false);
                    // Starts the 3-second loop; it is stopped only by onImageClick or onDestroy.
                    handler.sendEmptyMessageDelayed(1001, 3000);
                }
            }
        }
    }

    private void initIndicator() {
        // A single banner gets no indicator. Otherwise, for n banners the layout width becomes n
        // pills plus n - 1 gaps, for example 3 banners are 3 × 20 dp + 2 × 6 dp = 72 dp.
        if (bannerList.size() <= 1) return;
        //设置指示器布局的宽度
        indicatorLayout.getLayoutParams().width = bannerList.size() * indicatorWidth + (bannerList.size() - 1) * indicatorSpacing;
        // The width was changed directly on the existing LayoutParams, so a new layout pass has to
        // be requested.
        indicatorLayout.requestLayout();
        //设置指示器背景shape
        GradientDrawable backgroundShape = new GradientDrawable();
        backgroundShape.setSize(indicatorWidth, indicatorHeight);
        // The gap size is also used as the corner radius, which is larger than half the pill
        // height and so rounds the ends fully.
        backgroundShape.setCornerRadius(indicatorSpacing);
        backgroundShape.setColor(getResources().getColor(R.color.white));
        //创建指示器背景View
        for (int i = 0; i < bannerList.size(); i++) {
            View child = new View(this);
            child.setBackground(backgroundShape);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(indicatorWidth, indicatorHeight);
            // Places pill i at i × (width + gap), the same step that onPageScrolled uses for the
            // cursor.
            child.setX(i * indicatorWidth + i * indicatorSpacing);
            child.setLayoutParams(params);
            indicatorLayout.addView(child);
        }
        //设置指示器滑块背景shape
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(getResources().getColor(R.color.pink_protocol));
        shape.setSize(indicatorWidth, indicatorHeight);
        shape.setCornerRadius(indicatorSpacing);
        //创建指示器滑块View
        indicatorCursor = new View(this);
        // The cursor is added after the pills, so RelativeLayout draws it on top of them.
        indicatorCursor.setBackground(shape);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(indicatorWidth, indicatorHeight);
        indicatorCursor.setLayoutParams(params);
        // Has no x offset of its own; onPageScrolled moves it only through translationX.
        indicatorLayout.addView(indicatorCursor);
    }

    private class GuidePagerAdapter extends PagerAdapter {

        private List<BannerBean> banners;

        GuidePagerAdapter(List<BannerBean> banners) {
            this.banners = banners;
        }

        @Override
        public int getCount() {
            // With zero or one banner, the real count is used and there is no wrapping; with more,
            // the count is effectively endless and positions are reduced modulo banners.size().
            return banners.size() <= 1 ? banners.size() : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the inflated page view itself as the key.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Every page is inflated fresh; the pager reuses no views.
            View view = LayoutInflater.from(context).inflate(R.layout.banner_guide_item, container, false);
            ImageView imageView = view.findViewById(R.id.ivPic);
            // The field is reassigned on every instantiation and before each video callback, so it
            // refers to the most recent such page, not necessarily the visible one.
            final LeeVideoView pageVideoView = view.findViewById(R.id.leeVideoView);
            videoView = pageVideoView;
            LinearLayout llEnter = view.findViewById(R.id.llEnter);
            RelativeLayout rlJump = view.findViewById(R.id.rl_jump);
            view.findViewById(R.id.btnEnter).setOnClickListener(GuidePagerAdapter.this::onEnterClick);
            rlJump.setOnClickListener(GuidePagerAdapter.this::onSkipClick);
            // Maps the virtual position to a banner index; only the page for the last banner shows
            // the enter button.
            int article = position % banners.size();
            final BannerBean model = banners.get(article);
            //如果是最后一页，显示进入App view
            if (article == banners.size() - 1)
                llEnter.setVisibility(View.VISIBLE);
            else
                llEnter.setVisibility(View.GONE);
            //数据异常，不处理
            if (model == null) {
            } else {
                //接口返回是视屏配置，不为空
                if (!TextUtils.isEmpty(model.getAudioImg())) {
                    // Saves the video path under "guide_mp4" in shared preferences each time a
                    // video page is built.
                    SpUtils.putString(context, "guide_mp4", model.getAudioImg());
                    videoView.setVideoPath(model.getAudioImg());
                    imageView.setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                    // Each listener first points the shared field back at its own page's view,
                    // because the helper methods act on that field.
                    videoView.setOnPreparedListener(mp -> {
                        videoView = pageVideoView;
                        onVideoPrepared(mp);
                    });
                    videoView.setOnCompletionListener(mp -> {
                        videoView = pageVideoView;
                        onVideoCompleted(model, mp);
                    });
                    // The return value is passed on to VideoView, and true tells it the error was
                    // handled.
                    videoView.setOnErrorListener((mediaPlayer, i, i1) -> {
                        videoView = pageVideoView;
                        return onVideoError(mediaPlayer, i, i1);
                    });
                } else {//图片
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setOnClickListener(v -> onImageClick(model, v));
                    videoView.setVisibility(View.GONE);
                    // Prefers the full-screen image variant only on devices that ScreenUtils
                    // reports as all-screen and only when that variant is non-empty; otherwise it
                    // falls back to the regular image.
                    if (ScreenUtils.isAllScreenDevice(context) && !TextUtils.isEmpty(model.getImgX())) {
                        Logger.d("全面屏 --- 1");
                        ImageLoader.getInstance().loadBigImage(context, imageView, model.getImgX());
                    } else {
                        ImageLoader.getInstance().loadBigImage(context, imageView, model.getImg());
                    }
                }
            }
            // The pager only shows views that instantiateItem adds to the container itself.
            container.addView(view);
            return view;

        }

        private void onImageClick(BannerBean model, View view) {
            // Taps do nothing on a null banner or one without an Android URL; only an image with a
            // URL stops the auto-scroll and leaves the screen.
            if (model == null)
                return;
            Logger.d("model.getUrl =" + model.getAndroidUrl());
            if (TextUtils.isEmpty(model.getAndroidUrl()))
                return;
            handler.removeMessages(1001);
            enterMain(model.getAndroidUrl());
        }

        private boolean onVideoError(MediaPlayer mp, int what, int extra) {
            final String msg;
            // Shows a toast only for server-died errors and for unknown errors, with a message
            // picked by the extra code; other error codes stop playback silently.
            switch (what) {
                case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                    msg = "网络服务错误";
                    ToastUtils.showToast(msg);
                    break;
                case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                    switch (extra) {
                        case MediaPlayer.MEDIA_ERROR_IO:
                            msg = "网络文件错误";
                            break;
                        case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                            msg = "网络超时";
                            break;
                        case MediaPlayer.MEDIA_ERROR_MALFORMED:
                            msg = "编码错误";
                            break;
                        default:
                            msg = "未知错误";
                            break;
                    }
                    ToastUtils.showToast(msg);
                    break;
            }
            videoView.stopPlayback();
            // Returning true means VideoView does not go on to call the completion listener for
            // this error.
            return true;
        }

        private void onVideoPrepared(MediaPlayer mp) {
            // Mutes the player and turns on looping once the video is prepared.
            Logger.d("leeVideoView isPlaying =" + videoView.isPlaying());
            //视屏没有声音
            mp.setVolume(0f, 0f);
            videoView.start();
            //循环播放
            mp.setLooping(true);
        }

        private void onVideoCompleted(BannerBean model, MediaPlayer mp) {
            Logger.d("onCompletion");
            // Reloads the same URI and restarts playback, as a second path besides setLooping for
            // replaying the video.
            videoView.setVideoURI(Uri.parse(model.getAudioImg()));
            videoView.start();
        }

        private void onEnterClick(View view) {
            //用户进入APP
            Logger.d("enter app");
            enterMain("");
        }

        private void onSkipClick(View view) {
            // Skip and enter act the same way.
            enterMain("");
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view mirrors the addView in instantiateItem.
            container.removeView((View) object);
        }
    }

    private void stopVideo() {
        // Only a video that is currently playing is stopped and released; a paused or finished
        // video keeps its reference.
        if (videoView != null && videoView.isPlaying()) {
            videoView.stopPlayback();
            videoView = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopVideo();
        // Clears every pending 1001 message, so the handler does not touch the pager after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        long endTime = System.currentTimeMillis() / 1000;
        // Reports the time on screen in seconds, as the difference of the two timestamps.
        StatisticsUtils.savePV(MCallHelper.getCurrentAccount(), "", 1003, 0, 20, endTime - startTime, 0, 0, "应用介绍页面统计", "");
    }


    public static void openGuideActivity(Context context) {
        // Starts without banner data, which leaves the pager empty.
        context.startActivity(new Intent(context, GuideActivity.class));
    }

    public static void openGuideActivity(Context context, List<BannerBean> list) {
        Intent intent = new Intent(context, GuideActivity.class);
        // The list is cast to Serializable, so it must be a serializable List implementation or
        // the call throws ClassCastException.
        intent.putExtra("bannerData", (Serializable) list);
        context.startActivity(intent);
    }
}

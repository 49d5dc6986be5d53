/*
 * Shows a banner of at most two pages in a live room: an open-box page with a rotating background
 * and an optional countdown, and a lucky-treasure page with the prize amount and a highlight
 * state. Its inputs are the live detail passed as an argument, EventBus messages received while
 * the view exists, and a box-status request that an "open_box_push" message triggers. Every change
 * ends in refreshBanner, which rebuilds the page list from status and luckyTreasureState and
 * resets the banner. Binding a page starts a rotation animator and at most one once-per-second
 * countdown, and onDestroyView stops all of them.
 */
package com.evriza.mcall2.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.evriza.mcall2.activity.OpenBoxDetailActivity;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.dialog.lukcyTreasure.MainLuckyTreasureDialog;
import com.evriza.mcall2.entity.bean.BoxStatusBean;
import com.evriza.mcall2.entity.bean.LiveDetailBean;
import com.evriza.mcall2.entity.bean.LoopBean;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.TimeFormatUtils;
import com.evriza.mcall2.view.StrokeTextView;
import com.evriza.mh.R;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>
 * Use the {@link LiveActivityEntranceFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LiveActivityEntranceFragment extends BaseFragment {

    private Unbinder unbinder;
    /**
     * Read from the arguments and replaced by "refresh_live_room" events; the treasure page reads
     * its prize amount and highlight flag from it.
     */
    private LiveDetailBean.OnlyOneDataBean liveDetail;
    /**
     * Last box status received by loadBoxStatus.
     */
    private BoxStatusBean.OnlyOneDataBean boxStatus;

    @BindView(R.id.iv_pointOne)
    ImageView ivPointOne;
    @BindView(R.id.iv_pointTwo)
    ImageView ivPointTwo;

    /**
     * Box status. Values 1 and 2 put the box page in the banner; 0 and 3 leave it out, and
     * initView starts it at 3.
     */
    private int status;
    /**
     * Treasure state. A value of 1 adds the treasure page and 2 leaves it out; with any other
     * value, none of the branches in refreshBanner add a page, so the banner is hidden.
     */
    private int luckyTreasureState;
    /**
     * Last prize amount applied, compared with incoming amounts so that an unchanged amount in
     * state 1 does not rebuild the banner.
     */
    private String prizeMoney;
    /**
     * Used by startCountDown as the number of one-second ticks: beginTimeSpan for the visible
     * countdown of status 2, timeSpan for the silent phase that follows it or that status 1 starts
     * directly.
     */
    long beginTimeSpan, timeSpan;

    /**
     * Handle of the single running countdown; startCountDown does nothing while it is live, and
     * stopCountTime disposes and clears it.
     */
    private Disposable countDownDisposable;
    @BindView(R.id.banner)
    BGABanner liveBanner;

    @BindView(R.id.ll_indexPoint)
    LinearLayout llIndexPoint;

    private List<LoopBean> loopItems = new ArrayList<>();
    /**
     * Every rotation animator started by bindLoopItem, kept so that a rebuild or view destruction
     * can cancel them all.
     */
    private final List<ObjectAnimator> boxAnimators = new ArrayList<>();

    private void cancelBoxAnimators() {
        for (ObjectAnimator boxAnimator : boxAnimators) {
            boxAnimator.cancel();
        }
        boxAnimators.clear();
    }
    /**
     * True while the banner holds a box page; while it is true, "open_box_push" events do not
     * fetch box status. It is cleared when the silent countdown phase completes.
     */
    private boolean autoPlay;


    /**
     * The live detail travels as a serializable argument, so onCreate can read it back after the
     * fragment is recreated.
     */
    public static LiveActivityEntranceFragment newInstance(LiveDetailBean.OnlyOneDataBean liveDetail) {

        LiveActivityEntranceFragment fragment = new LiveActivityEntranceFragment();
        Bundle args = new Bundle();
        args.putSerializable("liveDetailInfo", liveDetail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments that newInstance sets.
        liveDetail = (LiveDetailBean.OnlyOneDataBean) getArguments().getSerializable("liveDetailInfo");
        if (liveDetail != null) {
            luckyTreasureState = liveDetail.getLuckyTreasureStatus();
            prizeMoney = liveDetail.getLuckyTreasurePrizeMoney();
        }
    }


    /**
     * Turns tick n into a remaining count: with countDown 5, tick 0 gives 5 and tick 4 gives 1.
     */
    private static Long subtract(long a, Long b) {

        return a - b;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_live_activity_entrance, null);
        // Binding comes first because initView and refreshBanner use the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        initView();
        // Registering here and unregistering in onDestroyView keeps events arriving only while the
        // views exist.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Autoplay, animators and the countdown are stopped here because they hold on to this
        // view's items.
        EventBus.getDefault().unregister(this);
        liveBanner.stopAutoPlay();
        cancelBoxAnimators();
        unbinder.unbind();
        stopCountTime();

    }

    /**
     * Skips binding when the banner supplies a null model.
     */
    private void onBannerItemBind(BGABanner banner, View itemView, LoopBean model,
                                  int position) {
        Logger.d("position =" + position);
        if (model != null) {
            bindLoopItem(itemView, model);
        } else {
            Logger.d("model = null");
        }

    }

    /**
     * A box page opens the box detail screen. A treasure page creates its dialog once, then shows
     * it only if it is not already showing, so repeated taps do not stack dialogs.
     */
    private void onBannerItemClick(BGABanner banner, View itemView, LoopBean model,
                                   int position) {
        if (model == null) return;
        switch (model.getType()) {
            case 1:
                MCallHelper.mobclickAgent(getContext(), "open_box_act", "开箱子图标浏览");
                Intent intent = new Intent(getContext(), OpenBoxDetailActivity.class);
                getContext().startActivity(intent);
                break;
            case 2:
                MCallHelper.mobclickAgent(getContext(), "live_room", "幸运宝藏图标点击");
                if (luckyTreasureDialog == null) {
                    luckyTreasureDialog = MainLuckyTreasureDialog.newInstance();
                    luckyTreasureDialog.setAnimStyle(R.style.PopupWindow).showGravity(Gravity.BOTTOM).setSize(0, 0);
                }
                if (!luckyTreasureDialog.isShowing()) {
                    luckyTreasureDialog.show(getChildFragmentManager());
                }
                break;
        }
    }

    private void initView() {
        initBannerView();

        // With the default 3 there is no box page until a box-status reply arrives.
        status = 3; //设置默认值
        refreshBanner();

    }

    private void initBannerView() {
        Logger.d("initBannerView");
        BGABanner.Adapter<View, LoopBean> adapter = (liveBanner, itemView, model, position) -> {
            onBannerItemBind(liveBanner, itemView, model, position);
        };
        liveBanner.setPageChangeDuration(5000);
        liveBanner.setAdapter(adapter);
        liveBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            // Moves the two indicator dots with the page; positions other than 0 and 1 leave them
            // unchanged.
            @Override
            public void onPageSelected(int position) {
                Logger.d("当前角标 --- " + position);
                switch (position) {
                    case 0:
                        ivPointOne.setSelected(true);
                        ivPointTwo.setSelected(false);
                        break;
                    case 1:
                        ivPointOne.setSelected(false);
                        ivPointTwo.setSelected(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    /**
     * Binds one page by type. A box page runs the countdown its status calls for and starts a
     * continuous rotation of its background. A treasure page shows the amount and highlight from
     * liveDetail.
     */
    private void bindLoopItem(View itemView, LoopBean model) {
        ImageView ivBg = (ImageView) itemView.findViewById(R.id.iv_bg);
        ImageView ivActivity = (ImageView) itemView.findViewById(R.id.iv_activity);
        StrokeTextView tvTime = (StrokeTextView) itemView.findViewById(R.id.tv_time);
        ImageView ivLuckyTreasure = (ImageView) itemView.findViewById(R.id.iv_lucky_treasure);
        TextView tvMoneyNum = (TextView) itemView.findViewById(R.id.tv_money_num);
        Logger.d("当前状态 ---- " + model.getType());
        switch (model.getType()) {
            case 1:
                switch (model.getStatus()) {
                    case 1:
                        tvTime.setVisibility(View.GONE);
                        // Status 1 skips the visible countdown and starts the silent timeSpan
                        // phase directly.
                        startCountDown(tvTime, timeSpan, 2);
                        break;
                    case 2:
                        // With no start delay left, the countdown stays hidden; this return also
                        // skips the rotation and visibility setup below.
                        if (beginTimeSpan <= 0) {
                            tvTime.setVisibility(View.GONE);
                            return;
                        }
                        // A countdown already running keeps going; this return also skips the
                        // setup below, so a rebind does not restart the countdown.
                        if (countDownDisposable != null && (!countDownDisposable.isDisposed())) {

                            return;
                        }

                        startCountDown(tvTime, beginTimeSpan, 1);
                        tvTime.setVisibility(View.VISIBLE);
                        break;
                    default:
                        tvTime.setVisibility(View.GONE);
                        stopCountTime();
                        break;
                }
                //开启旋转动画
                ObjectAnimator animator = ObjectAnimator.ofFloat(ivBg, "rotation", 0f, 360.0f).setDuration(10000);
                // The view's tag holds its previous animator, so rebinding a recycled view cancels
                // the old rotation before a new one starts.
                Object oldAnimator = ivBg.getTag(R.id.iv_bg);
                if (oldAnimator instanceof ObjectAnimator) {
                    ((ObjectAnimator) oldAnimator).cancel();
                    boxAnimators.remove(oldAnimator);
                }
                ivBg.setTag(R.id.iv_bg, animator);
                boxAnimators.add(animator);
                animator.setInterpolator(new LinearInterpolator());
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setRepeatMode(ValueAnimator.RESTART);
                animator.start();
                ivBg.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                ivLuckyTreasure.setVisibility(View.GONE);
                tvMoneyNum.setVisibility(View.GONE);

                ivBg.setVisibility(View.VISIBLE);
                ivActivity.setVisibility(View.VISIBLE);
                // Final visibility rule: the countdown text shows only in status 2.
                tvTime.setVisibility(model.getStatus() == 2 ? View.VISIBLE : View.GONE);

                break;
            case 2:
                //设置幸运宝藏各项控件初始状态

                ivLuckyTreasure.setVisibility(View.VISIBLE);
                tvMoneyNum.setVisibility(View.VISIBLE);
                ivBg.setVisibility(View.GONE);
                ivActivity.setVisibility(View.GONE);
                tvTime.setVisibility(View.GONE);
                tvMoneyNum.setText(liveDetail.getLuckyTreasurePrizeMoney() + "声币");
                int highLight = liveDetail.getLuckyTreasureShowHighLight();
                // A highlight flag of 1 selects the amount text and enables the icon; any other
                // value shows both as off.
                tvMoneyNum.setSelected(highLight == 1);
                //根据luckyTreasureShowHighLight是否为1来判断图标是否高亮
                ivLuckyTreasure.setEnabled(highLight == 1);
                break;

        }

    }


    /**
     * Emits countDown, countDown−1, …, 1, one value per second, then completes. For example,
     * countDown 3 yields 3, 2, 1. Type 1 shows the remaining time and on completion starts type 2
     * with timeSpan; type 2 shows nothing, and its completion clears autoPlay.
     */
    private void startCountDown(TextView textView, long countDown, int type) {
        // Only one countdown runs at a time; a call while one is live is ignored.
        if (countDownDisposable != null && (!countDownDisposable.isDisposed())) {
            return;
        }
        Observable.interval(1000, TimeUnit.MILLISECONDS).take(countDown).map(aLong -> subtract(countDown, aLong)).
                subscribeOn(Schedulers.io()).//后台订阅
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<Long>() {

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        Logger.d("onComplete");
                        switch (type) {
                            case 1:
                                textView.setVisibility(View.GONE);
                                // Clearing the handle first lets the startCountDown call that
                                // follows get past its own guard.
                                stopCountTime();
                                startCountDown(textView, timeSpan, 2);
                                break;
                            case 2:
                                autoPlay = false;
                                stopCountTime();
                                break;
                        }

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        countDownDisposable = d;

                    }

                    @Override
                    public void onNext(Long aLong) {
                        switch (type) {
                            case 1:
                                if (aLong <= 0) {
                                    textView.setVisibility(View.GONE);
                                    startCountDown(textView, timeSpan, 2);
                                } else {
                                    // Shows minutes and seconds of the remaining count; for
                                    // example 125 gives 2 and 5, and whole hours are dropped, so
                                    // 3725 also gives 2 and 5.
                                    long minute = aLong % 3600 / 60;
                                    long second = aLong % 60;


                                    Logger.d("aLong =" + aLong + ",minute =" + minute + ",second =" + second);
                                    //更新UI
                                    textView.setText(TimeFormatUtils.formatCountTime(minute) + ":" + TimeFormatUtils.formatCountTime(second));
                                }
                                break;
                            case 2:
                                Logger.d("aLong =" + aLong);
                                if (aLong <= 0) {
                                    stopCountTime();
                                }
                                break;
                        }
                    }
                });

    }

    /**
     * Does nothing if no countdown is live; otherwise disposes it and clears the handle so a new
     * one may start.
     */
    public void stopCountTime() {
        if (countDownDisposable != null && (!countDownDisposable.isDisposed())) {
            countDownDisposable.dispose();
            countDownDisposable = null;
        }
    }

    /**
     * Created on the first tap on a treasure page and reused after that.
     */
    private MainLuckyTreasureDialog luckyTreasureDialog;
    /**
     * Runs on the main thread. "refresh_money" carries a new amount in the event code and rebuilds
     * when the treasure is hidden (state 2) or when the amount changed in state 1. "open_box_push"
     * fetches box status only while no box page is playing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        switch (event.getMessage()) {
            case "refresh_money":
                if (luckyTreasureState == 2 || (luckyTreasureState == 1 &&
                        (!prizeMoney.equals(event.getCode())))) {

                    liveDetail.setLuckyTreasurePrizeMoney(event.getCode());
                    prizeMoney = event.getCode();
                    refreshBanner();
                }


                break;
            case "refresh_live_room":
                LiveDetailBean.OnlyOneDataBean liveData = (LiveDetailBean.OnlyOneDataBean) event.getObject();
                Logger.d("刷新直播间 --- " + liveData);
                if (liveData != null) {
                    Logger.d("当前状态 --- " + liveData.getLuckyTreasureStatus());
                    Logger.d("当前状态 --- " + luckyTreasureState);
                    // liveDetail is replaced before refreshBanner, so the treasure item binds the
                    // new amount. luckyTreasureState is updated before the check, and a change of
                    // state also rebuilds the banner.
                    liveDetail = liveData;
                    int oldState = luckyTreasureState;
                    luckyTreasureState = liveData.getLuckyTreasureStatus();
                    if (oldState != luckyTreasureState || luckyTreasureState == 2 || (luckyTreasureState == 1 &&
                            (!prizeMoney.equals(liveData.getLuckyTreasurePrizeMoney())))) {
                        prizeMoney = liveData.getLuckyTreasurePrizeMoney();
                        refreshBanner();
                    }
                }

                break;
            case "open_box_push":
                if (!autoPlay) {
                    loadBoxStatus();
                }
                break;
        }
    }


    /**
     * Copies status and both time spans from a successful reply, then rebuilds the banner; errors
     * and failing replies leave the current banner as it is.
     */
    private void loadBoxStatus() {
        Map<String, String> map = new HashMap<>();
        map.put(RequestKeys.METHOD, "GetBoxStatus");
        ApiClient.getInstance().getBoxStatus(map, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(ApiResponse apiResponse) {
                super.onNext(apiResponse);

                Logger.d("开箱子推送 ----- " + apiResponse.toString());
                // The reply can come after the view is gone, so the bound views are not touched
                // then.
                if (isDetached() || getView() == null) return;
                if (apiResponse.isReturnStatus()) {
                    BoxStatusBean data = (BoxStatusBean) apiResponse.getData();
                    if (data != null && data.getOnlyOneData() != null) {
                        boxStatus = data.getOnlyOneData();
                        status = boxStatus.getStatus();
                        beginTimeSpan = boxStatus.getBeginTimeSpan();
                        timeSpan = boxStatus.getTimeSpan();
                        refreshBanner();
                    }
                }
            }
        });
    }


    /**
     * Rebuilds the pages: status 1 or 2 with treasure 1 gives [treasure, box] with dots; 0 or 3
     * with 1 gives [treasure]; 1 or 2 with 2 gives [box]; 0 or 3 with 2 gives none. Old animators
     * are cancelled first, because rebinding creates new ones.
     */
    private void refreshBanner() {
        loopItems.clear();
        cancelBoxAnimators();
        Logger.d("status =" + status + ",luckyTreasureState =" + luckyTreasureState);
        LoopBean loopBean, loopBean2;


        if ((status == 1 || status == 2) && (luckyTreasureState == 1)) {
            loopBean = new LoopBean();
            loopBean.setStatus(status);
            loopBean.setBeginTimeSpan(beginTimeSpan);
            loopBean.setTimeSpan(timeSpan);
            loopBean.setType(1);
            loopBean2 = new LoopBean();
            loopBean2.setType(2);
            loopItems.add(loopBean2);
            loopItems.add(loopBean);
            autoPlay = true;
            ivPointOne.setVisibility(View.VISIBLE);
            ivPointTwo.setVisibility(View.VISIBLE);
        } else if (((status == 3 || status == 0)) && (luckyTreasureState == 1)) {
            loopBean2 = new LoopBean();
            loopBean2.setType(2);
            loopItems.add(loopBean2);
            autoPlay = false;
            ivPointOne.setVisibility(View.GONE);
            ivPointTwo.setVisibility(View.GONE);
        } else if (((status == 1 || status == 2)) && (luckyTreasureState == 2)) {
            loopBean = new LoopBean();
            loopBean.setStatus(status);
            loopBean.setBeginTimeSpan(beginTimeSpan);
            loopBean.setTimeSpan(timeSpan);
            loopBean.setType(1);
            loopItems.add(loopBean);
            autoPlay = true;
            ivPointOne.setVisibility(View.GONE);
            ivPointTwo.setVisibility(View.GONE);
        } else if ((status == 3 || status == 0)
                && (luckyTreasureState == 2)) {


            loopItems.clear();
            autoPlay = false;
            // The banner itself is hidden below, because this branch leaves the list empty.
            llIndexPoint.setVisibility(View.INVISIBLE);
        }
        Logger.d("当前集合 --- " + loopItems.size());
        if (!loopItems.isEmpty()) {
            liveBanner.setVisibility(View.VISIBLE);
            llIndexPoint.setVisibility(View.VISIBLE);
            liveBanner.setData(R.layout.fragment_open_box_entrance, loopItems, null);
            // Autoplay only makes sense with two pages, so a single page stays still.
            liveBanner.setAutoPlayAble(loopItems.size() > 1);
            liveBanner.setDelegate((BGABanner.Delegate<View, LoopBean>) (banner, itemView, model, position) ->
                    onBannerItemClick(banner, itemView, model, position));
        } else {
            liveBanner.setVisibility(View.GONE);
        }
    }

}

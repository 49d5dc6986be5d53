/*
 * Shows the lucky treasure lottery dialog. initView loads the artwork, fetches the treasure info
 * and starts a 10-second timer that refreshes the balance and whether drawing is allowed. The info
 * response fills the balance, tips, the three prize slots (draw count and coin price), the
 * spending record strip and a round countdown. A prize click goes through lottery: it checks
 * canClick, the local balance and a per-day skip-confirm setting, then joinTreasure2 asks the
 * server to draw, shows the outcome and fetches the info again. treasureBean and canClick are
 * shared by the callbacks, and the two Disposable fields are released in onDestroy.
 */
package com.evriza.mcall2.dialog.lukcyTreasure;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.evriza.mcall2.activity.MyBalanceActivity;
import com.evriza.mcall2.adapter.ConsumeRecordAdapter;
import com.evriza.mcall2.dialog.base.BaseDialogFragment;
import com.evriza.mcall2.dialog.MessageDialog;
import com.evriza.mcall2.entity.bean.LuckyTreasureBean;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.util.TimeFormatUtils;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mcall2.util.AppUtils;
import com.evriza.mcall2.util.LoadingDialogUtils;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.SpUtils;
import com.evriza.mcall2.util.ScreenUtils;
import com.evriza.mcall2.view.CountTimeTextView;
import com.evriza.mcall2.view.ViewUtils;
import com.evriza.mcall2.view.WrapContentLinearLayoutManager;
import com.evriza.mcall2.view.recycleView.AutoRollRecycleView;
import com.evriza.mcall2.view.roundimage.RoundedImageView;
import com.evriza.mh.R;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:  幸运宝藏
 */
public class MainLuckyTreasureDialog extends BaseDialogFragment {
    /**
     * 刷新定时器
     */
    private Disposable refreshDisposable;
    /**
     * The three prize slot containers switch between an enabled selector and a disabled background
     * whenever canClick is recomputed.
     */
    @BindView(R.id.ll_prizeSecond)
    LinearLayout llPrizeSecond;
    @BindView(R.id.ll_prizeThird)
    LinearLayout llPrizeThird;
    @BindView(R.id.ll_prizeFirst)
    LinearLayout llPrizeFirst;
    @BindView(R.id.tv_coin)
    TextView tvCoin;
    @BindView(R.id.iv_bg)
    RoundedImageView ivBg;
    @BindView(R.id.tv_countTime)
    CountTimeTextView tvCountTime;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.recyclerView)
    AutoRollRecycleView recyclerView;
    @BindView(R.id.ll_records)
    LinearLayout llRecords;
    @BindView(R.id.iv_coinBg)
    ImageView ivCoinBg;
    @BindView(R.id.recyclerView_times)
    AutoRollRecycleView recyclerViewTimes;
    @BindView(R.id.layout_times)
    LinearLayout layoutTimes;
    @BindView(R.id.ll_prize)
    LinearLayout llPrize;
    @BindView(R.id.tv_prizeFirstNum)
    TextView tvPrizeFirstNum;
    @BindView(R.id.tv_prizeSecondNum)
    TextView tvPrizeSecondNum;
    @BindView(R.id.tv_prizeThirdNum)
    TextView tvPrizeThirdNum;
    @BindView(R.id.tv_prizeFirstCoin)
    TextView tvPrizeFirstCoin;
    @BindView(R.id.tv_prizeSecondCoin)
    TextView tvPrizeSecondCoin;
    @BindView(R.id.tv_prizeThirdCoin)
    TextView tvPrizeThirdCoin;
    /**
     * Stays null until the first successful info response; the records, rules and prize handlers
     * do nothing with it while it is null.
     */
    private LuckyTreasureBean treasureBean;//幸运宝藏返回数据
    /**
     * Written by both the full info response and the periodic refresh, so the last response to
     * arrive decides whether lottery proceeds.
     */
    private boolean canClick;//是否可以点击抽奖
    /**
     * A live subscription here makes startCountDown return at once, so repeated info fetches never
     * start a second countdown.
     */
    private Disposable countDownDisposable;//倒计时

    /**
     * Static and only read in this class: it sets the prize row's top margin and is passed as the
     * height of the child records and rules dialogs. At 0 the prize row gets no top margin.
     */
    public static int dialogHeight2;// 弹窗高度


    public MainLuckyTreasureDialog() {
        // Required empty public constructor
    }

    /**
     * Plain factory; the dialog takes no arguments.
     */
    public static MainLuckyTreasureDialog newInstance() {
        return new MainLuckyTreasureDialog();
    }

    /**
     * The info request and the refresh timer start together, so the first refresh reaches the
     * server about 10 seconds after the initial fetch.
     */
    @Override
    public void initView() {
        // 背景加载完成后调整奖品区域位置
        ImageLoader.getInstance().loadLuckyTreasureDialogBg(context, ivBg, R.drawable.main_lucky_treasure_bg, bitmap -> adjustPrizeMargin(bitmap));
        // The coin frame is scaled to 897/1125 of the screen width, e.g. a 1080 px screen gives
        // 1080*897/1125 = 861 px after integer division.
        ImageLoader.getInstance().loadImgByTargetWidth(context, ivCoinBg, R.drawable.lucky_treasure_stroke, ScreenUtils.getScreenWidth(context) * 897 / 1125);
        applyWindowAttributes();
        startRefreshTimer();
    }

    // 根据弹窗高度设置3个奖品按钮区域的位置
    private void adjustPrizeMargin(Bitmap bitmap) {
        Logger.d("LUCKY_TREASURE_DIALOG_HEIGHT =" + dialogHeight2);
        // The top margin is 76% of dialogHeight2, cast to int and treated as dp, e.g. 500 gives
        // (int) 380.0 = 380 dp before conversion to pixels.
        ViewUtils.setMargins(llPrize, 0, ScreenUtils.dip2px(context, (int) (dialogHeight2 * 0.76)), 0, 0);
    }

    /**
     * Fetches the full treasure info with the GetLuckyTreasureInfo key and redraws the dialog.
     * Called from initView and again after each successful draw request.
     */
    private void applyWindowAttributes() {
        final Map<String, String> map = new HashMap<>();
        map.put(RequestKeys.K, "GetLuckyTreasureInfo");
        ApiClient.getInstance().getLuckyTreasureInfo(map, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Logger.d("异常 --- " + e.getMessage());
                ToastUtils.showToast(R.string.network_error_msg);
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                // Responses that arrive after the dialog is detached or hidden are dropped so the
                // bound views are not touched.
                if (isDetached() || !isShowing()) {
                    return;
                }
                Logger.d("getDataFromServer =" + response.toString());
                if (response.isReturnStatus()) {
                    // The payload is cast straight to LuckyTreasureBean; a null payload skips all
                    // the updates below.
                    final LuckyTreasureBean data = (LuckyTreasureBean) response.getData();
                    treasureBean = data;
                    if (data != null) {
                        // 1、设置剩余声币
                        String totalMoney = data.getTotalMoney();
                        tvCoin.setText(AppUtils.formatNumber(totalMoney));
                        tvTips.setVisibility(View.VISIBLE);
                        // 限制提示
                        tvTips.setText(treasureBean.getIntroduce());
                        // 2、是否可以抽奖
                        canClick = treasureBean.getCanClick() == 1;
                        llPrizeFirst.setBackgroundResource(canClick ? R.drawable.btn_lucky_prize_selector : R.drawable.lucky_prize_enabled);
                        llPrizeSecond.setBackgroundResource(canClick ? R.drawable.btn_lucky_prize_selector : R.drawable.lucky_prize_enabled);
                        llPrizeThird.setBackgroundResource(canClick ? R.drawable.btn_lucky_prize_selector : R.drawable.lucky_prize_enabled);

                        // 3、设置每个槽位信息
                        tvPrizeFirstNum.setText("抽奖" + treasureBean.getFirstType() + "次");
                        tvPrizeSecondNum.setText("抽奖" + treasureBean.getSecondType() + "次");
                        tvPrizeThirdNum.setText("抽奖" + treasureBean.getThirdType() + "次");

                        tvPrizeFirstCoin.setText(treasureBean.getFirstMB() + "声币");
                        tvPrizeSecondCoin.setText(treasureBean.getSecondMB() + "声币");
                        tvPrizeThirdCoin.setText(treasureBean.getThirdMB() + "声币");


                        llPrize.setVisibility(View.VISIBLE);

                        // 4、设置消耗记录
                        showConsumeRecords();


                        // Publishes the new balance on the default EventBus under "refresh_money"
                        // for any subscriber outside this dialog.
                        EventBus.getDefault().post(new MessageEvent("refresh_money", totalMoney));

                        // A countdown starts only for positive values, and because startCountDown
                        // ignores calls while one is running, a refetch after a draw keeps the
                        // existing countdown.
                        long mCountDown = treasureBean.getCountDown();
                        if (mCountDown > 0) {
                            startCountDown(tvCountTime, mCountDown, 1);
                        }
                    }
                }
            }
        });


    }

    /**
     * Close dismisses. Records and rules open child dialogs only once info has loaded. The three
     * prize buttons forward their slot number and price to lottery. The analytics events fire even
     * when no info is loaded.
     */
    @OnClick({R.id.iv_close, R.id.iv_rules, R.id.iv_records, R.id.ll_prizeFirst, R.id.ll_prizeSecond, R.id.ll_prizeThird})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_records:
                MCallHelper.mobclickAgent(context, "live_room", "幸运宝藏-活动记录按钮点击");
                if (treasureBean != null) {
                    // The records dialog opens at the bottom with height dialogHeight2, and its
                    // dismiss listener may close this dialog too.
                    final LuckyTreasureRecordsDialog dialog = LuckyTreasureRecordsDialog.newInstance(treasureBean, 0);
                    dialog.setAnimStyle(R.style.PopupWindow).setSize(0, dialogHeight2).showGravity(Gravity.BOTTOM).show(getChildFragmentManager());
                    dialog.setOnDismissListener(() -> onRecordsDismissed(dialog));
                }
                break;
            case R.id.iv_rules:
                if (treasureBean != null) {
                    final LuckyTreasureRulesDialog dialog = LuckyTreasureRulesDialog.newInstance(treasureBean);
                    dialog.setAnimStyle(R.style.PopupWindow).setSize(0, dialogHeight2).showGravity(Gravity.BOTTOM).show(getChildFragmentManager());
                    dialog.setOnDismissListener(() -> onRulesDismissed(dialog));
                }

                break;

            case R.id.ll_prizeFirst:
                // Prices are parsed with Double.valueOf, so a non-numeric price string throws
                // NumberFormatException here.
                if (treasureBean != null) lottery(1, Double.valueOf(treasureBean.getFirstMB()));
                MCallHelper.mobclickAgent(getContext(), "live_room", "幸运宝藏-抽奖按钮1点击");
                break;
            case R.id.ll_prizeSecond:
                if (treasureBean != null) lottery(2, Double.valueOf(treasureBean.getSecondMB()));
                MCallHelper.mobclickAgent(getContext(), "live_room", "幸运宝藏-抽奖按钮2点击");
                break;
            case R.id.ll_prizeThird:
                if (treasureBean != null) lottery(3, Double.valueOf(treasureBean.getThirdMB()));
                MCallHelper.mobclickAgent(getContext(), "live_room", "幸运宝藏-抽奖按钮3点击");
                break;
        }
    }

    /**
     * interval emits 0, 1, 2… once a second; take(count) stops after count ticks and map turns
     * each tick into count minus elapsed. For count = 5 the view shows 5, 4, 3, 2, 1 at seconds
     * one to five, then onComplete hides it in mode 1. Work runs on io and results arrive on the
     * main thread.
     */
    private void startCountDown(final TextView textView, final long count, final int mode) {
        if (countDownDisposable != null && !countDownDisposable.isDisposed()) {
            return;
        }
        Observable.interval(1, TimeUnit.SECONDS)
                //设置循环次数
                .take(count)
                .map(aLong -> remainingSeconds(count, aLong))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onComplete() {
                        Logger.d("onComplete");
                        // Mode 1 is the only mode that changes the view, both here and in onNext.
                        if (mode == 1) {
                            textView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (mode == 1) {
                            if (aLong <= 0) {
                                textView.setVisibility(View.GONE);
                                return;
                            }
                            // Splits the remaining seconds into clock parts, e.g. 3725 gives 1
                            // hour, 2 minutes and 5 seconds.
                            long hour = aLong / 3600;
                            long minute = aLong % 3600 / 60;
                            long second = aLong % 60;
                            Logger.d("aLong =" + aLong + ",minute =" + minute + ",second =" + second);
                            textView.setText("本轮抽奖结束倒计时：" + TimeFormatUtils.formatCountTime(hour) + "时" + TimeFormatUtils.formatCountTime(minute) + "分" + TimeFormatUtils.formatCountTime(second) + "秒");
                            tvCountTime.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeping the subscription lets the running-countdown guard and onDestroy
                        // see it.
                        countDownDisposable = d;
                    }
                });
    }

    /**
     * Moves subscription work to the io scheduler and delivery to the main thread; the refresh
     * timer applies it through compose.
     */
    private static ObservableSource<Long> applySchedulers(Observable<Long> upstream) {
        return upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Seconds left after elapsed ticks, e.g. total 5 and elapsed 0 gives 5.
     */
    private static Long remainingSeconds(long total, Long elapsed) {
        return total - elapsed;
    }

    /**
     * Returns its argument unchanged; the refresh timer maps each tick through it.
     */
    private static Long asCount(Long count) {
        return count;
    }

    /**
     * When the rules dialog reports isReturn the user goes back to this dialog; otherwise closing
     * the rules also closes this dialog.
     */
    private void onRulesDismissed(LuckyTreasureRulesDialog dialog) {
        if (!dialog.isReturn()) {
            dismiss();
        }
    }

    /**
     * Same return-or-close rule as for the rules dialog.
     */
    private void onRecordsDismissed(LuckyTreasureRecordsDialog dialog) {
        if (!dialog.isReturn()) {
            dismiss();
        }
    }

    @Override
    public int setUpLayoutId() {
        return R.layout.dialog_main_lucky_treasure;
    }

    /**
     * Blocked with a toast when canClick is false. Otherwise the locally cached balance must be at
     * least the price or the recharge prompt appears. When the stored "is_click_no_show_today"
     * value equals today's formatted date, the draw is sent without asking. Otherwise a
     * confirmation is shown.
     */
    public void lottery(final int index, double diamonds) {
        if (canClick) {
            if (MCallHelper.getCurrentBalance() < diamonds) {
                showInsufficientBalance();
            } else {
                String is_click_no_show_today = SpUtils.getString(context, "is_click_no_show_today");
                if (!TextUtils.isEmpty(is_click_no_show_today) && is_click_no_show_today.equals(TimeFormatUtils.formatTime())) {
                    joinTreasure2(index);
                } else {
                    // The price is cast to int for the message, e.g. 10.0 becomes 10.
                    showLotteryConfirm(index, (int) diamonds);
                }

            }
        } else {
            ToastUtils.showToast("暂时不可以抽奖哦");
        }


    }

    private void showInsufficientBalance() {
        // Offers cancel or recharge. Recharge opens MyBalanceActivity with FLAG_ACTIVITY_NEW_TASK,
        // which Android requires when the context is not an Activity.
        final MessageDialog messageDialog = new MessageDialog(context);
        messageDialog.setMessage("您的余额已不足，请充值后再试试吧");
        messageDialog.setNoOnclickListener("取消", new MessageDialog.NoClickListener() {
            @Override
            public void onNoClick() {
                messageDialog.dismiss();
            }
        });
        messageDialog.setYesOnclickListener("去充值", new MessageDialog.YesClickListener() {
            @Override
            public void onYesClick() {
                Intent intent = new Intent(context, MyBalanceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                messageDialog.dismiss();
            }
        });
        messageDialog.show();
    }

    //抽奖记录
    private void showConsumeRecords() {
        // INVISIBLE rather than GONE keeps the strip's space in the layout when there are no
        // records.
        if (treasureBean.getConsumeRecord() == null || treasureBean.getConsumeRecord().isEmpty()) {
            layoutTimes.setVisibility(View.INVISIBLE);
        } else {
            List list = new ArrayList<>();
            // At most the first 20 records are shown, e.g. 35 records yield entries 0 to 19.
            // Shorter lists are passed to the adapter as they are.
            if (treasureBean.getConsumeRecord().size() > 20) {
                for (int i = 0; i < 20; i++) {
                    list.add(treasureBean.getConsumeRecord().get(i));
                }
            } else {
                list = treasureBean.getConsumeRecord();
            }
            // A horizontal layout manager for the auto-rolling strip, which is started here and
            // stopped in onStop.
            WrapContentLinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(context);
            mLayoutManager.setSmoothScrollbarEnabled(true);
            mLayoutManager.setAutoMeasureEnabled(true);
            mLayoutManager.setOrientation(WrapContentLinearLayoutManager.HORIZONTAL);
            recyclerViewTimes.setLayoutManager(mLayoutManager);
            ConsumeRecordAdapter adapter = new ConsumeRecordAdapter(context, list);
            recyclerViewTimes.setAdapter(adapter);
            recyclerViewTimes.start();
            adapter.notifyDataSetChanged();
        }
    }


    private void showLotteryConfirm(final int index, final int diamonds) {
        final MessageDialog messageDialog = new MessageDialog(context);
        messageDialog.setMessage("本次抽奖需消耗" + diamonds + "声币，确定要抽奖吗");
        // The confirmation shows a checkbox in addition to the cancel and confirm buttons.
        messageDialog.setIsShowCheckBox(true);
        messageDialog.setNoOnclickListener("取消", new MessageDialog.NoClickListener() {
            @Override
            public void onNoClick() {
                messageDialog.dismiss();

            }
        });
        messageDialog.setYesOnclickListener("确定", new MessageDialog.YesClickListener() {
            @Override
            public void onYesClick() {
                messageDialog.dismiss();
                // The confirm dialog is dismissed before the draw request is sent.
                joinTreasure2(index);
            }
        });
        messageDialog.show();

    }

    /**
     * Sends the draw request with the slot number (1 to 3) as "type" behind a loading dialog.
     * Data.Status picks the outcome: 1 insufficient balance, 2 pool already won, 3 no win, 4 a win
     * of WinMoney coins. Any other status shows nothing. The loading dialog is hidden on error and
     * at the end of every response.
     */
    private void joinTreasure2(int type) {
        LoadingDialogUtils.showLoadingDialog(getActivity(), true);
        final Map<String, String> map = new HashMap<>();
        map.put(RequestKeys.K, "JoinTreasure");
        map.put("type", String.valueOf(type));
        ApiClient.getInstance().joinTreasure(map, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LoadingDialogUtils.hideLoadingDialog(getActivity());
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                Logger.d("realLottery: " + response.toString());
                if (response.isReturnStatus()) {
                    try {
                        // The response is read by re-parsing its toString output as JSON and
                        // taking the "Data" object.
                        JSONObject jsonObject = new JSONObject(response.toString());
                        JSONObject data = jsonObject.optJSONObject("Data");
                        int status = data.optInt("Status");
                        String winMoney = data.optString("WinMoney");
                        switch (status) {

                            case 1: //余额不足

                                showInsufficientBalance();
                                break;
                            case 2:  //奖池已中完
                                new LuckyTreasureWinDialog(context, "温馨提示", "幸运宝藏已被抽走啦，下次早点来哦").show();
                                break;
                            case 3:  //未中奖
                                new LuckyTreasureWinDialog(context, "通知", "本次未抽中哦,攒攒手气再试试吧").show();
                                break;
                            case 4:  //中奖了
                                new LuckyTreasureWinDialog(context, "恭喜获得本轮" + winMoney + "声币幸运宝藏", "", -1, false).show();
                                break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // After any successful reply the full info is fetched again, so the balance,
                    // clickability and records reflect the draw.
                    applyWindowAttributes();
                } else {
                    // A failed status shows the server's Chinese message instead of an outcome
                    // dialog.
                    ToastUtils.showToast(response.getMessageCN());
                }
                LoadingDialogUtils.hideLoadingDialog(getActivity());


            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Stops both auto-rolling lists while the dialog is not visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        recyclerView.stop();
        recyclerViewTimes.stop();
    }

    /**
     * Disposing both subscriptions stops the refresh ticks and countdown after destruction, so
     * their callbacks no longer run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshDisposable != null) {
            refreshDisposable.dispose();
        }
        if (countDownDisposable != null) {
            countDownDisposable.dispose();
        }
    }

    private void startRefreshTimer() {
        // Ticks every 10 seconds with no end, starting 10 seconds after subscription, until
        // onDestroy disposes it.
        Observable.interval(10, TimeUnit.SECONDS)
                .map(aLong -> asCount(aLong))
                .compose(upstream -> applySchedulers(upstream))
                .subscribe(new Observer<Long>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Long aLong) {
                // Each tick triggers a lighter refresh than the full info fetch.
                updateData();
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Kept only so that onDestroy can stop the timer.
                refreshDisposable = d;
            }
        });

    }

    //更新用户声币余额
    public void updateData() {
        final Map<String, String> map = new HashMap<>();
        map.put(RequestKeys.K, "RefreshTreasureMoney");
        ApiClient.getInstance().refreshTreasureMoney(map, new ResultObserver() {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                // Same detached-or-hidden guard as the full info fetch, since this runs on a
                // timer.
                if (isDetached() || !isShowing()) {
                    return;
                }
                Logger.d("刷新金额 --- " + response.toString());
                if (response.isReturnStatus()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        JSONObject data = jsonObject.optJSONObject("Data");
                        //是否可以抽奖
                        int canClickValue = data.optInt("CanClick");
                        // As in the full fetch, only 1 enables drawing.
                        canClick = canClickValue == 1;
                        llPrizeFirst.setBackgroundResource(canClick ? R.drawable.btn_lucky_prize_selector : R.drawable.lucky_prize_enabled);
                        llPrizeSecond.setBackgroundResource(canClick ? R.drawable.btn_lucky_prize_selector : R.drawable.lucky_prize_enabled);
                        llPrizeThird.setBackgroundResource(canClick ? R.drawable.btn_lucky_prize_selector : R.drawable.lucky_prize_enabled);
                        //用户声币余额
                        String totalMoney = data.optString("TotalMoney");
                        tvCoin.setText(AppUtils.formatNumber(totalMoney));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


}

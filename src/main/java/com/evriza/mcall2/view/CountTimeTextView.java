/*
 * TextView that counts time upward in seconds from a given offset and redraws itself once a second
 * on the main thread. An RxJava interval drives it: starCountTime subscribes and keeps the
 * Disposable, and stopCountTime disposes it and writes a final text. Three layout attributes
 * choose which of hour, minute and second appear. getTotalDuration gives the seconds last shown.
 */
package com.evriza.mcall2.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import io.reactivex.Observer;
import io.reactivex.Observable;

import com.evriza.mcall2.util.TimeFormatUtils;
import com.evriza.mh.R;

import java.util.concurrent.TimeUnit;

/**
 * 功能描述:倒计时/加时的 TextView
 */

public class CountTimeTextView extends AppCompatTextView {

    /**
     * Seconds shown on the last tick: the start offset plus the ticks since starting.
     */
    private long totalDuration;
    private String prefixTxt = "";
    private io.reactivex.disposables.Disposable timerDisposable;
    private boolean showHour;
    private boolean showMinute;
    /**
     * Only the AttributeSet constructor reads these; the single-argument constructor leaves all
     * three false, which shows seconds only.
     */
    private boolean showSecond;

    public CountTimeTextView(Context context) {
        super(context);
    }

    public CountTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int[] attrsArray = R.styleable.CountTimeTextView;// 名字就是自定义属性集合的名字
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, attrsArray, 0, 0);

        // 获取相关属性
        showHour = ta.getBoolean(0, true);
        showMinute = ta.getBoolean(1, true);
        // Indexes 0 to 2 follow the attribute order in the CountTimeTextView styleable, and each
        // one is true when the layout omits it.
        showSecond = ta.getBoolean(2, true);
        ta.recycle();
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    /**
     * 设置前缀文字
     */
    public void setPrefixTxt(String prefixTxt) {
        this.prefixTxt = prefixTxt;
    }

    /**
     * 开启倒计时/加时
     */
    public void starCountTime(long startTime) {

        // While a timer is running, further calls are ignored, even with a different start time.
        if (timerDisposable != null && !timerDisposable.isDisposed())
            return;

        // With no initial delay, the first tick comes at once with value 0 and shows the start
        // offset unchanged.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        timerDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {

                        // For example, startTime 3725 at tick 0 gives hour 1, minute 2 and second
                        // 5; at tick 60 it gives hour 1, minute 3 and second 5.
                        totalDuration = startTime + aLong;

                        long hour = totalDuration / 3600;
                        long minute = (totalDuration % 3600) / 60;
                        long second = totalDuration % 60;

                        com.orhanobut.logger.Logger.d("aLong =" + totalDuration + ",hour =" + hour + ",minute =" + minute + ",second =" + second);

                        String strH = TimeFormatUtils.formatCountTime(hour);
                        String strM = TimeFormatUtils.formatCountTime(minute);
                        String strS = TimeFormatUtils.formatCountTime(second);
                        //按显示开关拼接时间文字
                        if (showHour && showSecond) {
                            setText(prefixTxt + strH + ":" + strM + ":" + strS);
                        } else if (!showHour && showMinute && showSecond) {
                            setText(prefixTxt + strM + ":" + strS);
                        } else if (!showSecond && showHour) {
                            setText(prefixTxt + strH + ":" + strM);
                        } else if (!showHour && !showMinute) {
                            setText(prefixTxt + strS);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        com.orhanobut.logger.Logger.d("onComplete");
                    }
                });
    }

    /**
     * 结束计时
     */
    public void stopCountTime(String strTxt) {
        // Once disposed, the guard in starCountTime lets a new count start; if no count was ever
        // started, only the text is set.
        if (timerDisposable != null)
            timerDisposable.dispose();
        setText(strTxt);
    }


}

package com.evriza.mcall2.view;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

/**
 * Counts down on a TextView, showing the whole seconds left followed by a suffix, and hides the
 * view and calls the listener when the time is up.
 */
public class CountDownTextTimer extends CountDownTimer {

    public interface OnFinishListener {
        void onFinish();
    }

    private final TextView textView;
    private final String suffix;
    private OnFinishListener listener;

    public CountDownTextTimer(long millisInFuture, long countDownInterval, TextView textView, String suffix) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.suffix = suffix == null ? "" : suffix;
    }

    public void setListener(OnFinishListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setText((millisUntilFinished / 1000) + suffix);
    }

    @Override
    public void onFinish() {
        textView.setVisibility(View.GONE);
        if (listener != null) {
            listener.onFinish();
        }
    }
}

/*
 * Parses two whole numbers and drives a linear ValueAnimator between them, writing the prefix plus
 * the rounded value into the text on each frame. The duration, prefix and listener are read when
 * setNumberString starts the count, so set them first. A new count or detaching cancels the old
 * one without calling the listener.
 */
package com.evriza.mcall2.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

/**
 * TextView that counts from one whole number up (or down) to another over a set duration, showing
 * "prefix + number" on every step. The animator listener follows the count.
 */
public class NumberAnimTextView extends AppCompatTextView {

    private String prefix = "";
    private long duration = 1000;
    private Animator.AnimatorListener animatorListener;
    private ValueAnimator animator;

    public NumberAnimTextView(Context context) {
        super(context);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPrefixString(String prefix) {
        this.prefix = prefix == null ? "" : prefix;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setAnimatorListener(Animator.AnimatorListener listener) {
        this.animatorListener = listener;
    }

    /** Counts from {@code from} to {@code to}; non-numeric input shows {@code to} at once. */
    public void setNumberString(String from, String to) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        long start;
        long end;
        try {
            // Input such as "1.5" or "1,000", or a null value, fails here and falls back to
            // showing to as it is.
            start = Long.parseLong(from.trim());
            end = Long.parseLong(to.trim());
        } catch (RuntimeException e) {
            setText(prefix + to);
            return;
        }
        // Example: counting from 0 to 100 over the default 1000 ms shows about 25 after 250 ms.
        animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        // Rounding gives the nearest whole number rather than truncating.
        animator.addUpdateListener(a -> setText(prefix + Math.round((float) a.getAnimatedValue())));
        if (animatorListener != null) {
            animator.addListener(animatorListener);
        }
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }
}

/*
 * start records a start time and invalidates. onDraw computes each bar's height from the elapsed
 * time and asks for another frame while running, so drawing drives the animation itself. stop
 * clears the flag, and the next draw rests every bar at a quarter height without scheduling more
 * frames.
 */
package com.evriza.mcall2.view.voiceLine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * "Playing" indicator: four rounded bars that rise and fall out of step while started, and rest
 * at a low height when stopped.
 */
public class BarChartView extends View {

    private static final int BARS = 4;
    /**
     * Per-bar offsets in radians added inside the sine so the bars move out of step. It needs one
     * entry per bar.
     */
    private static final float[] PHASES = {0f, 0.6f, 1.5f, 2.3f};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private boolean running;
    private long startTime;

    public BarChartView(Context context) {
        this(context, null);
    }

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FF7591"));
    }

    public void start() {
        if (!running) {
            running = true;
            startTime = SystemClock.uptimeMillis();
            invalidate();
        }
    }

    public void stop() {
        running = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Four bars and three gaps, each of equal width, make seven slots. Example: width 70 gives
        // slot 10, with bars starting at 0, 20, 40 and 60.
        float slot = width / (BARS * 2 - 1);
        float seconds = (SystemClock.uptimeMillis() - startTime) / 1000f;
        for (int i = 0; i < BARS; i++) {
            // |sin| runs from 0 to 1, so the level runs from 0.25 to 1. |sin(4t)| repeats every
            // π/4 s, about 0.79 s.
            float level = running ? 0.25f + 0.75f * (float) Math.abs(Math.sin(seconds * 4f + PHASES[i])) : 0.25f;
            float left = getPaddingLeft() + i * 2 * slot;
            float bottom = getPaddingTop() + height;
            bar.set(left, bottom - height * level, left + slot, bottom);
            // A radius of half the slot width fully rounds the bar ends.
            canvas.drawRoundRect(bar, slot / 2, slot / 2, paint);
        }
        if (running) {
            // Requests the next frame; this keeps the animation going until stop.
            postInvalidateOnAnimation();
        }
    }
}

/*
 * Draws expanding, fading circles from the view's centre. start() runs the creator runnable, which
 * records the current time as a circle start and reposts itself every speed ms while running.
 * onDraw turns each start time into a fraction of duration, drops finished circles and schedules
 * another redraw about every 16 ms while any remain. stop() only ends creation, so drawn circles
 * play out, while stopImmediately() also empties the list.
 */
package com.evriza.mcall2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Animated sound wave: while running, a new circle starts at the centre every {@code speed} ms and
 * grows from the initial radius to the maximum radius over {@code duration} ms, fading out as it
 * grows. {@link #stop()} lets the circles on screen finish; {@link #stopImmediately()} clears
 * them at once.
 */
public class ExtendWaveView extends View {

    private float initialRadius;
    private float maxRadius;
    /**
     * Lifetime of one circle in ms, the divisor that turns a circle's age into its progress from 0
     * to 1.
     */
    private long duration = 2000;
    private int speed = 500;
    private Interpolator interpolator = new LinearInterpolator();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Start times in ms of the circles on screen, oldest first; onDraw removes each one once its
     * age reaches duration.
     */
    private final List<Long> circleStarts = new ArrayList<>();
    private boolean running;
    private long lastCreateTime;

    private final Runnable creator = new Runnable() {
        @Override
        public void run() {
            if (running) {
                newCircle();
                // Reposting gives one new circle per speed ms until stop() clears running and
                // removes the pending call.
                postDelayed(this, speed);
            }
        }
    };

    public ExtendWaveView(Context context) {
        super(context);
    }

    public ExtendWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setInitialRadius(float initialRadius) {
        this.initialRadius = initialRadius;
    }

    public void setMaxRadius(float maxRadius) {
        this.maxRadius = maxRadius;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        if (!running) {
            running = true;
            creator.run();
        }
    }

    public void stop() {
        running = false;
        removeCallbacks(creator);
    }

    public void stopImmediately() {
        stop();
        circleStarts.clear();
        invalidate();
    }

    private void newCircle() {
        long now = System.currentTimeMillis();
        // Skips a circle if the last one is younger than speed ms, so calling start() right after
        // stop() does not stack two circles at the same moment.
        if (now - lastCreateTime < speed) {
            return;
        }
        circleStarts.add(now);
        lastCreateTime = now;
        invalidate();
    }

    private float currentMaxRadius() {
        if (maxRadius > 0) {
            return maxRadius;
        }
        // With no maximum set, circles grow to the nearer edge: for example, a 300 x 200 view
        // gives a radius of 100.
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = System.currentTimeMillis();
        float max = currentMaxRadius();
        int baseAlpha = paint.getAlpha();
        Iterator<Long> it = circleStarts.iterator();
        while (it.hasNext()) {
            // Age over lifetime: a circle started 500 ms ago with duration 2000 gives 0.25, so
            // with a linear interpolator the radius is a quarter of the way from initialRadius to
            // max, and the alpha is 75 % of the base.
            float fraction = (now - it.next()) / (float) duration;
            if (fraction >= 1f) {
                it.remove();
                continue;
            }
            float value = interpolator.getInterpolation(fraction);
            float radius = initialRadius + (max - initialRadius) * value;
            paint.setAlpha((int) (baseAlpha * (1f - value)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        }
        // Restores the colour's own alpha, which each circle changed while drawing, so the next
        // frame starts from the same base.
        paint.setAlpha(baseAlpha);
        if (!circleStarts.isEmpty()) {
            // Keeps animating only while circles remain; after stop() the last circles finish and
            // redrawing ends.
            postInvalidateDelayed(16);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends circle creation when the view leaves the window, so the creator stops reposting
        // itself.
        stop();
    }
}

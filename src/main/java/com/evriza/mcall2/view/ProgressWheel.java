/*
 * Draws a faint full ring and, after spin(), an arc of fixed length whose start angle advances
 * with elapsed time. Each onDraw derives the new angle from the time since the previous frame and
 * requests another frame. The animation therefore continues for as long as the view keeps drawing;
 * spinning is only ever set to true here.
 */
package com.evriza.mcall2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Indeterminate loading wheel: after {@link #spin()} a coloured arc keeps turning round a faint
 * circle.
 */
public class ProgressWheel extends View {

    /**
     * Speed tied to elapsed time rather than frame count: the angle grows by 0.27° per
     * millisecond.
     */
    private static final float DEGREES_PER_SECOND = 270f;
    /**
     * Sweep of the moving arc in degrees.
     */
    private static final float ARC_LENGTH = 100f;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean spinning;
    private long lastTime;
    private float angle;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float width = 3 * getResources().getDisplayMetrics().density;
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(width);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(Color.parseColor("#FF7591"));
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(width);
        rimPaint.setColor(Color.parseColor("#22000000"));
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    public void spin() {
        spinning = true;
        // Resetting the clock here keeps the first frame from adding the time that passed before
        // spin was called.
        lastTime = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by half the stroke plus 1 px so the stroke is not clipped at the edges.
        float inset = barPaint.getStrokeWidth() / 2 + 1;
        // Side of the largest square inside the padding; the two lines after it centre that
        // square.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        bounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        if (spinning) {
            long now = SystemClock.uptimeMillis();
            // Example: a 16 ms frame adds 4.32°; the modulo keeps angle within [0, 360).
            angle = (angle + (now - lastTime) * DEGREES_PER_SECOND / 1000f) % 360f;
            lastTime = now;
            // Subtracting 90 starts angle 0 at the top of the circle.
            canvas.drawArc(bounds, angle - 90, ARC_LENGTH, false, barPaint);
            // Requests the next animation frame, keeping the loop going.
            postInvalidateOnAnimation();
        }
    }
}

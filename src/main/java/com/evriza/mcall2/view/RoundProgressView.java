/*
 * Holds one progress value, drawn as a ring arc with a percentage label, and changed only by
 * touch. onTouchEvent converts the finger position to an angle around the centre. It maps that
 * angle to 0–100 and calls the listener only when the value changes. While a finger is down, the
 * parent is told not to intercept, so a scrolling container does not take over the drag.
 */
package com.evriza.mcall2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Round progress control: a ring whose coloured arc shows a value from 0 to 100, with the value in
 * the middle. Touching or dragging round the ring sets the value (clockwise from the top) and
 * reports it to the listener.
 */
public class RoundProgressView extends View {

    public interface OnProgressChangeListener {
        void onProgressChanged(int progress);
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Progress units; each unit is 3.6° of arc.
     */
    private int progress;
    private OnProgressChangeListener listener;

    public RoundProgressView(Context context) {
        this(context, null);
    }

    public RoundProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        ringPaint.setColor(Color.parseColor("#33FFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(4 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FF7591"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = ringPaint.getStrokeWidth();
        // Shrinking by one stroke width keeps half a stroke of room on every side of the oval.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        oval.set(left, top, left + size, top + size);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // Starts at -90 (top) and sweeps clockwise, 3.6° per unit.
        canvas.drawArc(oval, -90, progress * 3.6f, false, progressPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Subtracting half of ascent plus descent centres the glyphs vertically on the middle of
        // the view.
        canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view returns false so the touch goes to other handlers.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                // atan2(dx, -dy) measures clockwise from 12 o'clock: right of centre gives 90°,
                // below 180°, left -90°, which becomes 270°.
                double degrees = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f,
                        getHeight() / 2f - event.getY()));
                if (degrees < 0) {
                    degrees += 360;
                }
                // Example: 90° / 3.6 = 25; from 358.2° upward the value rounds to 100, and the min
                // below caps it there.
                int value = (int) Math.round(degrees / 3.6);
                if (value != progress) {
                    progress = Math.min(100, value);
                    invalidate();
                    if (listener != null) {
                        listener.onProgressChanged(progress);
                    }
                }
                return true;
            default:
                // UP, CANCEL and other actions release the parent's intercept lock.
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
    }
}

/*
 * Static wave: onDraw is the only logic. It places bars left to right at a fixed dp pitch until
 * the right padding, cycling through PATTERN for the heights.
 */
package com.evriza.mcall2.view.voiceLine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal voice wave drawn in a voice bubble: thin vertical bars across the width whose heights
 * follow a fixed wave pattern, centred on the middle line.
 */
public class HorVoiceView extends View {

    /**
     * Fractions of the usable height. The pattern repeats every 12 bars.
     */
    private static final float[] PATTERN = {0.3f, 0.5f, 0.8f, 0.55f, 1f, 0.7f, 0.4f, 0.65f, 0.9f, 0.45f, 0.6f, 0.35f};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HorVoiceView(Context context) {
        this(context, null);
    }

    public HorVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FF7591"));
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        // A 2 dp bar plus a 3 dp gap gives a 5 dp pitch; at density 2 that is 10 px.
        float barWidth = 2 * density;
        float gap = 3 * density;
        paint.setStrokeWidth(barWidth);
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float centerY = getPaddingTop() + height / 2;
        // x is a bar's centre line. Starting half a bar width in keeps the stroke inside the left
        // padding.
        float x = getPaddingLeft() + barWidth / 2;
        int i = 0;
        while (x <= getWidth() - getPaddingRight() - barWidth / 2) {
            // Scaled to the height minus one bar width so the round caps, each reaching half a
            // width beyond the line, stay inside. The minimum is half a width. Example: height 40
            // and width 4 at pattern 1 give half 18; with a 2 px cap that reaches 20, exactly half
            // the height.
            float half = Math.max(barWidth / 2, (height - barWidth) * PATTERN[i++ % PATTERN.length] / 2);
            canvas.drawLine(x, centerY - half, x, centerY + half, paint);
            x += barWidth + gap;
        }
    }
}

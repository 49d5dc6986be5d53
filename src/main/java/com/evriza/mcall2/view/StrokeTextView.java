/*
 * Draws the text twice on each frame: first as an outline in the stroke colour and width, then as
 * ordinary filled text in the view's own colours on top. The filled pass covers the inner half of
 * the stroke, so the outline shows only outside the letters. The invalidate override stops the
 * colour swaps made inside onDraw from asking for another draw.
 */
package com.evriza.mcall2.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.evriza.mh.R;

/**
 * TextView whose letters have an outline (attributes stv_stroke_color, default white, and
 * stv_stroke_width, default 2dp), e.g. gift counts over the live room.
 */
public class StrokeTextView extends AppCompatTextView {

    private int strokeColor = Color.WHITE;
    private float strokeWidth;
    private boolean drawingStroke;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default is 2 dp in px, for example 6 px at density 3. The attribute can replace it.
        strokeWidth = 2 * getResources().getDisplayMetrics().density;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
            strokeColor = ta.getColor(R.styleable.StrokeTextView_stv_stroke_color, strokeColor);
            strokeWidth = ta.getDimension(R.styleable.StrokeTextView_stv_stroke_width, strokeWidth);
            ta.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A zero or negative width skips the outline and draws plain text.
        if (strokeWidth <= 0) {
            super.onDraw(canvas);
            return;
        }
        ColorStateList textColors = getTextColors();
        Paint paint = getPaint();
        // This is set before either setTextColor call and cleared only after both, so neither swap
        // calls the real invalidate.
        drawingStroke = true;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeJoin(Paint.Join.ROUND);
        setTextColor(strokeColor);
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        setTextColor(textColors);
        drawingStroke = false;
        super.onDraw(canvas);
    }

    @Override
    public void invalidate() {
        // While the outline pass swaps colours, setTextColor would otherwise request a redraw, and
        // each redraw would repeat the swaps and request another.
        if (!drawingStroke) {
            super.invalidate();
        }
    }
}

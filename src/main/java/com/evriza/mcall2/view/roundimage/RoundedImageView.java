/*
 * The constructor reads the shape and border settings. draw clips the canvas to an oval or
 * rounded-rect path, lets super.draw paint the background and picture inside it, then strokes the
 * border on top without the clip. One RectF, one Path and one Paint are reused for every frame, so
 * drawing allocates nothing.
 */
package com.evriza.mcall2.view.roundimage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.evriza.mh.R;

/**
 * ImageView drawn with rounded corners (attribute riv_corner_radius) or as an oval/circle
 * (riv_oval), with an optional border (riv_border_width, riv_border_color). The picture and the
 * background are clipped to the shape.
 */
public class RoundedImageView extends AppCompatImageView {

    protected float cornerRadius;
    /**
     * Protected so CircleImageView can force it after construction; draw reads it on every frame.
     */
    protected boolean oval;
    protected float borderWidth;
    protected int borderColor = Color.WHITE;
    /**
     * Reused on every draw to avoid allocating objects while drawing.
     */
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyleAttr, 0);
            cornerRadius = ta.getDimension(R.styleable.RoundedImageView_riv_corner_radius, 0);
            oval = ta.getBoolean(R.styleable.RoundedImageView_riv_oval, false);
            borderWidth = ta.getDimension(R.styleable.RoundedImageView_riv_border_width, 0);
            borderColor = ta.getColor(R.styleable.RoundedImageView_riv_border_color, borderColor);
            ta.recycle();
        }
        // Stroke style makes drawBorder outline the shape instead of filling it.
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(Canvas canvas) {
        // With no oval and no radius, clipping is skipped entirely.
        if (!oval && cornerRadius <= 0) {
            super.draw(canvas);
            drawBorder(canvas);
            return;
        }
        // The clip covers the full view bounds and ignores padding.
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        if (oval) {
            clipPath.addOval(rect, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        // Save and restore keep the clip from applying to the border drawn afterwards.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
        drawBorder(canvas);
    }

    private void drawBorder(Canvas canvas) {
        if (borderWidth <= 0) {
            return;
        }
        // A stroke is centred on its path, so insetting by half its width keeps it inside the
        // view. Example: a 4 px border on a 100 px view uses a rect from 2 to 98, and the stroke
        // covers 0 to 100.
        float inset = borderWidth / 2;
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        if (oval) {
            canvas.drawOval(rect, borderPaint);
        } else {
            // The radius shrinks by the inset so the border follows the clipped corner. Example:
            // radius 10 with a 4 px border gives 8. The result is clamped at 0.
            float r = Math.max(0, cornerRadius - inset);
            canvas.drawRoundRect(rect, r, r, borderPaint);
        }
    }
}

// Stand-in for SmartRefreshLayout's WaterDropHeader (not served by the registry): a header that draws a
// drop stretching with the pull and a turning arc while refreshing.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * Draws a grey circle that shrinks by a quarter of its radius per header height pulled (at percent
 * 1, radius 0.75r), with a half-size circle sliding down below it by up to r; while refreshing it
 * spins a 270-degree arc instead, redrawing every frame.
 */
public class WaterDropHeader extends View implements RefreshHeader {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float percent;
    private boolean refreshing;
    private float angle;

    public WaterDropHeader(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        paint.setColor(0xFF9E9E9E);
        paint.setStrokeWidth(3 * density);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPull(float percent, boolean refreshing) {
        this.percent = percent;
        this.refreshing = refreshing;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), (int) (60 * density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, r = 12 * density, top = getHeight() / 2f - r;
        if (refreshing) {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawArc(new RectF(cx - r, top, cx + r, top + 2 * r), angle, 270, false, paint);
            angle = (angle + 12) % 360;
            postInvalidateOnAnimation();
        } else {
            paint.setStyle(Paint.Style.FILL);
            float stretch = Math.min(percent, 1f) * r;
            canvas.drawCircle(cx, top + r, r * (1 - percent / 4), paint);
            canvas.drawCircle(cx, top + r + stretch, r / 2, paint);
        }
    }
}

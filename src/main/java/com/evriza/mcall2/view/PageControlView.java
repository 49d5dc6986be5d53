/*
 * Draws count dots centred in the view and redraws whenever the ScrollLayout passed to
 * bindScrollViewGroup reports a new screen index; that index is the filled dot.
 */
package com.evriza.mcall2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of page dots under a ScrollLayout; the dot of the current screen is filled white, the
 * others are translucent.
 */
public class PageControlView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int current;

    public PageControlView(Context context) {
        super(context);
    }

    public PageControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows {@code pageCount} dots and follows the screen changes of {@code scrollLayout}. */
    public void bindScrollViewGroup(ScrollLayout scrollLayout, int pageCount) {
        count = pageCount;
        current = scrollLayout.getCurrentScreenIndex();
        scrollLayout.addOnScreenChangeListener(index -> {
            current = index;
            invalidate();
        });
        // INVISIBLE keeps the row's space when there is only one page.
        setVisibility(pageCount > 1 ? VISIBLE : INVISIBLE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until bindScrollViewGroup sets a positive count.
        if (count <= 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float radius = 3 * density;
        float gap = 8 * density;
        float total = count * radius * 2 + (count - 1) * gap;
        // Example: 3 dots at density 2 have radius 6 and gap 16, 68 px in all; in a 200 px wide
        // view, the centres are at 72, 100 and 128.
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.WHITE : Color.parseColor("#66FFFFFF"));
            canvas.drawCircle(x, y, radius, paint);
            x += radius * 2 + gap;
        }
    }
}

/*
 * Keeps items, a pixel offset and the selected index; the row height is one fifth of the view's
 * height. onDraw places each row relative to offset. Touches move offset through scrollBy, which
 * clamps it and updates selected. On release, settle animates offset to a whole row, also through
 * scrollBy, then reports endSelect. setSelection and onSizeChanged rebuild offset from selected,
 * so selected is what carries over across data and size changes.
 */
package com.evriza.mcall2.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker of text items with five visible rows; the middle row, between two lines,
 * is the selection. Dragging or flinging scrolls the wheel, which then snaps to a row; the
 * listener hears every row passing the middle (selecting) and the row it settles on (endSelect).
 */
public class ScrollerNumberPicker extends View {

    public interface OnSelectListener {
        void endSelect(int id, String text);

        /**
         * Called from scrollBy whenever the nearest row changes, during drags and during the
         * settle animation.
         */
        void selecting(int id, String text);
    }

    private static final int VISIBLE_ROWS = 5;
    private final List<String> items = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSelectListener onSelectListener;
    /** Scroll offset in px; row i is centred when offset == i * rowHeight. */
    private float offset;
    /**
     * Index of the row nearest the middle, kept within the list when it has items, and 0 when it
     * is empty.
     */
    private int selected;
    private float lastY;
    private VelocityTracker velocityTracker;
    /**
     * Running settle animation; a new touch or setSelection cancels it so only one source moves
     * offset.
     */
    private ValueAnimator animator;

    public ScrollerNumberPicker(Context context) {
        this(context, null);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setData(List<String> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        // Keeps the previous selection if still in range, else the last row; an empty list gives
        // 0. No listener is called.
        setSelection(Math.min(selected, Math.max(0, items.size() - 1)));
    }

    /** Selects row {@code index} without animation (ignored when out of range). */
    public void setDefault(int index) {
        if (index >= 0 && index < items.size()) {
            setSelection(index);
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    public int getListSize() {
        return items.size();
    }

    public String getSelectedText() {
        return selected >= 0 && selected < items.size() ? items.get(selected) : "";
    }

    private void setSelection(int index) {
        if (animator != null) {
            animator.cancel();
        }
        // offset is derived directly from the index, so there is no animation and no listener
        // call.
        selected = Math.max(0, index);
        offset = selected * rowHeight();
        invalidate();
    }

    private float rowHeight() {
        // Before layout the height is 0, so the 40dp row from onMeasure's default is used;
        // onSizeChanged recomputes offset once the real height is known. The floor of 1 keeps
        // offset / rowHeight from dividing by zero.
        float h = getHeight() > 0 ? getHeight() / (float) VISIBLE_ROWS : 40 * getResources().getDisplayMetrics().density;
        return Math.max(1f, h);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five 40dp rows, which the height spec may shrink or override.
        int defaultHeight = (int) (VISIBLE_ROWS * 40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(defaultHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Row height depends on height, so the pixel offset is rebuilt from selected after a
        // resize.
        offset = selected * rowHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        // Lines half a row above and below the centre frame the selected row.
        canvas.drawLine(0, centerY - row / 2, getWidth(), centerY - row / 2, linePaint);
        canvas.drawLine(0, centerY + row / 2, getWidth(), centerY + row / 2, linePaint);
        float density = getResources().getDisplayMetrics().scaledDensity;
        for (int i = 0; i < items.size(); i++) {
            // Row i's centre; with rowHeight 40 and offset 80, row 2 sits at the centre and row 0
            // 80 px above it.
            float y = centerY + i * row - offset;
            float distance = Math.abs(y - centerY) / row;
            // Rows more than 3.5 rows from the centre lie outside the view and are skipped.
            if (distance > VISIBLE_ROWS / 2f + 1) {
                continue;
            }
            // The row within half a row of the centre is drawn larger and darker.
            boolean isCenter = distance < 0.5f;
            textPaint.setTextSize((isCenter ? 18 : 15) * density);
            textPaint.setColor(isCenter ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            canvas.drawText(items.get(i), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items, touches are ignored, which also keeps scrollBy from reading items.
        if (items.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) {
                    animator.cancel();
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up makes lastY - y positive, which grows offset toward later
                // rows.
                scrollBy(lastY - event.getY());
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // When a pointer lifts, tracking switches to another pointer: index 1 if pointer 0
                // lifted, otherwise 0.
                lastY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
                return true;
            // UP, CANCEL and other actions end the gesture with a fling-and-snap.
            default:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // Projects 0.3 s of travel at release velocity. Example: offset 200, velocity
                // -1000 px/s gives target 500; with rowHeight 40 that is 12.5, which rounds to row
                // 13, clamped to the last row.
                float target = offset - velocity * 0.3f;
                settle(Math.round(target / rowHeight()));
                return true;
        }
    }

    private void scrollBy(float dy) {
        float max = (items.size() - 1) * rowHeight();
        // Clamped between the first and last row centres; one item gives a max of 0.
        offset = Math.max(0, Math.min(max, offset + dy));
        int current = Math.round(offset / rowHeight());
        if (current != selected) {
            selected = current;
            if (onSelectListener != null) {
                onSelectListener.selecting(selected, items.get(selected));
            }
        }
        invalidate();
    }

    private void settle(int index) {
        final int target = Math.max(0, Math.min(items.size() - 1, index));
        // Animates from the current offset to the target row's centre over 300 ms, slowing toward
        // the end.
        animator = ValueAnimator.ofFloat(offset, target * rowHeight());
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        // Each frame passes the difference to scrollBy, so clamping and selecting behave as in a
        // drag.
        animator.addUpdateListener(a -> scrollBy((float) a.getAnimatedValue() - offset));
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            // A cancelled animator still calls onAnimationEnd; this flag keeps an interrupted
            // settle from reporting endSelect.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (!cancelled && onSelectListener != null && selected < items.size()) {
                    onSelectListener.endSelect(selected, items.get(selected));
                }
            }
        });
        animator.start();
    }
}

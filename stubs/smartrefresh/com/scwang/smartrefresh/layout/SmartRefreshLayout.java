// Stand-in for SmartRefreshLayout (not served by the registry): a layout hosting one content view and a
// header above it; pulling down while the content is at its top reveals the header, and a release past
// the header's height starts a refresh (OnRefreshListener) that finishRefresh ends.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.header.WaterDropHeader;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Places the header directly above the content and shifts both down by offset. A downward drag
 * past the touch slop, made while the content cannot scroll up and no refresh is running, sets
 * offset to half the finger's distance. Each offset change sends offset divided by header height
 * to the header. Lifting the finger at or past the header height starts a refresh: offset animates
 * to the header height and the listener is called. A cancel or a shorter pull animates offset back
 * to 0, as finishRefresh does.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private RefreshHeader header;
    private OnRefreshListener listener;
    private boolean refreshing, dragging;
    private float downY;
    private int offset;
    private ValueAnimator animator;
    private final int touchSlop;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (header == null) setRefreshHeader(new WaterDropHeader(getContext()));
    }

    public SmartRefreshLayout setRefreshHeader(RefreshHeader refreshHeader) {
        if (header != null) removeView(header.getView());
        header = refreshHeader;
        addView(header.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        refreshing = false;
        animateTo(0);
        return this;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (header == null || getChildAt(i) != header.getView()) return getChildAt(i);
        }
        return null;
    }

    private int headerHeight() {
        return header == null ? 0 : Math.max(header.getView().getMeasuredHeight(), 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isHeader = header != null && child == header.getView();
            int h = isHeader ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
            child.measure(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = content();
        if (content != null) content.layout(0, offset, r - l, offset + b - t);
        if (header != null) {
            View view = header.getView();
            view.layout(0, offset - view.getMeasuredHeight(), r - l, offset);
        }
    }

    private void setOffset(int value) {
        offset = Math.max(0, value);
        if (header != null) header.onPull(offset / (float) headerHeight(), refreshing);
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startDragIfDown(ev);
        }
        return dragging;
    }

    private void startDragIfDown(MotionEvent ev) {
        View content = content();
        boolean atTop = content == null || !content.canScrollVertically(-1);
        if (!dragging && !refreshing && header != null && atTop && ev.getY() - downY > touchSlop) dragging = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                startDragIfDown(ev);
                if (dragging) setOffset((int) ((ev.getY() - downY) / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (offset >= headerHeight() && ev.getActionMasked() == MotionEvent.ACTION_UP) startRefresh();
                    else animateTo(0);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startRefresh() {
        refreshing = true;
        animateTo(Math.max(header.getView().getMeasuredHeight(), 1));
        if (listener != null) listener.onRefresh(this);
    }

    private void animateTo(int target) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(offset, target).setDuration(250);
        animator.addUpdateListener(a -> setOffset((Integer) a.getAnimatedValue()));
        animator.start();
    }
}

/*
 * Lays its children side by side, each as wide as itself, and moves between them by scrolling its
 * own content. currentScreen is the index the scroll position is meant to rest on. Touches are
 * intercepted once horizontal movement passes touch slop and are dragged directly in onTouchEvent.
 * On release, snapToScreen picks a screen from fling velocity or the nearest page and animates
 * there with the Scroller, which computeScroll advances frame by frame. Each change of
 * currentScreen goes through changeScreen, which notifies the data-load listener first and then
 * the added listeners in order.
 */
package com.evriza.mcall2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal pager of full-size screens (its children, e.g. one gift grid per page). A swipe
 * snaps to the previous or next screen; every screen change is reported to the listeners.
 */
public class ScrollLayout extends ViewGroup {

    public interface OnScreenChangeListenerDataLoad {
        void onScreenChange(int currentIndex);
    }

    /**
     * In px per second; a release faster than this moves one screen in the fling direction.
     */
    private static final int SNAP_VELOCITY = 600;
    /**
     * Runs the snap animation; its finished state also tells onInterceptTouchEvent and onLayout
     * whether an animation is under way.
     */
    private final Scroller scroller;
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    private float lastMotionX;
    private float downX;
    private boolean dragging;
    private int currentScreen;
    /**
     * Single listener from the setter, called before those in listeners.
     */
    private OnScreenChangeListenerDataLoad dataLoadListener;
    /**
     * Called in the order added; a listener added twice is called twice.
     */
    private final List<OnScreenChangeListenerDataLoad> listeners = new ArrayList<>();

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnScreenChangeListenerDataLoad(OnScreenChangeListenerDataLoad listener) {
        this.dataLoadListener = listener;
    }

    void addOnScreenChangeListener(OnScreenChangeListenerDataLoad listener) {
        listeners.add(listener);
    }

    int getCurrentScreenIndex() {
        return currentScreen;
    }

    /** Jumps to screen {@code index} without animation. */
    public void setCurrentScreenIndex(int index) {
        // Clamped into range; with no children the index becomes 0.
        index = Math.max(0, Math.min(index, Math.max(0, getChildCount() - 1)));
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        // Before the first layout the width is 0, so this scrolls to 0; onLayout later moves to
        // currentScreen * width.
        scrollTo(index * getWidth(), 0);
        // Listeners are notified here even when the index is unchanged, unlike in snapToScreen.
        changeScreen(index);
    }

    private void changeScreen(int index) {
        currentScreen = index;
        if (dataLoadListener != null) {
            dataLoadListener.onScreenChange(index);
        }
        for (OnScreenChangeListenerDataLoad l : listeners) {
            l.onScreenChange(index);
        }
    }

    private void snapToScreen(int index) {
        index = Math.max(0, Math.min(index, getChildCount() - 1));
        int delta = index * getWidth() - getScrollX();
        // Duration is 2 ms per px, capped at 600 ms; a 120 px move takes 240 ms.
        scroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta) * 2, 600));
        invalidate();
        // Listeners hear only real changes; a snap back to the same screen only animates.
        if (index != currentScreen) {
            changeScreen(index);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Each child is forced to the full width and measured against the parent's height spec;
        // this view's height is the tallest child, resolved against that spec.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, heightMeasureSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(maxHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child i spans [i*width, (i+1)*width), so a scrollX of i*width shows screen i.
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        // When idle, the scroll is realigned to currentScreen after a size change; during a snap
        // the Scroller keeps control.
        if (scroller.isFinished()) {
            scrollTo(currentScreen * width, 0);
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset is true while the animation runs; postInvalidate keeps frames coming
        // until it ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastMotionX = ev.getX();
                // A touch during a running snap is taken at once, so the user can catch the page.
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from downX rather than lastMotionX, so slow movement adds up toward the
                // slop.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    lastMotionX = ev.getX();
                }
                break;
            default:
                dragging = false;
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent, and the children receive a
        // cancel.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tracker lives from the first event to UP or CANCEL, where it is recycled and
        // cleared.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastMotionX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left gives a positive dx and scrolls toward later screens; the
                // clamp below allows no scrolling past the first or last screen.
                int dx = (int) (lastMotionX - event.getX());
                lastMotionX = event.getX();
                int max = Math.max(0, (getChildCount() - 1) * getWidth());
                scrollTo(Math.max(0, Math.min(max, getScrollX() + dx)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                // Positive velocity means the finger moved right, so the previous screen. Both
                // fling branches step from currentScreen, so one fling moves at most one screen
                // from where the snap last settled.
                if (velocity > SNAP_VELOCITY && currentScreen > 0) {
                    snapToScreen(currentScreen - 1);
                } else if (velocity < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
                    snapToScreen(currentScreen + 1);
                } else {
                    // Otherwise the nearest screen: with width 1000, scrollX 1400 gives
                    // (1400+500)/1000 = 1 and 1600 gives 2.
                    snapToScreen(getWidth() == 0 ? 0 : (getScrollX() + getWidth() / 2) / getWidth());
                }
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}

/*
 * start sets the rolling flag and posts the roll Runnable, which re-posts itself every frame and
 * moves STEP_PX per tick while the flag is set. stop clears the flag and removes the pending post.
 * Detach and attach pause and resume the post chain without touching the flag, so a view that was
 * rolling resumes after it is reattached.
 */
package com.evriza.mcall2.view.recycleView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that rolls its content slowly and continuously (a marquee of winners, records…)
 * between {@link #start()} and {@link #stop()}, along its layout manager's direction. When the
 * end is reached it starts again from the first item.
 */
public class AutoRollRecycleView extends RecyclerView {

    /**
     * About 60 ticks per second at 2 px each, which gives roughly 120 px per second.
     */
    private static final long FRAME_MS = 16;
    private static final int STEP_PX = 2;
    private boolean rolling;

    private final Runnable roll = new Runnable() {
        @Override
        public void run() {
            if (!rolling) {
                return;
            }
            // Without a layout manager the view is treated as vertical.
            boolean horizontal = getLayoutManager() != null && getLayoutManager().canScrollHorizontally();
            boolean canGoOn = horizontal ? canScrollHorizontally(1) : canScrollVertically(1);
            if (canGoOn) {
                scrollBy(horizontal ? STEP_PX : 0, horizontal ? 0 : STEP_PX);
            } else if (getAdapter() != null && getAdapter().getItemCount() > 0) {
                // Jumps back to the first item. An empty or missing adapter just keeps ticking
                // without scrolling.
                scrollToPosition(0);
            }
            // Re-posted even at the end, so rolling goes on until stop is called.
            postDelayed(this, FRAME_MS);
        }
    };

    public AutoRollRecycleView(Context context) {
        super(context);
    }

    public AutoRollRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // The guard stops a second post chain from starting, which would double the speed.
        if (!rolling) {
            rolling = true;
            postDelayed(roll, FRAME_MS);
        }
    }

    public void stop() {
        rolling = false;
        removeCallbacks(roll);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The rolling flag is left set on purpose, so onAttachedToWindow can resume.
        removeCallbacks(roll);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (rolling) {
            // The old post is removed first, so at most one chain is ever pending.
            removeCallbacks(roll);
            postDelayed(roll, FRAME_MS);
        }
    }
}

// Stand-in for FlexibleLayout (not served by the registry): a frame whose header view zooms while the
// user pulls down (when the ready listener allows it); released past a threshold with refresh on, it
// shows a spinner and calls the refresh listener until onRefreshComplete.
package com.gavin.view.flexible;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.gavin.view.flexible.callback.OnReadyPullListener;
import com.gavin.view.flexible.callback.OnRefreshListener;

public class FlexibleLayout extends FrameLayout {
    private static final float MAX_ZOOM = 0.6f;
    private boolean enable, refreshable = true, pulling, refreshing;
    private View header;
    private OnReadyPullListener readyListener;
    private OnRefreshListener refreshListener;
    private ProgressBar refreshView;
    private float downY, pulled;
    private final int touchSlop;
    private final float threshold;

    public FlexibleLayout(Context context) {
        this(context, null);
    }

    public FlexibleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 80 * context.getResources().getDisplayMetrics().density;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public FlexibleLayout setHeader(View header) {
        this.header = header;
        return this;
    }

    public FlexibleLayout setReadyListener(OnReadyPullListener listener) {
        readyListener = listener;
        return this;
    }

    public FlexibleLayout setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
        return this;
    }

    /** Uses a spinner at the top as the refresh view, and listener as the refresh callback. */
    public FlexibleLayout setDefaultRefreshView(OnRefreshListener listener) {
        refreshListener = listener;
        if (refreshView == null) {
            refreshView = new ProgressBar(getContext());
            refreshView.setVisibility(GONE);
            int size = (int) (threshold / 2);
            LayoutParams lp = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            lp.topMargin = size;
            addView(refreshView, lp);
        }
        return this;
    }

    public void onRefreshComplete() {
        refreshing = false;
        if (refreshView != null) refreshView.setVisibility(GONE);
    }

    private boolean ready() {
        return enable && header != null && !refreshing && (readyListener == null || readyListener.isReady());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startPullIfDown(ev);
        }
        return pulling;
    }

    private void startPullIfDown(MotionEvent ev) {
        if (!pulling && ready() && ev.getY() - downY > touchSlop) pulling = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return ready();
            case MotionEvent.ACTION_MOVE:
                startPullIfDown(ev);
                if (pulling) {
                    pulled = Math.max(0, ev.getY() - downY);
                    zoom(Math.min(MAX_ZOOM, pulled / Math.max(header.getHeight(), 1) / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!pulling) return true;
                pulling = false;
                header.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && refreshable && pulled >= threshold
                        && refreshListener != null) {
                    refreshing = true;
                    if (refreshView != null) refreshView.setVisibility(VISIBLE);
                    refreshListener.onRefreshing();
                }
                pulled = 0;
                return true;
            default:
                return true;
        }
    }

    private void zoom(float extra) {
        header.setPivotX(header.getWidth() / 2f);
        header.setPivotY(0);
        header.setScaleX(1 + extra);
        header.setScaleY(1 + extra);
    }
}

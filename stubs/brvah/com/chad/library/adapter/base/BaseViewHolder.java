// Stand-in for BaseRecyclerViewAdapterHelper (not served by the registry): a ViewHolder with cached
// view lookups, chainable setters, and child views whose clicks are reported to the list's listeners.
package com.chad.library.adapter.base;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private BaseQuickAdapter adapter;
    /** Whether each registered child was clickable in its layout. */
    private final SparseBooleanArray clickableInLayout = new SparseBooleanArray();

    public BaseViewHolder(View view) {
        super(view);
    }

    void setAdapter(BaseQuickAdapter adapter) {
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public BaseViewHolder setText(int viewId, CharSequence value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public BaseViewHolder setText(int viewId, int strId) {
        TextView view = getView(viewId);
        view.setText(strId);
        return this;
    }

    public BaseViewHolder setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public BaseViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public BaseViewHolder setImageResource(int viewId, int imageResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    public BaseViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = getView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    /**
     * Registers a child view whose clicks go to the list's item-child click listeners. A child that
     * takes no touch of its own (not clickable in its layout) only reports the tap: the touch goes
     * on to the part of the row around it that the app made clickable (a registered one has the
     * tap reported already).
     */
    public BaseViewHolder addOnClickListener(final int viewId) {
        View view = getView(viewId);
        if (view != null) {
            if (clickableInLayout.indexOfKey(viewId) < 0) clickableInLayout.put(viewId, view.isClickable());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter != null) adapter.dispatchClick(BaseViewHolder.this, v, true, false);
                    for (ViewParent p = v.getParent(); !clickableInLayout.get(viewId) && p != itemView && p instanceof View; p = p.getParent()) {
                        if (((View) p).isClickable()) {
                            if (clickableInLayout.indexOfKey(((View) p).getId()) < 0) ((View) p).performClick();
                            break;
                        }
                    }
                }
            });
        }
        return this;
    }

    /** Registers a child view whose long clicks go to the list's item-child long-click listeners. */
    public BaseViewHolder addOnLongClickListener(int viewId) {
        View view = getView(viewId);
        if (view != null) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (adapter != null) adapter.dispatchClick(BaseViewHolder.this, v, true, true);
                    return true;
                }
            });
        }
        return this;
    }
}

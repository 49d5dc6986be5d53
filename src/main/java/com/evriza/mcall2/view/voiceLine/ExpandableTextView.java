/*
 * setText stores the list position, shows the text in full and posts applyState. applyState
 * measures the text at the current width to count its lines, then collapses it or leaves it open
 * according to a SparseBooleanArray keyed by position. The toggle flips that entry and reapplies
 * it. The array is kept as a tag on the nearest RecyclerView ancestor, so fold states outlive a
 * recycled row view and are shared by every row of that list.
 */
package com.evriza.mcall2.view.voiceLine;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evriza.mh.R;

/**
 * Text that shows at most {@link #COLLAPSED_LINES} lines with a "全文" link under it when it is
 * longer; the link expands it ("收起" folds it again). In lists the expanded state is kept per
 * item position. Tapping the text itself calls the content click listener.
 */
public class ExpandableTextView extends LinearLayout {

    public interface OnContentClickListener {
        void onContentClick();
    }

    private static final int COLLAPSED_LINES = 4;
    private final TextView contentView;
    private final TextView toggleView;
    /**
     * Key into the fold-state array. It is set only by setText and is 0 before then.
     */
    private int position;
    private OnContentClickListener onContentClickListener;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentView = new TextView(context);
        contentView.setTextColor(Color.parseColor("#333333"));
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentView.setLineSpacing(0, 1.2f);
        contentView.setOnClickListener(v -> {
            if (onContentClickListener != null) {
                onContentClickListener.onContentClick();
            }
        });
        // Forwards the long press to this view, so a long-click listener set on it also fires when
        // the text is held.
        contentView.setOnLongClickListener(v -> performLongClick());
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        toggleView = new TextView(context);
        toggleView.setTextColor(Color.parseColor("#5B7BB0"));
        toggleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        toggleView.setPadding(0, (int) (4 * getResources().getDisplayMetrics().density), 0, 0);
        toggleView.setVisibility(GONE);
        toggleView.setOnClickListener(v -> {
            // A missing entry reads as false, so every item starts collapsed.
            boolean expanded = !expandedPositions().get(position);
            expandedPositions().put(position, expanded);
            applyState();
        });
        addView(toggleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows {@code text} for the list item at {@code position}, keeping that item's fold state. */
    public void setText(String text, int position) {
        this.position = position;
        contentView.setText(text);
        // Lifts the line limit and hides the toggle, so a reused view does not keep the previous
        // item's fold. The real decision is deferred to applyState.
        contentView.setMaxLines(Integer.MAX_VALUE);
        toggleView.setVisibility(GONE);
        // Posted so that it runs after layout, when getWidth has a value.
        contentView.post(this::applyState);
    }

    public CharSequence getText() {
        return contentView.getText();
    }

    public void setOnContentClickListener(OnContentClickListener listener) {
        this.onContentClickListener = listener;
    }

    private void applyState() {
        // The limit is lifted first because getLineCount would otherwise be capped by the previous
        // max lines, and long text would look short.
        contentView.setMaxLines(Integer.MAX_VALUE);
        // Measured at the inner width with unbounded height, so the line count covers the whole
        // text.
        contentView.measure(MeasureSpec.makeMeasureSpec(Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight()),
                MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Example: 6 lines shows the toggle, while 4 lines hides it.
        boolean longText = contentView.getLineCount() > COLLAPSED_LINES;
        boolean expanded = expandedPositions().get(position);
        toggleView.setVisibility(longText ? VISIBLE : GONE);
        toggleView.setText(expanded ? "收起" : "全文");
        // Example: 6 lines not expanded shows 4 lines; expanded, it shows all 6.
        contentView.setMaxLines(longText && !expanded ? COLLAPSED_LINES : Integer.MAX_VALUE);
    }

    /** The fold states of the list (RecyclerView) showing this item; outside a list, this view's own. */
    private SparseBooleanArray expandedPositions() {
        View owner = this;
        // Walks up the parents until one is a RecyclerView or until a parent is not a View, which
        // means the root has been reached.
        for (ViewParent p = getParent(); p instanceof View; p = p.getParent()) {
            if (p instanceof RecyclerView) {
                owner = (View) p;
                break;
            }
        }
        // The tag id is shared by every instance inside the same list, so positions must be unique
        // within a list.
        SparseBooleanArray states = (SparseBooleanArray) owner.getTag(R.id.tv_content);
        if (states == null) {
            states = new SparseBooleanArray();
            owner.setTag(R.id.tv_content, states);
        }
        return states;
    }
}

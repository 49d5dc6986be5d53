/*
 * Draws a copy of the current section row over the top of the list. Each scroll callback calls
 * updatePinnedView. That method walks back from the first visible row to the nearest pinned row.
 * It builds and measures a detached view for that row only when the section changes. It also
 * computes a negative offset when the next section row overlaps it. dispatchDraw then paints that
 * view after the children. The three pinned fields are the state the two share, and setAdapter
 * clears it so a view built from the previous adapter is not reused.
 */
package com.evriza.mcall2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the section row of the rows on screen pinned at its top. Rows are section
 * rows when the adapter says their view type is pinned; the next section row pushes the pinned
 * one up as it arrives.
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionAdapter extends ListAdapter {
        /**
         * Called with the type returned by getItemViewType; true makes every row of that type a
         * section row.
         */
        boolean isItemViewTypePinned(int viewType);
    }

    /**
     * Detached view built from the adapter for the pinned section and laid out at (0,0); null
     * means nothing extra is drawn.
     */
    private View pinnedView;
    /**
     * Adapter position pinnedView was built for, -1 when none; compared on each scroll to decide
     * whether to rebuild.
     */
    private int pinnedPosition = -1;
    /**
     * Vertical shift in px, zero or negative, that slides the pinned view up as the next section
     * row approaches.
     */
    private int pinnedOffset;

    public PinnedSectionListView(Context context) {
        this(context, null);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updatePinnedView(firstVisibleItem, visibleItemCount);
            }
        });
    }

    /**
     * Out-of-range positions are not pinned, so callers may probe past the last row.
     */
    private boolean isPinned(int position) {
        ListAdapter adapter = getAdapter();
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return false;
        }
        int type = adapter.getItemViewType(position);
        // Negative types, such as the header/footer type HeaderViewListAdapter reports, are never
        // pinned.
        if (type < 0) {
            return false;
        }
        // ListView wraps the adapter when headers or footers are added, so the
        // PinnedSectionAdapter check goes to the wrapped one while positions and types still come
        // from the outer adapter.
        ListAdapter inner = adapter instanceof android.widget.WrapperListAdapter
                ? ((android.widget.WrapperListAdapter) adapter).getWrappedAdapter() : adapter;
        return inner instanceof PinnedSectionAdapter && ((PinnedSectionAdapter) inner).isItemViewTypePinned(type);
    }

    private void updatePinnedView(int first, int visibleCount) {
        int section = -1;
        // Linear scan back from the first visible row, stopping at the first pinned row found.
        for (int p = first; p >= 0; p--) {
            if (isPinned(p)) {
                section = p;
                break;
            }
        }
        View firstChild = getChildAt(0);
        // No header when no section row lies at or above the first row, or when that section row
        // is itself first and not yet above the top padding, since the real row is then visible in
        // place.
        if (section < 0 || (section == first && firstChild != null && firstChild.getTop() >= getPaddingTop())) {
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        // Rebuilding only when the section changes keeps getView out of most scroll frames;
        // convertView is null so the adapter creates a fresh view that the list does not own.
        if (section != pinnedPosition || pinnedView == null) {
            View view = getAdapter().getView(section, null, this);
            // Width matches the list's content width; height takes an explicit positive layout
            // height, otherwise it is unspecified so the row takes its natural height.
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            int heightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            pinnedView = view;
            pinnedPosition = section;
        }
        pinnedOffset = 0;
        // Example: pinned height 40, padding top 0, next section row's top at 25 gives
        // pinnedOffset -15, sliding the header 15 px up. Only the first section row after the
        // first visible row is checked.
        for (int i = 1; i < visibleCount; i++) {
            if (isPinned(first + i)) {
                View next = getChildAt(i);
                if (next != null && next.getTop() < pinnedView.getHeight() + getPaddingTop()) {
                    pinnedOffset = next.getTop() - pinnedView.getHeight() - getPaddingTop();
                }
                break;
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the header paints over them.
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            int save = canvas.save();
            // The padding offset lines the header up with the content area; the clip keeps its
            // drawing inside its own bounds.
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            canvas.clipRect(0, 0, pinnedView.getWidth(), pinnedView.getHeight());
            pinnedView.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Cleared before super.setAdapter.
        pinnedView = null;
        pinnedPosition = -1;
        super.setAdapter(adapter);
    }
}

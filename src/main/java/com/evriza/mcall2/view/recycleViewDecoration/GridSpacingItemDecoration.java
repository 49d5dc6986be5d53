package com.evriza.mcall2.view.recycleViewDecoration;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts half of {@code spacingDp} around every item, so neighbouring items (in a grid or a
 * horizontal/vertical list) are {@code spacingDp} apart.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int half;

    public GridSpacingItemDecoration(int spacingDp) {
        half = Math.round(spacingDp * Resources.getSystem().getDisplayMetrics().density / 2f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(half, half, half, half);
    }
}

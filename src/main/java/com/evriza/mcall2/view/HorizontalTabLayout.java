package com.evriza.mcall2.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.List;

/**
 * Horizontal tab strip that takes its titles, its pager and the page to start on in one call.
 */
public class HorizontalTabLayout extends ZoomTabLayout {

    public HorizontalTabLayout(Context context) {
        super(context);
    }

    public HorizontalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows {@code titles}, binds {@code pager} and selects page {@code index} (clamped to the
     * titles).
     */
    public void setupWithViewPager(int index, ViewPager pager, List<String> titles) {
        setDataList(titles);
        int start = Math.max(0, Math.min(index, this.titles.size() - 1));
        setupWithViewPager(pager);
        if (pager != null && pager.getAdapter() != null && start < pager.getAdapter().getCount()) {
            pager.setCurrentItem(start, false);
        }
        onPageSelected(start);
    }
}

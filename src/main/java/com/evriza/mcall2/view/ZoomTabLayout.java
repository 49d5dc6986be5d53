/*
 * Keeps one TextView per title in a horizontal LinearLayout inside the scroll view, and styles
 * them from shared state. selectedIndex picks the coloured, bold title, while scrollPosition and
 * scrollOffset track where the pager sits between two pages. ViewPager callbacks update this state
 * and call updateTabs, which sets colour, bold and scale on each title and invalidates, so
 * dispatchDraw redraws the indicator bar. setDataList rebuilds the titles, and both it and
 * setupWithViewPager reset the scroll state from the selected index.
 */
package com.evriza.mcall2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrollable tab strip bound to a ViewPager. The title of the current page is drawn bold, in the
 * selected colour and zoomed; while the pager is dragged the zoom moves between the two titles
 * with the scroll offset. A short rounded bar is drawn under the selected title. Tapping a title
 * selects its page.
 */
public class ZoomTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * This is the zoom of a fully weighted title. Halfway through a swipe (weight 0.5) a title
     * gets 1 + 0.25 × 0.5 = 1.125.
     */
    protected static final float SELECTED_SCALE = 1.25f;
    protected int selectedColor = Color.parseColor("#333333");
    protected int normalColor = Color.parseColor("#999999");
    protected final LinearLayout tabContainer;
    protected final List<String> titles = new ArrayList<>();
    protected ViewPager viewPager;
    /**
     * This changes only on page selection. scrollPosition and scrollOffset follow the pager
     * continuously while it is dragged.
     */
    protected int selectedIndex;
    private int scrollPosition;
    private float scrollOffset;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF indicatorRect = new RectF();

    public ZoomTabLayout(Context context) {
        this(context, null);
    }

    public ZoomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        setWillNotDraw(false);
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setGravity(Gravity.CENTER_VERTICAL);
        // The container wraps its titles, so the strip scrolls when they are wider than the view.
        // fillViewport stretches it to the view's width when they are narrower.
        addView(tabContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(Color.parseColor("#FF7591"));
    }

    public void setDataList(List<String> dataList) {
        titles.clear();
        if (dataList != null) {
            titles.addAll(dataList);
        }
        tabContainer.removeAllViews();
        int padding = dp(12);
        for (int i = 0; i < titles.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            // The listener uses the copied index, not the loop variable, so each tab keeps its own
            // position.
            tab.setOnClickListener(v -> onTabClick(index));
            tabContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Resets the selection when the new list is shorter. For example, index 4 with 3 titles
        // falls back to 0.
        if (selectedIndex >= titles.size()) {
            selectedIndex = 0;
        }
        scrollPosition = selectedIndex;
        scrollOffset = 0;
        updateTabs();
    }

    public void setupWithViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(this);
            selectedIndex = pager.getCurrentItem();
            scrollPosition = selectedIndex;
            scrollOffset = 0;
        }
        updateTabs();
    }

    protected void onTabClick(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        } else {
            // Without a pager, a tap updates the strip directly through the same path a page
            // change takes.
            onPageSelected(index);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
        scrollOffset = positionOffset;
        updateTabs();
    }

    @Override
    public void onPageSelected(int position) {
        selectedIndex = position;
        scrollPosition = position;
        scrollOffset = 0;
        updateTabs();
        View tab = tabContainer.getChildAt(position);
        if (tab != null) {
            // Scrolls so the tab is centred. With a 400 px view and a tab at left 500 that is 100
            // px wide, the target is 500 − 150 = 350.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /** Applies colour, weight and zoom to every title from the current scroll position. */
    protected void updateTabs() {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabContainer.getChildAt(i);
            float weight = 0f;
            // Zoom moves from the left-hand page to the next one. At position 1 with offset 0.3,
            // tab 1 gets weight 0.7, tab 2 gets 0.3, and all other tabs get 0, so they stay at
            // scale 1.
            if (i == scrollPosition) {
                weight = 1f - scrollOffset;
            } else if (i == scrollPosition + 1) {
                weight = scrollOffset;
            }
            float scale = 1f + (SELECTED_SCALE - 1f) * weight;
            tab.setScaleX(scale);
            tab.setScaleY(scale);
            // Colour and bold follow selectedIndex, so they switch when a page is selected, not
            // gradually during a drag.
            boolean selected = i == selectedIndex;
            tab.setTextColor(selected ? selectedColor : normalColor);
            tab.getPaint().setFakeBoldText(selected);
            tab.setSelected(selected);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View current = tabContainer.getChildAt(scrollPosition);
        if (current == null) {
            return;
        }
        // The bar's centre moves between the centres of the two titles by the offset. It stays on
        // the current title when the offset is 0 or there is no next title.
        float center = current.getLeft() + current.getWidth() / 2f;
        View next = tabContainer.getChildAt(scrollPosition + 1);
        if (next != null && scrollOffset > 0) {
            float nextCenter = next.getLeft() + next.getWidth() / 2f;
            center += (nextCenter - center) * scrollOffset;
        }
        float halfWidth = dp(8);
        float height = dp(3);
        // The bar is 16 dp wide and 3 dp tall, and it ends 4 dp above the bottom edge. A corner
        // radius of half the height gives it round ends.
        float bottom = getHeight() - dp(4);
        indicatorRect.set(center - halfWidth, bottom - height, center + halfWidth, bottom);
        canvas.drawRoundRect(indicatorRect, height / 2, height / 2, indicatorPaint);
    }

    protected int dp(float value) {
        // Rounds to the nearest pixel. For example, 8 dp at density 1.5 is 12 + 0.5, which
        // truncates to 13 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}

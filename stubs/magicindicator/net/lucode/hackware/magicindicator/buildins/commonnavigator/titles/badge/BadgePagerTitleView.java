// Stand-in for MagicIndicator (not served by the registry): a frame around an inner title that it passes
// the pager's events to, with the rules and auto-cancel flag for a badge (the app shows its own count).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Frame holding one inner title that gets every pager event; content edges add the inner view's
 * left. Badge rules and auto-cancel are only stored here, whereas the library places its badge
 * view by them.
 */
public class BadgePagerTitleView extends FrameLayout implements IPagerTitleView {
    private IPagerTitleView inner;
    private BadgeRule xBadgeRule, yBadgeRule;
    private boolean autoCancelBadge = true;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    public void setInnerPagerTitleView(IPagerTitleView innerPagerTitleView) {
        if (inner != null) removeView((View) inner);
        inner = innerPagerTitleView;
        addView((View) inner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setXBadgeRule(BadgeRule rule) {
        xBadgeRule = rule;
    }

    public void setYBadgeRule(BadgeRule rule) {
        yBadgeRule = rule;
    }

    public void setAutoCancelBadge(boolean autoCancelBadge) {
        this.autoCancelBadge = autoCancelBadge;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (inner != null) inner.onSelected(index, totalCount);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (inner != null) inner.onDeselected(index, totalCount);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent) {
        if (inner != null) inner.onEnter(index, totalCount, enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent) {
        if (inner != null) inner.onLeave(index, totalCount, leavePercent);
    }

    @Override
    public int getContentLeft() {
        return inner == null ? 0 : ((View) inner).getLeft() + inner.getContentLeft();
    }

    @Override
    public int getContentRight() {
        return inner == null ? getWidth() : ((View) inner).getLeft() + inner.getContentRight();
    }
}

// Stand-in for MagicIndicator (not served by the registry): a tab title that reacts to the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** The page of this title is coming into view (enterPercent from 0 to 1). */
    void onEnter(int index, int totalCount, float enterPercent);

    /** The page of this title is going out of view (leavePercent from 0 to 1). */
    void onLeave(int index, int totalCount, float leavePercent);

    /** Left and right of the title's content (its text), relative to the title view. */
    int getContentLeft();

    int getContentRight();
}

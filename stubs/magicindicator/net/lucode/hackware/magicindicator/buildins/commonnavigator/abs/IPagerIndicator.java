// Stand-in for MagicIndicator (not served by the registry): the mark under the selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /** Called after layout with the place of each title. */
    void onPositionDataProvide(List<PositionData> positions);
}

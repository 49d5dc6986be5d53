// Stand-in for MagicIndicator (not served by the registry): where a title and its text sit in the strip.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

public class PositionData {
    public int left, right, contentLeft, contentRight;
}

// Stand-in for SimplifySpan (not served by the registry): a piece of text with its own colour, size (sp),
// boldness and vertical placement.
package cn.iwgang.simplifyspan.unit;

import cn.iwgang.simplifyspan.other.SpecialGravity;

public class SpecialTextUnit {
    public final String text;
    public Integer textColor;
    public float textSizeSp;
    public boolean bold;
    public int gravity = SpecialGravity.BOTTOM;

    public SpecialTextUnit(String text) {
        this.text = text;
    }

    public SpecialTextUnit setSpecialTextColor(int color) {
        textColor = color;
        return this;
    }

    public SpecialTextUnit setTextSize(float sp) {
        textSizeSp = sp;
        return this;
    }

    public SpecialTextUnit useTextBold() {
        bold = true;
        return this;
    }

    public SpecialTextUnit setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }
}

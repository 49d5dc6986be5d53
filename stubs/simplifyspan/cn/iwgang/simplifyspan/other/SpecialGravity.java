// Stand-in for SimplifySpan (not served by the registry): vertical placement of a special unit whose text
// size differs from the surrounding text.
package cn.iwgang.simplifyspan.other;

public final class SpecialGravity {
    public static final int BOTTOM = 1, CENTER = 2;
}

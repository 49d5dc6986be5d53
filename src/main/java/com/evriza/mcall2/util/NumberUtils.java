package com.evriza.mcall2.util;

/**
 * Number text formatting.
 */
public class NumberUtils {

    /** A numeric string without trailing zeros, e.g. "3.00" gives "3". */
    public static String formatNumber(String number) {
        return DisplayUtil.formatNumber(number);
    }
}

package com.evriza.mcall2.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Count-down and date formatting.
 */
public class TimeFormatUtils {

    private static final TimeFormatUtils INSTANCE = new TimeFormatUtils();

    public static TimeFormatUtils getTimeUtils() {
        return INSTANCE;
    }

    /** A count-down part with at least two digits, e.g. 5 gives "05". */
    public static String formatCountTime(long value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /** Today's date as yyyy-MM-dd. */
    public static String formatTime() {
        return DisplayUtil.formatTime();
    }

    /** The start of the given day; month is 1-based. */
    public Date formatStrToDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTime();
    }
}

package com.evriza.mcall2.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Text helpers for list items: counts, prices, dates and file names.
 */
public class DisplayUtil {

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0 || "null".equalsIgnoreCase(text.trim());
    }

    /** Today's date as yyyy-MM-dd. */
    public static String formatTime() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    /** A numeric string without trailing zeros, e.g. "12.50" gives "12.5"; other text is kept. */
    public static String formatNumber(String number) {
        if (isEmpty(number)) return "0";
        try {
            return new BigDecimal(number.trim()).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return number;
        }
    }

    public static String getShowNumber(int number) {
        return String.valueOf(number);
    }

    public static String getFormat(String count) {
        try {
            return getFormat(Integer.parseInt(count.trim()));
        } catch (NumberFormatException | NullPointerException e) {
            return count == null ? "0" : count;
        }
    }

    /** Counts of ten thousand and more are shown in units of 万 with one decimal, e.g. 12345 gives "1.2w". */
    public static String getFormat(int count) {
        if (count < 10000) return String.valueOf(count);
        return new BigDecimal(count).divide(new BigDecimal(10000), 1, BigDecimal.ROUND_DOWN)
                .stripTrailingZeros().toPlainString() + "w";
    }

    /**
     * Relative time of a server time stamp: "刚刚" within a minute, then minutes and hours, then
     * month-day for this year and the full date before. Text that is not a date is returned as is.
     */
    public static String getEditTime(String time) {
        Date date = parse(time);
        if (date == null) return time == null ? "" : time;
        long diff = (System.currentTimeMillis() - date.getTime()) / 1000;
        if (diff < 60) return "刚刚";
        if (diff < 3600) return diff / 60 + "分钟前";
        if (diff < 24 * 3600) return diff / 3600 + "小时前";
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        boolean sameYear = then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        return new SimpleDateFormat(sameYear ? "MM-dd HH:mm" : "yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    /** A trailer start time shown as month, day and time, e.g. "05月01日 20:00". */
    public static String getOpenLiveTime(String time) {
        Date date = parse(time);
        if (date == null) return time == null ? "" : time;
        return new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault()).format(date);
    }

    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) return "";
        int index = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return path.substring(index + 1);
    }

    private static Date parse(String time) {
        if (isEmpty(time)) return null;
        String text = time.trim().replace('T', ' ').replace('/', '-');
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }
}

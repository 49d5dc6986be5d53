package com.evriza.mcall2.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Current date parts and time stamps.
 */
public class DateHelper {
    private static final DateHelper INSTANCE = new DateHelper();

    public static DateHelper getInstance() {
        return INSTANCE;
    }

    public int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** 1-based month. */
    public int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /** The current time in milliseconds. */
    public long getSeconde() {
        return System.currentTimeMillis();
    }

    /** A millisecond time stamp as yyyy-MM-dd HH:mm:ss. */
    public String getDateTimeFromMillisecond(Long millisecond) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millisecond));
    }
}

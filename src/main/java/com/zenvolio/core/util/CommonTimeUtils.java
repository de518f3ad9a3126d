/*
 * Formats millisecond timestamps as date strings in the device's default time zone, and counts
 * calendar days between two times. Each method builds its own SimpleDateFormat, so no formatter is
 * shared between calls or threads.
 */
package com.zenvolio.core.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of activities as the screens show them.
 */
public class CommonTimeUtils {

    /** "M月d日" */
    public static String formatTime6(long ms) {
        return new SimpleDateFormat("M月d日", Locale.CHINA).format(new Date(ms));
    }

    /** "yyyy-MM-dd HH:mm" */
    public static String formatTime2(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(ms));
    }

    /**
     * Same "yyyy-MM-dd HH:mm" pattern as formatTime2.
     */
    public static String formatTime(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(ms));
    }

    /** E.g. 05月01日 08:30 */
    public static String formatTime3(long ms) {
        return new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(new Date(ms));
    }

    public static String formatTime4(long ms) {
        // Year with 年, then zero-padded month with 月 and day with 日.
        return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date(ms));
    }

    public static String formatTime5(long ms) {
        return new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(new Date(ms));
    }

    /** Whole calendar days from the day of start to the day of end. */
    public static int daysOfTwo(long start, long end) {
        // Both times are cut to local midnight first, so 23:59 to 00:01 the next day gives 1.
        // Rounding absorbs a 23- or 25-hour day at a clock change: 82800000 / 86400000 is about
        // 0.96, which becomes 1. End before start gives a negative count.
        return (int) Math.round((dayStart(end) - dayStart(start)) / 86400000.0);
    }

    /**
     * Calendar.getInstance uses the default time zone, so midnight is the device's local midnight.
     */
    private static long dayStart(long ms) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ms);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}

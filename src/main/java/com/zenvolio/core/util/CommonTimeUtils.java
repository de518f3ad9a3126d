package com.zenvolio.core.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CommonTimeUtils {

    public static String formatTime(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(ms));
    }

    public static String formatTime4(long ms) {
        return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date(ms));
    }

    public static String formatTime5(long ms) {
        return new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(new Date(ms));
    }

    /** Calendar days from the day of time2 to the day of time1; 0 on the same day. */
    public static int daysOfTwo(long time1, long time2) {
        return (int) Math.round((dayStart(time1) - dayStart(time2)) / (24 * 60 * 60 * 1000.0));
    }

    private static long dayStart(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}

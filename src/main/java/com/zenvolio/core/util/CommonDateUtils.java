package com.zenvolio.core.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class CommonDateUtils {

    public static final SimpleDateFormat MD_2_HM_FORMAT = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

    /** The whole minutes left in a span of milliseconds, at least 0. */
    public static String formatTime(long ms) {
        return String.valueOf(Math.max(0, ms / 60000));
    }

    /** Seconds as mm:ss, or h:mm:ss from one hour on. */
    public static String formatSeconds(int seconds) {
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        return h > 0 ? String.format(Locale.CHINA, "%d:%02d:%02d", h, m, s) : String.format(Locale.CHINA, "%02d:%02d", m, s);
    }

    public static String getYMD(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new java.util.Date(ms));
    }

    public static final SimpleDateFormat YMD_FORMAT2 = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
    public static final SimpleDateFormat MD_4_HM_FORMAT = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}

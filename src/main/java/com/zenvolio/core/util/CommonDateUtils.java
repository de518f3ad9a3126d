package com.zenvolio.core.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class CommonDateUtils {

    public static final SimpleDateFormat MD_2_HM_FORMAT = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

    /** The whole minutes left in a span of milliseconds, at least 0. */
    public static String formatTime(long ms) {
        return String.valueOf(Math.max(0, ms / 60000));
    }

    public static String getYMD(Long ms) {
        return ms == null ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new java.util.Date(ms));
    }
}

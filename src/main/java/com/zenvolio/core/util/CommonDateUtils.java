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

    public static String getYMD(Long ms) {
        return ms == null ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new java.util.Date(ms));
    }

    public static final SimpleDateFormat YMD_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat HM_FORMAT = new SimpleDateFormat("HH:mm", Locale.CHINA);

    /** Today's times as "HH:mm", earlier ones of this year as "MM-dd HH:mm", older ones as a date. */
    public static String getChatTimeByMillisecondsOfFeedAction(long ms) {
        java.util.Calendar now = java.util.Calendar.getInstance();
        java.util.Calendar time = java.util.Calendar.getInstance();
        time.setTimeInMillis(ms);
        if (now.get(java.util.Calendar.YEAR) != time.get(java.util.Calendar.YEAR)) {
            return YMD_FORMAT.format(new java.util.Date(ms));
        } else if (now.get(java.util.Calendar.DAY_OF_YEAR) != time.get(java.util.Calendar.DAY_OF_YEAR)) {
            return MD_2_HM_FORMAT.format(new java.util.Date(ms));
        }
        return HM_FORMAT.format(new java.util.Date(ms));
    }

    /** Under a minute "刚刚", under an hour "n分钟前", under a day "n小时前", else the date. */
    public static String getTimeByMillisecondsOfConversation(long ms) {
        long span = System.currentTimeMillis() - ms;
        if (span < 60000) {
            return "刚刚";
        } else if (span < 3600000) {
            return span / 60000 + "分钟前";
        } else if (span < 86400000) {
            return span / 3600000 + "小时前";
        }
        return YMD_FORMAT.format(new java.util.Date(ms));
    }

    public static final SimpleDateFormat YMD_FORMAT2 = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
    public static final SimpleDateFormat MD_4_HM_FORMAT = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}

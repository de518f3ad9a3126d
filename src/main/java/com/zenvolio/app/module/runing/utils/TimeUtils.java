/*
 * Calendar and day arithmetic on millisecond timestamps, used to group records by month and to
 * label them by day. Most methods share one static Calendar, which each method sets to a time just
 * before reading fields from it. getBetweenDays builds on daysOfTwo, which adds leap days through
 * leapYearNum and isLeapYear. isSameDay works on its own, from the default time zone offset rather
 * than the Calendar.
 */
package com.zenvolio.app.module.runing.utils;

import java.util.Calendar;
import java.util.TimeZone;

public class TimeUtils {
    private static Calendar cl = Calendar.getInstance();

    public static boolean isSameYear_Month(long time1, long time2){
        cl.setTimeInMillis(time1);
        int year1 = cl.get(Calendar.YEAR);
        int month1 = cl.get(Calendar.MONTH);

        cl.setTimeInMillis(time2);
        int year2 = cl.get(Calendar.YEAR);
        int month2 = cl.get(Calendar.MONTH);

        return year1 == year2 && month1 == month2;
    }


    public static String getMonth(long time1){
        cl.setTimeInMillis(time1);
        int month1 = cl.get(Calendar.MONTH);
        // Calendar.MONTH counts from 0, so January gives 0 and the label "1月".
        return (month1 + 1) + "月";
    }

    public static boolean isSameDay(long time1, long time2){
        long interval = time1 - time2;
        // The range test rules out pairs a full day or more apart before toDay compares the local
        // day numbers.
        return interval < 24*3600*1000 && interval > -24*3600*1000
                && toDay(time1) == toDay(time2);
    }

    private static long toDay(long millis) {
        // Adds the default zone's offset at that instant, then integer-divides by the milliseconds
        // in a day, which gives a local day index that is equal for any two times on the same
        // local date.
        return (millis + TimeZone.getDefault().getOffset(millis)) / (1000 * 60 * 60 * 24);
    }
    /**
     * 两天相差的天数
     * @param time1
     * @param time2
     */
    public static int daysOfTwo(long time1, long time2) {
        cl.setTimeInMillis(time1);
        int year1 = cl.get(Calendar.YEAR);
        int day1 = cl.get(Calendar.DAY_OF_YEAR);

        cl.setTimeInMillis(time2);
        int year2 = cl.get(Calendar.YEAR);
        int day2 = cl.get(Calendar.DAY_OF_YEAR);
        int days;
        if (year1 == year2) {
            days = Math.abs(day2 - day1);
        } else if (year1 > year2) {
            // Example: time1 on day 10 of 2021 and time2 on day 360 of 2020 give 1*365 + 10 - 360
            // + leapYearNum(2020, 2021) = 365 - 350 + 1 = 16 days.
            days = Math.abs(year1 - year2) * 365 + day1 - day2
                    + leapYearNum(year2, year1);
        } else {
            days = Math.abs(year1 - year2) * 365 + day2 - day1
                    + leapYearNum(year1, year2);
        }
        // The result is a distance, never negative, so argument order does not matter.
        return days <= 0 ? 0 : days;// 0代表同一天
    }

    /**
     * 是否是闰年() 闰年公式：(year % 4 == 0 && year % 100 !=0 ) || (year % 400==0)
     *
     * @param year
     */
    public static boolean isLeapYear(int year) {
        return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
    }

    /**
     * 两年之间的闰年数: the leap years from the earlier year up to, but not including, the later
     * one, which are the extra days between a date in the earlier year and one in the later.
     *
     * @param year1
     * @param year2
     */
    public static int leapYearNum(int year1, int year2) {
        int num = 0;
        if (year1 == year2) {
            return num;
        } else if (year1 > year2) {
            int temp = year1;
            year1 = year2;
            year2 = temp;
        }
        // Example: 2019 to 2021 checks 2019 and 2020, so it returns 1.
        while (year1 < year2) {
            if (isLeapYear(year1)) {
                num++;
            }
            year1++;
        }
        return num;
    }

    public static String getBetweenDays(long time1){
        // daysOfTwo does not keep the sign, so a time one day in the future is also labelled "昨天".
        int days = daysOfTwo(time1, System.currentTimeMillis());
        String s;
        if(days == 0){
            s = "今天";
        }else if(days == 1){
            s = "昨天";
        }else if(days == 2){
            s = "前天";
        }else{
            // Three or more days apart, only the day of the month is shown, with no month, for
            // example "15号".
            cl.setTimeInMillis(time1);
            int day = cl.get(Calendar.DAY_OF_MONTH);
            s = day + "号";
        }
        return s;
    }

}

package com.zenvolio.core.view.calendar;

/**
 * How many units are left on one day (date: the day's first millisecond).
 */
public class DayNum {

    private long date;
    private int num;

    public long getDate() {
        return date;
    }

    public int getNum() {
        return num;
    }
}

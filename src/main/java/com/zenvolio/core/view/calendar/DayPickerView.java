/*
 * Shows a seven-column grid of DAYS consecutive days from today. Each cell shows its month and
 * day, a units-left label from setDates, and a highlight for the range from setRange. Every day
 * key is normalised with dayStart, so the days list, the nums map and start and end compare as
 * equal longs. Both setters notify the adapter, which redraws the cells from this shared state.
 */
package com.zenvolio.core.view.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid of the days from today on, seven a row. A day shows how many units are left once the
 * numbers are set; the picked range is marked.
 */
public class DayPickerView extends GridView {

    /**
     * 60 cells fill eight full rows of seven, with 4 more in a ninth row (60 = 7 * 8 + 4).
     */
    public static final int DAYS = 60;

    private final List<Long> days = new ArrayList<Long>();
    /**
     * Keyed by day start. A day missing from the map reads as -1 in getNum.
     */
    private final Map<Long, Integer> nums = new HashMap<Long, Integer>();
    /**
     * start and end are 0 when that bound is not set.
     */
    private long start;
    private long end;
    private final DayAdapter adapter = new DayAdapter();

    public DayPickerView(Context context) {
        super(context);
        setNumColumns(7);
        // Days are stepped with Calendar rather than by adding a fixed number of milliseconds, so
        // each entry stays at local midnight.
        long day = dayStart(System.currentTimeMillis());
        for (int i = 0; i < DAYS; i++) {
            days.add(day);
            day = addDays(day, 1);
        }
        setAdapter(adapter);
    }

    /**
     * Truncates to midnight in the default time zone; for example, 15:42 on 5 May gives
     * 00:00:00.000 on 5 May.
     */
    public static long dayStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * n may be negative, and month and year roll over; for example, 31 Jan + 1 gives 1 Feb.
     */
    public static long addDays(long day, int n) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(day);
        c.add(Calendar.DAY_OF_MONTH, n);
        return c.getTimeInMillis();
    }

    public long getFirstDay() {
        return days.get(0);
    }

    public long getLastDay() {
        return days.get(days.size() - 1);
    }

    public long getDay(int position) {
        return days.get(position);
    }

    public void setDates(List<DayNum> dates) {
        nums.clear();
        if (dates != null) {
            for (DayNum d : dates) {
                // Normalising means any time within a day hits the same key. When a day appears
                // twice, the later entry's number wins.
                nums.put(dayStart(d.getDate()), d.getNum());
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** The units left on a day, or -1 while unknown. */
    public int getNum(long day) {
        Integer n = nums.get(dayStart(day));
        return n == null ? -1 : n;
    }

    public void setRange(long start, long end) {
        // A value of 0 or less clears that bound to 0.
        this.start = start > 0 ? dayStart(start) : 0;
        this.end = end > 0 ? dayStart(end) : 0;
        adapter.notifyDataSetChanged();
    }

    private class DayAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return days.size();
        }

        @Override
        public Object getItem(int position) {
            return days.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setMinHeight(120);
            long day = days.get(position);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(day);
            int num = getNum(day);
            String text = (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH);
            // 0 units adds the full mark and grey text, a positive count adds the left-count
            // label, and -1 (unknown) shows only the date.
            if (num == 0) {
                text += "\n满";
            } else if (num > 0) {
                text += "\n剩" + num;
            }
            tv.setText(text);
            // start and end are marked even when only one of them is set, but the days between are
            // marked only when end is after start. For example, start 3 May and end 6 May marks 3,
            // 4, 5 and 6; with end before start, only the two ends are marked.
            boolean picked = day == start || day == end || (start > 0 && end > start && day > start && day < end);
            tv.setBackgroundColor(picked ? Color.parseColor("#FFB300") : Color.WHITE);
            tv.setTextColor(num == 0 ? Color.GRAY : Color.BLACK);
            return tv;
        }
    }
}

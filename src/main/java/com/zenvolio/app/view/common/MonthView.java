/*
 * Base for a month calendar grid. setMonthParams fills year, month, selectable range, first
 * weekday and selection. Grid geometry (the first day's offset and the row count) is recomputed
 * from those fields on demand. onDraw hands each day's cell center to the subclass's drawMonthDay,
 * and onTouchEvent maps a lift point back to a day with the same geometry. A day counts as enabled
 * when it is inside the range and accepted by the optional DayIsEnableFactory.
 */
package com.zenvolio.app.view.common;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenvolio.app.module.outdoors.bean.CalendarDay;

import java.util.Calendar;
import java.util.HashMap;

/**
 * One month as a grid of days, seven to a row. Its parameters: "year", "month" (0-based),
 * "range_min"/"range_max" (first/last day that can be picked in this month, -1 for none),
 * "week_start" (Calendar day of week of the first column) and "selected_day" (CalendarDay).
 */
public abstract class MonthView extends View {

    public interface OnDayClickListener {
        void onDayClick(MonthView monthView, CalendarDay day);
    }

    public interface OnYearAndMonthChangeListener {
        void onChange(String day);
    }

    public interface DayIsEnableFactory {
        boolean isEnable(int year, int month, int day);
    }

    protected int year;
    protected int month;
    protected int rangeMin = -1;
    protected int rangeMax = -1;
    protected int weekStart = Calendar.SUNDAY;
    /**
     * isSelected compares it field by field, so a selection in another month marks no cell here.
     */
    protected CalendarDay selectedDay;

    private OnDayClickListener onDayClickListener;
    private OnYearAndMonthChangeListener onYearAndMonthChangeListener;
    private DayIsEnableFactory dayIsEnableFactory;

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        this.onDayClickListener = listener;
    }

    public void setOnYearAndMonthChangeListener(OnYearAndMonthChangeListener listener) {
        this.onYearAndMonthChangeListener = listener;
    }

    public void setDayIsEnableFactory(DayIsEnableFactory factory) {
        this.dayIsEnableFactory = factory;
    }

    public void setMonthParams(HashMap<String, Object> params) {
        // Only keys that are present overwrite their fields; missing ones keep earlier values. A
        // value that isn't an Integer makes the cast throw.
        if (params.containsKey("year")) {
            year = (Integer) params.get("year");
        }
        if (params.containsKey("month")) {
            month = (Integer) params.get("month");
        }
        if (params.containsKey("range_min")) {
            rangeMin = (Integer) params.get("range_min");
        }
        if (params.containsKey("range_max")) {
            rangeMax = (Integer) params.get("range_max");
        }
        if (params.containsKey("week_start")) {
            weekStart = (Integer) params.get("week_start");
        }
        // Read without a key check, so leaving out selected_day clears the selection.
        selectedDay = (CalendarDay) params.get("selected_day");
        if (onYearAndMonthChangeListener != null) {
            // The listener gets the month 1-based, so month 0 reads as "1月".
            onYearAndMonthChangeListener.onChange(year + "年" + (month + 1) + "月");
        }
    }

    protected int getDaysInMonth() {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time fields so only the year, the month and day 1 count.
        calendar.clear();
        calendar.set(year, month, 1);
        // The actual maximum follows leap years, giving 28 or 29 for February.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Empty cells before the first day. */
    protected int getFirstDayOffset() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        // Adding 7 keeps the value non-negative before the modulo. With a Monday start (2) and the
        // 1st on a Sunday (1), (1 - 2 + 7) % 7 = 6 empty cells.
        return (calendar.get(Calendar.DAY_OF_WEEK) - weekStart + 7) % 7;
    }

    protected int getRows() {
        // Ceiling of cells over 7: an offset of 6 plus 31 days is 37 cells, and (37 + 6) / 7 = 6
        // rows.
        return (getFirstDayOffset() + getDaysInMonth() + 6) / 7;
    }

    public boolean isDayEnabled(int day) {
        // -1 turns off a bound, and both bounds are inclusive.
        if ((rangeMin != -1 && day < rangeMin) || (rangeMax != -1 && day > rangeMax)) {
            return false;
        }
        // The factory is asked only about days inside the range; with no factory, every such day
        // is enabled.
        return dayIsEnableFactory == null || dayIsEnableFactory.isEnable(year, month, day);
    }

    protected boolean isSelected(int day) {
        return selectedDay != null && selectedDay.year == year && selectedDay.month == month && selectedDay.day == day;
    }

    /** The day under the point, or -1. */
    protected int getDayAt(float x, float y) {
        // Before layout the size is zero, and the divisions below would divide by it.
        if (getWidth() == 0 || getHeight() == 0) {
            return -1;
        }
        // This inverts onDraw's placement: with offset 3, a tap in row 0, column 5 gives 0*7 + 5 -
        // 3 + 1 = day 3.
        int column = (int) (x * 7 / getWidth());
        int row = (int) (y * getRows() / getHeight());
        int day = row * 7 + column - getFirstDayOffset() + 1;
        // Taps on leading or trailing blank cells fall outside 1..days and give -1.
        return day >= 1 && day <= getDaysInMonth() ? day : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift acts, and only on a clickable view, which a plain View is not until made
        // so. Returning true for every event keeps the gesture here so ACTION_UP arrives.
        if (event.getAction() == MotionEvent.ACTION_UP && isClickable()) {
            int day = getDayAt(event.getX(), event.getY());
            if (day != -1 && isDayEnabled(day) && onDayClickListener != null) {
                onDayClickListener.onDayClick(this, new CalendarDay(year, month, day));
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int rows = getRows();
        float cellWidth = getWidth() / 7f;
        float cellHeight = rows == 0 ? 0 : getHeight() / (float) rows;
        int offset = getFirstDayOffset();
        for (int day = 1; day <= getDaysInMonth(); day++) {
            int cell = offset + day - 1;
            // Cell index offset+day-1 gives column cell%7 and row cell/7; the +0.5 puts x and y at
            // the cell's center.
            drawMonthDay(canvas, day, (cell % 7 + 0.5f) * cellWidth, (cell / 7 + 0.5f) * cellHeight,
                    isSelected(day), isDayEnabled(day));
        }
    }

    /**
     * Draws one day centered on x and y; selected and enabled are already worked out by the base
     * class.
     */
    protected abstract void drawMonthDay(Canvas canvas, int day, float x, float y, boolean selected, boolean enabled);
}

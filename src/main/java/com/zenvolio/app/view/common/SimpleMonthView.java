/*
 * A concrete month grid that sizes itself at 44dp per row from MonthView's row count. It draws
 * each day's number centered in its cell, on a blue circle when selected and in grey when the day
 * can't be picked. setMonthParams triggers a new layout because a different month can need a
 * different number of rows.
 */
package com.zenvolio.app.view.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * A month grid drawing each day as its number: selected days on a filled circle, days that
 * cannot be picked in grey.
 */
public class SimpleMonthView extends MonthView {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SimpleMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 14sp follows the user's font scale, so the number and the selection circle grow with it.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        selectedPaint.setColor(Color.parseColor("#2E9AFE"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        // Math.max keeps at least one row; a 6-row month is 264dp tall and a 5-row month 220dp.
        setMeasuredDimension(width, rowHeight * Math.max(getRows(), 1));
    }

    @Override
    public void setMonthParams(java.util.HashMap<String, Object> params) {
        super.setMonthParams(params);
        // Without this, the height would stay at the previous month's row count.
        requestLayout();
    }

    @Override
    protected void drawMonthDay(Canvas canvas, int day, float x, float y, boolean selected, boolean enabled) {
        if (selected) {
            // The circle's radius equals the text size.
            canvas.drawCircle(x, y, textPaint.getTextSize(), selectedPaint);
        }
        // Selected wins over disabled, so a selected day outside the range still draws white on
        // the circle.
        textPaint.setColor(selected ? Color.WHITE : enabled ? Color.parseColor("#333333") : Color.parseColor("#BBBBBB"));
        canvas.drawText(String.valueOf(day), x, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}

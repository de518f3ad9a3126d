package com.zenvolio.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvolio.core.view.calendar.DayPickerView;

/**
 * Picks a day (type 3) or a stay from check-in to check-out (type 1) and gives them back as
 * "start_time" and "end_time". With a "roomId", the units left per day are asked for through
 * getNumList.
 */
public class CalendarDialogActivity extends SuperActivity {

    public static final int TYPE_RANGE = 1;
    public static final int TYPE_SINGLE = 3;

    protected DayPickerView calendar;
    protected int type;
    private long start;
    private long end;
    private TextView tvHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent it = getIntent();
        type = it.getIntExtra("type", TYPE_SINGLE);
        start = it.getLongExtra("start_time", 0);
        end = it.getLongExtra("end_time", 0);
        long bnbId = it.getLongExtra("bnbId", 0);
        long roomId = it.getLongExtra("roomId", 0);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        tvHint = new TextView(this);
        tvHint.setPadding(24, 24, 24, 24);
        root.addView(tvHint);
        calendar = new DayPickerView(this);
        root.addView(calendar);
        setContentView(root);
        calendar.setRange(start, end);
        showHint();
        calendar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onDayClick(calendar.getDay(position));
            }
        });
        if (roomId > 0) {
            getNumList(bnbId, roomId, calendar.getFirstDay(), calendar.getLastDay());
        }
    }

    private void showHint() {
        if (type == TYPE_RANGE) {
            tvHint.setText(end > start ? "已选入住和离店日期" : "请选择离店日期");
        } else {
            tvHint.setText("请选择日期");
        }
    }

    /**
     * A stay takes two taps: the check-in, then a later check-out; a tap on or before the
     * check-in starts again from that day. A day with nothing left cannot be picked.
     */
    protected void onDayClick(long day) {
        if (calendar.getNum(day) == 0) {
            return;
        }
        if (type == TYPE_RANGE) {
            if (end == 0 && start > 0 && day > start) {
                end = day;
                calendar.setRange(start, end);
                done();
                return;
            }
            start = day;
            end = 0;
            calendar.setRange(start, end);
            showHint();
        } else {
            start = day;
            end = 0;
            done();
        }
    }

    private void done() {
        Intent data = new Intent();
        data.putExtra("start_time", start);
        data.putExtra("end_time", end);
        setResult(RESULT_OK, data);
        finish();
    }

    /** Asks for the units left per day between startDate and endDate; the base has none. */
    public void getNumList(long bnbId, long roomId, long startDate, long endDate) {
    }
}

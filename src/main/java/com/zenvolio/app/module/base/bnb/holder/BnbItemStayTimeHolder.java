/*
 * Shows a check-in and check-out date pair as a tappable row. onBindViewHolder stores the hosting
 * BnbInfoFragment and formats its start and end times. Tapping the check-in area reopens the
 * calendar dialog with both times so the range can be changed.
 */
package com.zenvolio.app.module.base.bnb.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.app.module.base.bnb.activity.BnbCalendarDialogActivity;
import com.zenvolio.app.module.base.bnb.fragment.BnbInfoFragment;
import com.zenvolio.app.module.outdoors.bean.CalendarDay;
import com.zenvolio.app3029.R;

public class BnbItemStayTimeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private static String[] weeks = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /**
     * One CalendarDay is kept across all instances and overwritten by each formatDay call. Binding
     * formats two dates in turn, and each is turned into a String before the next overwrite.
     */
    private static CalendarDay day;

    private View checkInLL;
    private TextView checkInTv, checkOutTv;
    private BnbInfoFragment fragment;

    public BnbItemStayTimeHolder(View itemView) {
        super(itemView);
        checkInLL = itemView.findViewById(R.id.checkInLL);
        checkInTv = (TextView) itemView.findViewById(R.id.checkInTv);
        checkOutTv = (TextView) itemView.findViewById(R.id.checkOutTv);

        checkInLL.setOnClickListener(this);
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View convertView = layoutInflater.inflate(R.layout.holder_bnb_stay_time, parent, false);
        return new BnbItemStayTimeHolder(convertView);
    }

    public void onBindViewHolder(BnbInfoFragment fragment) {
        this.fragment = fragment;
        checkInTv.setText(formatDay(fragment.getStartTime()));
        checkOutTv.setText(formatDay(fragment.getEndTime()));
    }

    public static String formatDay(long time) {
        if (day == null) {
            day = new CalendarDay(time);
        } else {
            day.setTime(time);
        }
        // Same format as the single-date row: e.g. month 11, day 3, week 1 gives "12/3(周一)  ", and
        // getWeek must stay within 1 to 7.
        return (day.month + 1) + "/" + day.day + "(" + weeks[day.getWeek() - 1] + ")  ";
    }

    @Override
    public void onClick(View v) {
        // Depends on a prior bind to set fragment; 1 and 102 are passed as they stand.
        BnbCalendarDialogActivity.startActivity(fragment.getStartTime(), fragment.getEndTime(), fragment, 1, 102);
    }
}

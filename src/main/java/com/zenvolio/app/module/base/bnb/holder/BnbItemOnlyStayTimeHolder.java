/*
 * Shows a single selected date as a tappable row and formats timestamps into short date labels.
 * onBindViewHolder stores the hosting BnbInfoFragment and prints its getOnlyClickTime value. The
 * click handler later reads the same fragment to open the calendar dialog with that time.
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

public class BnbItemOnlyStayTimeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private static String[] weeks = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /**
     * One CalendarDay is shared by all instances and reused on every call, so formatDay must
     * stay on one thread.
     */
    private static CalendarDay day;

    private View checkInLL;
    private TextView checkInTv;
    private BnbInfoFragment fragment;

    public BnbItemOnlyStayTimeHolder(View itemView) {
        super(itemView);
        checkInLL = itemView.findViewById(R.id.checkInLL);
        checkInTv = (TextView) itemView.findViewById(R.id.checkInTv);

        checkInLL.setOnClickListener(this);
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View convertView = layoutInflater.inflate(R.layout.holder_bnb_only_stay_time, parent, false);
        return new BnbItemOnlyStayTimeHolder(convertView);
    }

    public void onBindViewHolder(BnbInfoFragment fragment) {
        this.fragment = fragment;
        checkInTv.setText(formatDay(fragment.getOnlyClickTime()));
    }

    /**
     * Returns month/day, then a weekday label, then two trailing spaces. CalendarDay's month is
     * shifted up by one, and getWeek must return 1 to 7, with 1 picking the first label. For
     * example, month 4, day 9, week 5 gives "5/9(周五)  ".
     */
    public static String formatDay(long time) {
        if (day == null) {
            day = new CalendarDay(time);
        } else {
            day.setTime(time);
        }
        return (day.month + 1) + "/" + day.day + "(" + weeks[day.getWeek() - 1] + ")  ";
    }

    @Override
    public void onClick(View v) {
        // Relies on onBindViewHolder having run first, since fragment is only set there. 0 fills
        // the second time argument, and 3 and 103 are passed as they stand.
        BnbCalendarDialogActivity.startActivity(fragment.getOnlyClickTime(), 0, fragment, 3, 103);
    }
}

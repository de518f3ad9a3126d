/*
 * Shows the check-in and check-out dates of the hosting CampInfoFragment in one row. Tapping the
 * row opens CampCalendarDialogActivity with both times. formatDay matches the single-date holder's
 * formatter but keeps its own static CalendarDay, created on the first call and reset with setTime
 * afterwards. onClick uses the fragment stored during binding, so binding has to happen before a
 * click.
 */
package com.zenvolio.app.module.camp.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.app.module.camp.activity.CampCalendarDialogActivity;
import com.zenvolio.app.module.camp.fragment.CampInfoFragment;
import com.zenvolio.app.module.outdoors.bean.CalendarDay;
import com.zenvolio.app3029.R;

public class CampItemStayTimeHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    private View checkInLL;
    private TextView checkInTv;
    private TextView checkOutTv;
    private CampInfoFragment fragment;
    private static String[] weeks = {"周一","周二","周三","周四","周五","周六","周日"};
    private static CalendarDay day;

    public CampItemStayTimeHolder(View itemView) {
        super(itemView);
        checkInLL = itemView.findViewById(R.id.checkInLL);
        checkInTv = (TextView) itemView.findViewById(R.id.checkInTv);
        checkOutTv = (TextView) itemView.findViewById(R.id.checkOutTv);
        checkInLL.setOnClickListener(this);
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater,
                                                ViewGroup parent) {
        View convertView = layoutInflater.inflate(R.layout.holder_bnb_stay_time, parent, false);
        return new CampItemStayTimeHolder(convertView);
    }

    public void onBindViewHolder(CampInfoFragment fragment) {
        this.fragment = fragment;
        // Both dates pass through the same static CalendarDay one after the other. Each string is
        // fully built before the next setTime, so reusing the object does not mix the two dates.
        checkInTv.setText(formatDay(fragment.getStartTime()));
        checkOutTv.setText(formatDay(fragment.getEndTime()));
    }

    public static String formatDay(long time){
        if (day==null){
            day  = new CalendarDay(time);
        }else {
            day.setTime(time);
        }

        // The month is printed as day.month+1, and getWeek values 1 to 7 select labels 0 to 6, so
        // month 11, day 3 and getWeek 7 give "12/3(周日)  ".
        return (day.month+1)+"/"+day.day+"("+weeks[day.getWeek()-1]+")  ";
    }

    @Override
    public void onClick(View v) {
        // Unlike the single-date row, this passes both the start and end times, followed by 1 and
        // 102.
        CampCalendarDialogActivity.startActivity(fragment.getStartTime(),fragment.getEndTime(),fragment,1,102);
    }
}

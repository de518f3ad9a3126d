/*
 * Shows a single check-in date for the hosting CampInfoFragment and opens
 * CampCalendarDialogActivity when that row is tapped. onClick reads the fragment stored by
 * onBindViewHolder, so binding has to happen before a click. formatDay keeps one static
 * CalendarDay shared by all calls and instances. It creates that object on the first call and
 * resets it with setTime on later calls.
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

public class CampItemOnlyStayTimeHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    private View checkInLL;
    private TextView checkInTv;
    private CampInfoFragment fragment;
    /**
     * Weekday labels run Monday to Sunday and are indexed by getWeek() minus one.
     */
    private static String[] weeks = {"周一","周二","周三","周四","周五","周六","周日"};
    private static CalendarDay day;

    public CampItemOnlyStayTimeHolder(View itemView) {
        super(itemView);
        checkInLL = itemView.findViewById(R.id.checkInLL);
        checkInTv = (TextView) itemView.findViewById(R.id.checkInTv);
        checkInLL.setOnClickListener(this);
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater,
                                                ViewGroup parent) {
        View convertView = layoutInflater.inflate(R.layout.holder_bnb_only_stay_time, parent, false);
        return new CampItemOnlyStayTimeHolder(convertView);
    }

    public void onBindViewHolder(CampInfoFragment fragment) {
        this.fragment = fragment;
        checkInTv.setText(formatDay(fragment.getOnlyClickTime()));
    }

    public static String formatDay(long time){
        if (day==null){
            day  = new CalendarDay(time);
        }else {
            day.setTime(time);
        }

        // The month is printed as day.month+1. For example, month 4, day 9 and getWeek 1 give
        // "5/9(周一)  ", and the result always ends in two spaces.
        return (day.month+1)+"/"+day.day+"("+weeks[day.getWeek()-1]+")  ";
    }

    @Override
    public void onClick(View v) {
        // Passes the fragment's selected time, 0, the fragment, 3 and 103 to the calendar dialog
        // launcher.
        CampCalendarDialogActivity.startActivity(fragment.getOnlyClickTime(),0,fragment,3,103);
    }
}

package com.zenvolio.app.module.base.bnb.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.zenvolio.core.activity.CalendarDialogActivity;

/**
 * Calendar dialog of the B&B and package screens; the picked days go back to the fragment.
 */
public class BnbCalendarDialogActivity extends CalendarDialogActivity {

    public static void startActivity(long start, long end, Fragment baseFragment, int type, int requestCode) {
        Intent intent = new Intent(baseFragment.getActivity(), BnbCalendarDialogActivity.class);
        intent.putExtra("start_time", start);
        intent.putExtra("end_time", end);
        intent.putExtra("type", type);
        baseFragment.startActivityForResult(intent, requestCode);
    }
}

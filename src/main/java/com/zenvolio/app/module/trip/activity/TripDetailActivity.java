package com.zenvolio.app.module.trip.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zenvolio.core.activity.AppBarActivity;

/**
 * A trip ("trip_id"), in its plainest form.
 */
public class TripDetailActivity extends AppBarActivity {

    public static Intent newIntent(Context context, long tripId) {
        return new Intent(context, TripDetailActivity.class).putExtra("trip_id", tripId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("行程");
        TextView content = new TextView(this);
        content.setText("行程 " + getIntent().getLongExtra("trip_id", 0));
        setContentView(content);
    }
}

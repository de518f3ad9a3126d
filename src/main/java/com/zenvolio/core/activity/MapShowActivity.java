package com.zenvolio.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows a place (extras "address", "lat", "lng"); the map itself is a host service and draws
 * nothing here, so the screen names the place and its coordinates.
 */
public class MapShowActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("位置");
        Intent it = getIntent();
        TextView tv = new TextView(this);
        tv.setPadding(24, 24, 24, 24);
        String address = it.getStringExtra("address");
        tv.setText((address == null ? "" : address.replace("|", "")) + "\n"
                + it.getDoubleExtra("lat", 0) + ", " + it.getDoubleExtra("lng", 0));
        setContentView(tv);
    }
}

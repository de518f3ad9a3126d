package com.zenvolio.core.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zenvolio.core.util.DeviceUtils;

/**
 * The map of one place: its address and its "lat"/"lng" (the map itself is the host's).
 */
public class MapShowActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("位置");
        TextView tv = new TextView(this);
        int padding = DeviceUtils.dip2px(16);
        tv.setPadding(padding, padding, padding, padding);
        tv.setText(getIntent().getStringExtra("address") + "\n" + getIntent().getDoubleExtra("lat", 0)
                + ", " + getIntent().getDoubleExtra("lng", 0));
        setContentView(tv);
    }
}

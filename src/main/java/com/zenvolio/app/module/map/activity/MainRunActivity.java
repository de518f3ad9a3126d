package com.zenvolio.app.module.map.activity;

import android.os.Bundle;

import com.zenvolio.core.activity.AppBarActivity;

/**
 * The entry of the cycling tracker.
 */
public class MainRunActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("骑行");
    }
}

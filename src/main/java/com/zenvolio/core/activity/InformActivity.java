package com.zenvolio.core.activity;

import android.os.Bundle;

/**
 * The report screen for the content of "type" whose id comes as "id".
 */
public class InformActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("举报");
    }
}

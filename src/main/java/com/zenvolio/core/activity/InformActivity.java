package com.zenvolio.core.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zenvolio.core.R;

/**
 * The report screen for the content of "type" whose id comes as "id".
 */
public class InformActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("举报");
        setContentView(R.layout.activity_share_target);
        ((TextView) findViewById(R.id.tvShareTarget)).setText(
                "举报内容：" + getIntent().getStringExtra("id"));
    }
}

package com.zenvolio.app.module.outdoors.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zenvolio.core.activity.AppBarActivity;

/**
 * 分享 in its plainest form: the card to share (name, description and link) as passed in.
 */
public class OutDoorShareBmActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("分享");
        TextView textView = new TextView(this);
        textView.setText(getIntent().getStringExtra("name") + "\n" + getIntent().getStringExtra("extra_title")
                + "\n" + getIntent().getStringExtra("url"));
        setContentView(textView);
    }
}

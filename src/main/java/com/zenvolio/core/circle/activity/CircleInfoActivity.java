/*
 * Shows a plain circle screen: the app bar gets the circle title, and a text names the circle id
 * taken from the "apiCid" extra, or 0 when that extra is absent.
 */
package com.zenvolio.core.circle.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zenvolio.core.activity.AppBarActivity;

/**
 * A circle ("apiCid", its chat "channel_id"), in its plainest form.
 */
public class CircleInfoActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("圈子");
        TextView content = new TextView(this);
        content.setText("圈子 " + getIntent().getLongExtra("apiCid", 0));
        setContentView(content);
    }
}

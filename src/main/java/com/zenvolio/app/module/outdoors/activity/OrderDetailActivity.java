package com.zenvolio.app.module.outdoors.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zenvolio.core.activity.AppBarActivity;

/**
 * The sign-up order of an activity ("gid", of role "uids", chat "cid"), in its plainest form.
 */
public class OrderDetailActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("订单详情");
        TextView content = new TextView(this);
        content.setText("活动 " + getIntent().getLongExtra("gid", 0));
        setContentView(content);
    }
}

/*
 * Builds the intent for the signed-up participants screen of an activity. When opened, the screen
 * shows that activity's title as its only content.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.core.activity.AppBarActivity;

/**
 * The participants signed up for an activity ("obj"), in its plainest form.
 */
public class JoinedActivityContactActivity extends AppBarActivity {

    /**
     * Puts the activity under "obj", the key onCreate reads back; the caller starts the returned
     * intent itself.
     */
    public static Intent newIntent(Activity activity, ActivityInfo info) {
        Intent intent = new Intent(activity, JoinedActivityContactActivity.class);
        intent.putExtra("obj", info);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("已报名");
        ActivityInfo info = (ActivityInfo) getIntent().getSerializableExtra("obj");
        TextView content = new TextView(this);
        // Without an "obj" extra the text is empty instead of failing.
        content.setText(info == null ? "" : info.getTitle());
        setContentView(content);
    }
}

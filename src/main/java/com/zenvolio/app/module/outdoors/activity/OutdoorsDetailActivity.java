/*
 * Opens an outdoor article screen for a result, passing mode, id and title as extras. The screen
 * then shows the title both in its app bar and as its content.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zenvolio.core.activity.AppBarActivity;

/**
 * An outdoor article of a mode ("mode") by "id" with its "title", in its plainest form.
 */
public class OutdoorsDetailActivity extends AppBarActivity {

    /**
     * The id travels as a String, so it must be read with getStringExtra. The answer comes back to
     * the caller's onActivityResult under requestCode.
     */
    public static void start(Activity activity, int mode, String id, String title, int requestCode) {
        Intent intent = new Intent(activity, OutdoorsDetailActivity.class);
        intent.putExtra("mode", mode);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same title extra serves as both the app bar title and the body text below.
        setAppBarTitle(getIntent().getStringExtra("title"));
        TextView content = new TextView(this);
        content.setText(getIntent().getStringExtra("title"));
        setContentView(content);
    }
}

package com.zenvolio.app.module.outdoors.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zenvolio.core.activity.AppBarActivity;

/**
 * The content of one module of an interest ("module_id", "module_type", "module_name") filtered
 * by "FILTER_TAG", in its plainest form.
 */
public class ModulePageActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle(getIntent().getStringExtra("module_name"));
        TextView content = new TextView(this);
        content.setText(getIntent().getStringExtra("FILTER_TAG"));
        setContentView(content);
    }
}

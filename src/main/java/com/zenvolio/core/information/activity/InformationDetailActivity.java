/*
 * Shows an information article's id, taken from the "information_id" string extra, as plain text
 * under an app bar titled 资讯.
 */
package com.zenvolio.core.information.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zenvolio.core.activity.AppBarActivity;

/**
 * An information article ("information_id"), in its plainest form.
 */
public class InformationDetailActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("资讯");
        TextView content = new TextView(this);
        // A missing extra gives null, which string concatenation prints as "null".
        content.setText("资讯 " + getIntent().getStringExtra("information_id"));
        setContentView(content);
    }
}

package com.zenvolio.core.feed.activity;

import android.os.Bundle;

import com.zenvolio.core.activity.AppBarActivity;

/**
 * Publishes a feed; from a share it carries the card of "card_obj".
 */
public class FeedPublishActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("发布动态");
    }
}

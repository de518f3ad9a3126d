/*
 * Shows the leader of the store passed as "obj" as the screen's only text.
 */
package com.zenvolio.app.module.mystore.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zenvolio.app.module.mystore.adapter.RidShop;
import com.zenvolio.core.activity.AppBarActivity;

/**
 * 店铺负责人 in its plainest form: the leader as the store holds it.
 */
public class StorePersonResponsibleActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("店铺负责人");
        RidShop shop = (RidShop) getIntent().getSerializableExtra("obj");
        TextView textView = new TextView(this);
        // The leader string is shown exactly as the store holds it, without parsing.
        textView.setText(shop.getLeader());
        setContentView(textView);
    }
}

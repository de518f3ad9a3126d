/*
 * Shows the store passed as "obj" as a single text view: its name, a line break, then its
 * description.
 */
package com.zenvolio.app.module.mystore.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zenvolio.app.module.mystore.adapter.RidShop;
import com.zenvolio.core.activity.AppBarActivity;

/**
 * 店铺信息 in its plainest form: the store's name and description.
 */
public class MyStoreInfoActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("店铺信息");
        RidShop shop = (RidShop) getIntent().getSerializableExtra("obj");
        TextView textView = new TextView(this);
        // String concatenation turns a null name or description into the text "null" rather than
        // failing.
        textView.setText(shop.getShopName() + "\n" + shop.getShopDesc());
        setContentView(textView);
    }
}

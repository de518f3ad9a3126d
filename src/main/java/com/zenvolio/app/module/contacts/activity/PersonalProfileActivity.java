package com.zenvolio.app.module.contacts.activity;

import android.os.Bundle;

import com.zenvolio.core.activity.AppBarActivity;

/**
 * The personal page of the role whose id comes as "rid".
 */
public class PersonalProfileActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("个人主页 " + getIntent().getLongExtra("rid", 0));
    }
}

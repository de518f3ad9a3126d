package com.zenvolio.app.module.shopping.activity.signin;

import android.content.Intent;
import android.os.Bundle;

import com.zenvolio.app.module.base.account.activity.LoginActivity;
import com.zenvolio.core.activity.AppBarActivity;

/**
 * The guide shown before sign-in for company type 15; it hands "from" on to the sign-in screen.
 */
public class GuideViewActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("from", getIntent().getIntExtra("from", 0) == 3 ? 4 : 2);
        startActivity(intent);
        finish();
    }
}

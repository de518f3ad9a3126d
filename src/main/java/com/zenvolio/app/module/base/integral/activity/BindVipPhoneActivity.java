package com.zenvolio.app.module.base.integral.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.AppBarActivity;

/**
 * Becoming a member (type 1): shows the member days left ("count"). Paying is a billing service this
 * build lacks, so no days are added and no result is returned.
 */
public class BindVipPhoneActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_integral);
        setAppBarTitle("开通会员");
        ((TextView) findViewById(R.id.tv_count)).setText("会员剩余" + getIntent().getLongExtra("count", 0) + "天");
    }
}

package com.zenvolio.app.module.base.integral.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.AppBarActivity;

/**
 * Points top-up: shows the balance it was opened with ("count"). Paying is a billing service this
 * build lacks, so nothing is added and no result is returned.
 */
public class PayIntegralActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_integral);
        setAppBarTitle("积分充值");
        ((TextView) findViewById(R.id.tv_count)).setText("当前积分：" + getIntent().getLongExtra("count", 0) + "积分");
    }
}

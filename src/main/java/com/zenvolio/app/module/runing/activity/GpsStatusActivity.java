/*
 * Shows a full-screen prompt when GPS is not ready, with no app bar. Cancel just closes it. Go
 * shows a progress indicator, opens CountdownActivity and finishes this screen anyway.
 */
package com.zenvolio.app.module.runing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.AppBarActivity;

public class GpsStatusActivity extends AppBarActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarVisible(false);
        setContentView(R.layout.activity_gpsstatus);
        initView();
    }

    private void initView(){
        findViewById(R.id.cancel_page).setOnClickListener(this);
        findViewById(R.id.go_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.cancel_page:
                finish();
                break;
            case R.id.go_btn:
                showProgress();
                Intent intent=new Intent(this,CountdownActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the progress that go_btn showed, since finishing right after showing it leaves
        // it up otherwise.
        dismissProgress();
        super.onDestroy();
    }
}

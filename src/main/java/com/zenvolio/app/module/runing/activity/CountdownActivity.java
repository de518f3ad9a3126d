/*
 * Shows a full-screen 3-2-1 countdown, then opens MainSportRunActivity and closes itself. addView
 * fills the flipper with three digit pages, and one repeating Handler runnable steps through them
 * before starting the next screen.
 */
package com.zenvolio.app.module.runing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.AppBarActivity;

public class CountdownActivity extends AppBarActivity {

    private ViewFlipper flipper;
    /**
     * Steps taken so far; at 2 the last digit is showing and the next run leaves.
     */
    private int showIndex = 0;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countdown);
        setAppBarVisible(false);
        initView();
    }

    private void initView() {
        flipper = (ViewFlipper) findViewById(R.id.scroll_View);
        addView();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Timeline: 3 shows for 1500 ms, then 2 and 1 for 1000 ms each, so the run screen
                // opens about 3.5 s after start.
                if(showIndex < 2){
                    flipper.showNext();
                    showIndex++;
                    mHandler.postDelayed(this, 1000);
                }else{
                    flipper.clearAnimation();
                    flipper.stopFlipping();
                    Intent intent = new Intent(CountdownActivity.this, MainSportRunActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, 1500);
    }

    private void addView(){
        LayoutInflater inflater = LayoutInflater.from(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        for(int i =0;i<3;i++) {
            View tv = inflater.inflate(R.layout.item_flip_digit, null);
            TextView textView = (TextView) tv.findViewById(R.id.cutdown_digit);
            // i runs 0 to 2, so the pages read 3, 2, 1 in flip order.
            textView.setText(String.valueOf(3-i));
            flipper.addView(tv,params);
        }
    }

    // 屏蔽返回键
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        flipper.removeAllViews();
        super.onDestroy();
    }


}

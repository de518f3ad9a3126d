/*
 * Shows the cycling-record screen: three pager tabs (week, month, year) of RunRecordFragment
 * pages, plus buttons to open all records or start a ride. onCreate only finds the views. Then,
 * after waitTime (500 ms), a posted runnable starts LocationService, binds to it and builds the
 * pager. When the binding connects, the activity opens MainSportRunActivity if GPS tracking has
 * already started or getFileName() is above zero. The fragments live in mFragments, which the
 * adapter fills and the page listeners and onResume read. Leaving through back or the app-bar
 * button stops the location service.
 */
package com.zenvolio.app.module.runing.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenvolio.app.module.map.service.LocationService;
import com.zenvolio.app.module.map.utils.GpsUtils;
import com.zenvolio.app.module.runing.fragment.RunRecordFragment;
import com.zenvolio.app3029.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

/**
 * 骑行记录界面
 */
public class CyclingRecordActivity extends AppBarActivity {
    /**
     * Runs the deferred start-up and the keyboard-hide posts; onDestroy clears all of them at
     * once.
     */
    private Handler handler=new Handler();
    private LocationService mService;
    private GpsUtils mGpsUtils;
    private long mRoleId;

    private View root_content,bottom_layout;
    private PagerSlidingTabStrip tabs;
    private ViewPager viewPager;


    /**
     * Filled lazily by MyPagerAdapter.getItem, so any slot can still be null when a listener or
     * onResume reads it.
     */
    public SuperFragment[] mFragments = new SuperFragment[3];

    private int mCurrentPagerIndex = 0; // 当前Fragment页码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cyclingrecord);
        // Defaults to -1 when no "rid" extra is passed, and init then treats the screen as the
        // current user's own.
        mRoleId=getIntent().getLongExtra("rid",-1);
        initView();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LocationService.startLoactionService(CyclingRecordActivity.this);
                bindLoactionService();
                init();
            }
        }, waitTime);
    }

    private void bindLoactionService(){
        bindService(new Intent(this,LocationService.class),mConnection, Context.BIND_AUTO_CREATE | Context.BIND_DEBUG_UNBIND);
    }



    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // mGpsUtils stays null until this runs, and the start button relies on that.
            mService = ((LocationService.LoactionBinder) service).getService();
            mGpsUtils=mService.getmGpsUtils();
            // Both branches open the main run screen: once when tracking is already started, once
            // when getFileName() returns a value above zero.
            if(mGpsUtils.isStart()){
                startRunMainActivity();
            }else if (mGpsUtils.getFileName()>0){
                startRunMainActivity();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Only the service reference is cleared; mGpsUtils keeps the last object it was given.
            mService = null;
        }
    };

    private void startRunMainActivity(){
        Intent intent=new Intent(this,MainSportRunActivity.class);
        startActivity(intent);
    }

    private void unbindLoactionService(){
        unbindService(mConnection);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the start-up runnable if the activity dies within the 500 ms delay, so the
        // service is never bound after destruction.
        handler.removeCallbacksAndMessages(null);
        // The service is bound only once the deferred start-up has run and set the adapter.
        if (viewPager.getAdapter() != null) {
            unbindLoactionService();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.run_record:
                Intent intent=new Intent(this, AllCyclingRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.run_start:

                // Before the service connects (at least the first 500 ms), or when GPS is not
                // VALID, the start button leads to GpsStatusActivity instead of the countdown.
                if(mGpsUtils!=null){
                    if(mGpsUtils.status== GpsUtils.GPS_STATUS.VALID){
                        Intent intent2=new Intent(this,CountdownActivity.class);
                        startActivity(intent2);
                    }else{
                        Intent intent2=new Intent(this,GpsStatusActivity.class);
                        startActivity(intent2);
                    }
                }else{
                    Intent intent2=new Intent(this,GpsStatusActivity.class);
                    startActivity(intent2);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch onResume runs before the deferred init, so the slot is still null and
        // nothing is refreshed.
        if (mFragments != null && mFragments.length > mCurrentPagerIndex
                && mFragments[mCurrentPagerIndex] != null) {
            mFragments[mCurrentPagerIndex].updateData(null);
        }
    }

    @Override
    public void onAppBarLeftClick() {
        // Stops the service before the base class handles the click, so it does not keep running
        // after this screen closes.
        LocationService.stopLoactionService(this);
        super.onAppBarLeftClick();
    }

    private void initView(){
        root_content=findViewById(R.id.root_content);
        bottom_layout=findViewById(R.id.bottom_layout);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        setAppBarTitle("骑行");
        findViewById(R.id.run_record).setOnClickListener(this);
        findViewById(R.id.run_start).setOnClickListener(this);

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
    }

    private void init(){
        // Runs only from the deferred runnable; onDestroy uses the adapter being set as its sign
        // that the service was bound.
        MyPagerAdapter pagerAdapter=new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setPageMargin(DeviceUtils.dip2px(3.33f));
        viewPager.setPageMarginDrawable(R.color.item_interest_bg_normal);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mFragments != null && mFragments.length > position) {
                    mFragments[position].updateData(null);
                }
            }
        });

        // The record and start buttons are hidden only when a positive role id other than the
        // current user's role is passed. For example, rid=42 with current role 7 gives GONE, while
        // rid=-1 or rid=7 gives VISIBLE.
        if (mRoleId > 0 && mRoleId != BaseApplication.getCurrentUserRole(bindIid).getId()) {
            bottom_layout.setVisibility(View.GONE);
        }else{
            bottom_layout.setVisibility(View.VISIBLE);
        }


        tabs.setIndicatorColorResource(R.color.blue);
        tabs.setTextColor(getResources().getColor(R.color.blue));
        tabs.setViewPager(viewPager);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Stored so that onResume refreshes the page the user last chose.
                mCurrentPagerIndex = i;
                // Hides the soft keyboard 100 ms after a tab change, through the shared handler so
                // onDestroy can cancel it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BaseUtils.hideKeyBoard(CyclingRecordActivity.this);
                    }
                },100);
                if (mFragments != null && mFragments.length > mCurrentPagerIndex
                        && mFragments[mCurrentPagerIndex] != null) {
                    mFragments[mCurrentPagerIndex].updateData(null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Calls finish directly instead of super, after stopping the location service.
        LocationService.stopLoactionService(this);
        finish();
    }

    public class MyPagerAdapter extends FragmentPagerAdapter{
        private String[] TITLES = {"本周", "本月","年度"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Creates each page once, with from-type equal to its position (0 week, 1 month, 2
            // year), and caches it so the listeners can call updateData on it.
            if (mFragments[position] == null) {
                if(position==0){
                    mFragments[position] = new RunRecordFragment();
                    ((RunRecordFragment)mFragments[0]).setFromType(0);
                }else if(position==1){
                    mFragments[position] = new RunRecordFragment();
                    ((RunRecordFragment)mFragments[1]).setFromType(1);
                }else{
                    mFragments[position] = new RunRecordFragment();
                    ((RunRecordFragment)mFragments[2]).setFromType(2);
                }

            }
            return mFragments[position];
        }

        @Override
        public int getCount() {
            // The count comes from TITLES, which must stay as long as mFragments (3) or getItem
            // would index past the array.
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

    }



    /**
     * Delay in ms before the service start-up. It is a field initializer, so it is set at
     * construction, before onCreate reads it.
     */
    private long waitTime=500;

}

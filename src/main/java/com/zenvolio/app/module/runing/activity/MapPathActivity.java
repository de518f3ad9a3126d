/*
 * Shows a full-screen Baidu map that opens with a scale-in animation and closes with a scale-out
 * animation. The map allows compass, rotation and tilt, and its built-in zoom buttons are hidden.
 * All ride points are read from DBCycRecordManager when the screen is created. Once the map has
 * loaded, it zooms to level 17 after 1 s and pans to the first stored point after 2 s.
 */
package com.zenvolio.app.module.runing.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.handler.DBCycRecordManager;

import java.util.List;

public class MapPathActivity extends AppBarActivity {
    private MapView mapView;
    private BaiduMap mBaiduMap;
    private UiSettings mUiSettings;
    private Handler mHandler=new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarVisible(false);
        setContentView(R.layout.activity_mappath);
        initView();
        // Gives this screen the scale-in enter animation, with no exit animation for the screen
        // beneath.
        overridePendingTransition(R.anim.activity_in_scale,0);
    }

    private void initView(){
        findViewById(R.id.current_position).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);


        initBaiduMap();
    }

    @Override
    public void finish() {
        super.finish();
        // Overriding finish applies the scale-out animation on every close path, including the
        // cancel button.
        overridePendingTransition(0,R.anim.activity_out_scale);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.cancel:
                finish();
                break;
        }
    }




    private void initBaiduMap() {
        mapView = (MapView) findViewById(R.id.mapView);
        mBaiduMap = mapView.getMap();
        mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(true);//设置地图上指南针可见
        mUiSettings.setRotateGesturesEnabled(true);//允许地图旋转手势
        mUiSettings.setOverlookingGesturesEnabled(true);//允许地图微俯视


        // Read once on the main thread; the list is final so the delayed runnable below can
        // capture it.
        final List<LatLng> points= DBCycRecordManager.getInstance().getAllPoints();


        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback(){
            @Override
            public void onMapLoaded() {
                // The zoom and the pan are posted 1 s apart, so the pan to the first point starts
                // a second after the zoom began.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(17);
                        mBaiduMap.animateMapStatus(u);
                    }
                },1000);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty point list skips the pan and leaves the map at its
                        // default center after zooming.
                        if(points!=null&&points.size()>0){
                            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(points.get(0));
                            mBaiduMap.animateMapStatus(u);
                        }
                    }
                },2000);
            }
        });

        //获取zoomControl
        View zoomControlsView =null;
        // Scans only the direct children of MapView and hides the first ZoomControls found; if
        // none is found, nothing is hidden.
        int count = mapView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mapView.getChildAt(i);
            if( child instanceof ZoomControls){
                zoomControlsView = child;
                break;
            }
        }

        if(zoomControlsView!=null){
            //设置百度地图里面缩放控件不可见
            zoomControlsView.setVisibility(View.GONE);
        }
    }
}

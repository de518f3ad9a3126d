/*
 * Shows one finished record: it draws the points from DBCycRecordManager.getAllPoints on a Baidu
 * map and fills the finish time, distance, average speed and duration labels. onCreate calls
 * initView, which binds the labels and runs initBaiduMap before it reads the intent extras. The
 * summary then comes from a background database query when the keyId extra is positive, or from a
 * RecordBean extra otherwise. Both paths store key and record and then call updateView. All route
 * drawing reuses the single ooPolyline options object and the linePoint buffer, so every segment
 * is configured on the same instance just before its overlay is added.
 */
package com.zenvolio.app.module.runing.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zenvolio.app.module.runing.bean.RecordBean;
import com.zenvolio.app3029.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.bean.CycRecordInfo;
import com.zenvolio.core.database.handler.DBCycRecordManager;
import com.zenvolio.core.util.BaseUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RunMapActivity extends AppBarActivity {

    private TextView finish_time;
    private TextView dist_result;
    private TextView speed_result;
    private TextView time_result;
    private long key;
    private CycRecordInfo record;
    private boolean isSkip;
    private MapView mapView;
    private BaiduMap mBaiduMap;
    private UiSettings mUiSettings;
    /**
     * Colour of solid segments when drawRoute is called with isLine true; gaps and other segments
     * use the grey resource.
     */
    private int lineColor = Color.RED;
    private Handler mHandler = new Handler();
    /**
     * Zoom level applied one second after the map loads.
     */
    private final float zoomLevel = 15;
    private int lineWidth = 8;
    /**
     * Shared options object that every overlay is built from; each draw call sets its width,
     * colour and points again before addOverlay.
     */
    private PolylineOptions ooPolyline = new PolylineOptions().width(lineWidth).color(lineColor);
    /**
     * Reusable two-point buffer for the dashes of drawImaginaryLine.
     */
    List<LatLng> linePoint = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarVisible(false);
        setContentView(R.layout.activity_runmap);
        // Clicks stay disabled until onMapLoaded calls setClickable(true).
        setClickable(false);
        // initView must run after setContentView, because it looks up the views by id.
        initView();
    }

    private void initBaiduMap() {
        mapView = (MapView) findViewById(R.id.mapView);
        mBaiduMap = mapView.getMap();
        mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(true);
        mUiSettings.setRotateGesturesEnabled(true);
        mUiSettings.setOverlookingGesturesEnabled(true);

        // The points are read on the calling thread and captured by both the load callback and
        // RouteRunnable, so the same list is centred on and drawn.
        final List<LatLng> points = DBCycRecordManager.getInstance().getAllPoints();
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                setClickable(true);
                // An empty or null point list skips centring, but the delayed zoom still runs.
                if (points != null && points.size() > 0) {
                    LatLng latLng = points.get(0);
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
                    mBaiduMap.animateMapStatus(u);
                }
                // The zoom is posted one second later so that it follows the centring animation;
                // onDestroy removes it if the activity ends first.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoomLevel);
                        mBaiduMap.animateMapStatus(u);
                    }
                }, 1000);

            }
        });
        // The first ZoomControls child of the MapView is found and hidden, so only gestures
        // control zoom.
        View zoomControlsView = null;
        for (int i = 0, zoomControlsCount = mapView.getChildCount(); i < zoomControlsCount; i++) {
            View child = mapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                zoomControlsView = child;
                break;
            }
        }
        if (zoomControlsView != null) {
            zoomControlsView.setVisibility(View.GONE);
        }
        // Route drawing runs on the UI thread, like every other call on the map.
        runOnUiThread(new RouteRunnable(points));
    }

    /**
     * Draws each consecutive pair of points as its own overlay. Pairs that contain a null or are
     * zero metres apart are skipped, pairs more than 300 m apart become a grey dashed line, and
     * the rest become a solid line whose colour depends on isLine.
     */
    private void drawRoute(List<LatLng> points, boolean isLine) {
        List<LatLng> routePoint = new ArrayList<>();
        if (points != null) {
            // The bound size() - 1 pairs each j with j + 1, so a list of 0 or 1 points draws
            // nothing.
            for (int j = 0; j < points.size() - 1; j++) {
                routePoint.clear();
                LatLng point = points.get(j);
                LatLng nextPoint = points.get(j + 1);
                if (point != null && nextPoint != null) {
                    routePoint.add(point);
                    routePoint.add(nextPoint);
                    // The distance in metres between the two points.
                    double segmentDistance = DistanceUtil.getDistance(point, nextPoint);
                    if (segmentDistance > 0) {
                        if (segmentDistance > 300) {
                            // The cast applies before the division. For 357.8 m it gives 357 / 10
                            // = 35, times 2 = 70 interpolated points.
                            drawImaginaryLine(point, nextPoint, ((int) segmentDistance / 10) * 2);
                        } else {
                            if (isLine) {
                                ooPolyline.width(lineWidth).color(lineColor);
                            } else {
                                ooPolyline.width(lineWidth).color(getResources().getColor(com.zenvolio.core.R.color.bg_info_grey));
                            }
                            ooPolyline.points(routePoint);
                            mBaiduMap.addOverlay(ooPolyline);
                        }
                    }
                }
            }
        }
    }

    /**
     * Splits the straight line from start toward end into total evenly spaced points, groups them
     * in consecutive pairs and draws only the even-numbered pairs. With total 70 there are 35
     * pairs, of which 18 are drawn, which gives the dashed look.
     */
    private void drawImaginaryLine(LatLng start, LatLng end, int total) {
        linePoint.clear();
        double x_l = end.longitude - start.longitude;
        double y_l = end.latitude - start.latitude;
        int index = 0;
        ooPolyline.width(lineWidth).color(getResources().getColor(com.zenvolio.core.R.color.bg_info_grey));
        for (int k = 0; k < total; k++) {
            // Point k lies at fraction k/total along each axis. The loop stops before k reaches
            // total, so the end point itself is not added.
            double mLon = start.longitude + (float) k / total * x_l;
            double mLat = start.latitude + (float) k / total * y_l;
            linePoint.add(new LatLng(mLat, mLon));
            // A full pair is drawn or skipped depending on whether index is even, and the buffer
            // is then cleared for the next pair.
            if (linePoint.size() == 2) {
                if (index % 2 == 0) {
                    ooPolyline.points(linePoint);
                    mBaiduMap.addOverlay(ooPolyline);
                }
                linePoint.clear();
                index++;
            }
        }
    }

    private String formatTime(long time) {
        // A new formatter is made on each call, so no instance is shared; the device's default
        // time zone and locale apply.
        SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd, HH:mm");
        Date date = new Date();
        date.setTime(time);
        return format.format(date);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView has to receive the activity's resume, pause and destroy calls.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending delayed zoom so that it cannot act on the map after mapView.onDestroy.
        mHandler.removeCallbacksAndMessages(null);
        mapView.onDestroy();
    }

    /**
     * Finish time is always written from key. The other labels are written only once record is
     * set, either by the database task or by the bean branch of initView.
     */
    public void updateView() {
        finish_time.setText(formatTime(key));
        if (record != null) {
            // The stored distance is divided by 1000 before it is formatted, so a stored 2500 is
            // shown as 2.5.
            dist_result.setText(BaseUtils.getNewDouble(record.getTDist() / 1000));
            speed_result.setText(BaseUtils.getNewDouble(record.getAveSpeed()) + "公里/时");
            time_result.setText(BaseUtils.getRunTimeFormat(record.getTTime()) + "");
        }
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        finish_time = (TextView) findViewById(R.id.finish_time);
        dist_result = (TextView) findViewById(R.id.dist_result);
        speed_result = (TextView) findViewById(R.id.speed_result);
        time_result = (TextView) findViewById(R.id.time_result);
        initBaiduMap();
        // Without the extra, isSkip defaults to true, so back also opens the records list.
        isSkip = getIntent().getBooleanExtra("isSkip", true);
        // A missing keyId yields -1, which sends control to the RecordBean branch below.
        key = getIntent().getLongExtra("keyId", -1);
        if (key > 0) {
            BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, CycRecordInfo>() {

                @Override
                protected CycRecordInfo doInBackground(Object... params) {
                    // Runs off the UI thread; onPostExecute then applies the result on the UI
                    // thread, even when it is null.
                    return DBCycRecordManager.getInstance().queryRecord(key);
                }

                @Override
                protected void onPostExecute(CycRecordInfo recordInfo) {
                    super.onPostExecute(recordInfo);
                    record = recordInfo;
                    updateView();
                }
            });
        } else {
            // When key is not positive, the "bean" extra must be present, since its begin time
            // replaces key before updateView formats it.
            RecordBean bean = (RecordBean) getIntent().getSerializableExtra("bean");
            key = bean.getBegTime();
            record = new CycRecordInfo(key, String.valueOf(BaseApplication.getUserId_2()),
                    BaseApplication.getCurrentUserRole(bindIid).getId(), (float) bean.getDistance(),
                    (float) bean.getMaxSpeed(), (float) bean.getAverSpeed(),
                    bean.getDur(), bean.getEndTime(), false, bean.getMinTimeOneKm());
            updateView();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                // Back always finishes this screen; when isSkip is set, it first starts
                // AllCyclingRecordActivity.
                if (isSkip) {
                    Intent mIntent = new Intent();
                    mIntent.setClass(this, AllCyclingRecordActivity.class);
                    startActivity(mIntent);
                }
                finish();
                break;
        }
    }


    /**
     * Carries the point list into drawRoute with isLine true, so the route is drawn solid in
     * lineColor.
     */
    private class RouteRunnable implements Runnable {
        private List<LatLng> points;

        public RouteRunnable(List<LatLng> points) {
            this.points = points;
        }

        @Override
        public void run() {
            drawRoute(points, true);
        }
    }

}

/*
 * Runs the live ride screen. It binds to LocationService and uses that service's GpsUtils as the
 * source of fixes and totals, showing time, speed and distance while the ride runs. Fixes arrive
 * through the LocationChangeListener callbacks, which move the map marker and extend the route one
 * segment at a time, while the service posts status and timer messages to BackHandler. Pausing and
 * resuming go through pauseSport and startSport, which share isStartLocation and lastDot with the
 * drawing code. Holding the end control leads to back(), which either discards a short ride or
 * saves a CycRecordInfo in the background and opens RunMapActivity for it.
 */
package com.zenvolio.app.module.runing.activity;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zenvolio.app.module.map.service.LocationService;
import com.zenvolio.app.module.map.utils.GpsUtils;
import com.zenvolio.app.module.map.view.CircularProgressDrawable;
import com.zenvolio.app.module.runing.view.DrawLockScreen;
import com.zenvolio.app3029.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.bean.CycRecordInfo;
import com.zenvolio.core.database.handler.DBCycHistoryManager;
import com.zenvolio.core.database.handler.DBCycRecordManager;
import com.zenvolio.core.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as listener for GPS changes, for the end control's circular progress drawable and for the
 * lock screen's unlock gesture; button clicks reach onClick, which dispatches by view id.
 */
public class MainSportRunActivity extends AppBarActivity implements GpsUtils.LocationChangeListener, CircularProgressDrawable.BackListener, DrawLockScreen.UnLockListener {


    private MapView mapView;
    private BaiduMap mBaiduMap;
    private UiSettings mUiSettings;
    private TextView run_time;
    private TextView now_speed;
    private TextView distance;
    private Button start_btn;
    private View buttom_layout;

    private ImageView gps_visible;

    private View mapView_layout;   //线路图的布局
    private final float zoomLevel = 19;//地图缩放级别
    private LatLng currentLocation;
    /**
     * Scratch list for drawableLine: it holds the two ends of one segment and is cleared after
     * each overlay is added.
     */
    private List<LatLng> points = new ArrayList<LatLng>();
    /**
     * The service gets this handler through setBackHandler and posts GpsUtils.MSG_GPS_STATUS and
     * GpsUtils.MSG_RUN_TIME to it.
     */
    private BackHandler mHandler = new BackHandler();
    private float mDirection = 0;
    private LocationService mService;
    /**
     * The order here matters: mGpsUtils is assigned before the status message and endAnimation,
     * because startSport(true) reads mGpsUtils.isStart() and the status case reads
     * mGpsUtils.status.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // 通过Binder获取Service对象
            mService = ((LocationService.LoactionBinder) service).getService();
            mService.setBackHandler(mHandler);
            mGpsUtils = mService.getmGpsUtils();
            mGpsUtils.setLocationListener(MainSportRunActivity.this);
            // Sends an immediate status message so the GPS label is set without waiting for the
            // service to post one.
            mHandler.sendEmptyMessage(GpsUtils.MSG_GPS_STATUS);
            endAnimation();

        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Only the service reference is dropped; mGpsUtils is left as it was.
            mService = null;
        }
    };

    /**
     * 经纬度（GPS部分）
     */

    private GpsUtils mGpsUtils;


    private TextView gps_status_text;

    boolean isFirstLoc = true; // 是否首次定位
    /**
     * One builder is reused for every marker update; its accuracy is fixed at 0 and each use
     * overwrites latitude and longitude, and in refresh and drawablePath also direction.
     */
    private MyLocationData.Builder builder = new MyLocationData.Builder().accuracy(0);
    private MyLocationData locData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs before binding because the connection callback reaches startSport, which
        // touches start_btn, buttom_layout and lockScreen; service connection callbacks are
        // delivered on the main thread after onCreate returns.
        super.onCreate(savedInstanceState);
        setAppBarVisible(false);
        setContentView(R.layout.activity_main_sport_run);
        initView();
        bindLoactionService();
        initVibrator();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void onDestroy() {
        // Teardown stops the vibrator, stops segment drawing and clears overlays; the MapView
        // itself is destroyed by a runnable posted 3000 ms later, while the service is unbound
        // right away.
        super.onDestroy();
        vibrator.cancel();
        isStartLocation = false;
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.clear();
        mapView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mapView.onDestroy();
            }
        }, 3000);
        unbindLoactionService();
    }


    @Override
    public void locationCurrent(LatLng ll) {

    }

    /**
     * Called for each new fix: the marker and route are updated through refresh, then the speed
     * and distance labels are set on the UI thread. getTotalDis is divided by 1000 for display, so
     * 2500 reaches getMainDouble as 2.5.
     */
    @Override
    public void locationNotity() {
        if (mGpsUtils != null) {
            LatLng loc = mGpsUtils.getmLocation();
            if (loc != null) {
                refresh(loc);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    double totalDis = mGpsUtils.getTotalDis() / 1000.0f;
                    now_speed.setText(BaseUtils.getNewDouble(mGpsUtils.getUnitSpeed()));
                    distance.setText(BaseUtils.getMainDouble(totalDis));
                }
            });

        }
    }

    /**
     * A pause reported by the tracker goes through the same pauseSport as the button and adds a
     * one-second vibration.
     */
    @Override
    public void locationPause() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pauseSport();
                startVibrator();
            }
        });
    }

    @Override
    public void locationHistoryNotity() {

    }

    /**
     * A resume reported by the tracker uses startSport(false), which resumes the service rather
     * than starting a new ride.
     */
    @Override
    public void locationStart() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startSport(false);

            }
        });
    }

    @Override
    public void printLog(double dist) {

    }

    /**
     * Called once the service is connected; startSport(true) begins a new ride only if the tracker
     * has not started yet.
     */
    public void endAnimation() {
        startSport(true);
    }


    /**
     * Average speed from total distance and cycling time: 2000 and 720000 give 2000 * 1000 * 3.6 /
     * 720000 = 10, which is km/h when distance is in metres and time in milliseconds. Zero
     * distance returns 0 without dividing.
     */
    public float getAveSpeed() {
        if (mGpsUtils.getTotalDis() > 0) {
            return (mGpsUtils.getTotalDis() * 1000 * 3.6f) / (mGpsUtils.getCyclingTime());
        }
        return 0;
    }

    /**
     * Runs when the end control's progress drawable calls back. A ride under 15 in total distance,
     * for example 14, is dropped: tracking stops, the history is deleted and the screen closes
     * without a record. Longer rides are saved as a record off the main thread.
     */
    @Override
    public void back() {
        if (mGpsUtils.getTotalDis() < 15) {
            stopService();
            DBCycHistoryManager.getInstance().delHistory();
            finish();
        } else {
            showProgress();
            DBCycHistoryManager.getInstance().delHistory();
            // The fastest stored time-to-km is read before the record is built, so the same value
            // goes to the tracker and into the new record.
            long minTimeToKm = DBCycRecordManager.getInstance().getMinTimeToKm();
            mGpsUtils.setMinTime(minTimeToKm);
            // The record id is the ride's start time, which also names its route file.
            recordInfo = new CycRecordInfo(Long.valueOf(mGpsUtils.getFileName()), String.valueOf(BaseApplication.getUserId_2()),
                    BaseApplication.getCurrentUserRole(bindIid).getId(), mGpsUtils.getTotalDis(), mGpsUtils.getMaxSpeed(),
                    getAveSpeed(), mGpsUtils.getCyclingTime(), System.currentTimeMillis(), false, minTimeToKm);
            asyncTask = new AsyncTask<CycRecordInfo, Object, Long>() {
                @Override
                protected Long doInBackground(CycRecordInfo... params) {
                    CycRecordInfo recordInfo = params[0];
                    return DBCycRecordManager.getInstance().saveRecord(recordInfo);
                }

                @Override
                protected void onPostExecute(Long result) {
                    super.onPostExecute(result);
                    // A positive id from saveRecord means the row was stored, and loadRunFile then
                    // stops tracking and opens the route view. Any other result keeps this screen
                    // and shows a save-failed toast.
                    if (result > 0) {
                        loadRunFile();
                    } else {
                        dismissProgress();
                        BaseUtils.showToast(MainSportRunActivity.this, "保存数据失败");
                    }
                }
            };
            // The record is passed as the task's single parameter; doInBackground reads it as
            // params[0].
            BaseUtils.executeAsyncTask(asyncTask, new CycRecordInfo[]{recordInfo});

        }

    }

    /**
     * 停止服务
     */
    private void stopService() {
        // Pauses before stopping; with no connected service both calls are skipped.
        if (mService != null) {
            mService.pausmLoactionService();
            mService.stopLoactionService();
        }

    }

    private CycRecordInfo recordInfo;
    private AsyncTask asyncTask;

    /**
     * The progress dialog is dismissed and tracking is stopped before RunMapActivity is opened
     * with the saved record id under "keyId"; this screen then finishes.
     */
    private void loadRunFile() {
        dismissProgress();
        stopService();
        Intent intent = new Intent(this, RunMapActivity.class);
        intent.putExtra("keyId", recordInfo.getRecordId());
        startActivity(intent);
        finish();
    }

    @Override
    public void unlockBack() {
        // Reverses the lock_img branch of onClick by hiding the lock screen and showing the
        // controls it hid.
        lockScreen.setVisibility(View.GONE);
        start_btn.setVisibility(View.VISIBLE);
        lock_img.setVisibility(View.VISIBLE);
        gps_visible.setVisibility(View.VISIBLE);
        gps_status_text.setVisibility(View.VISIBLE);
    }


    private TextView print_log;

    /**
     * Created with the activity on the main thread, so it uses the main looper and label updates
     * here need no runOnUiThread.
     */
    private class BackHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GpsUtils.MSG_GPS_STATUS: {
                    // GPS信号状态
                    if (mGpsUtils != null) {
                        // VALID shows the strong-signal text, RUNING the no-signal text and
                        // INVALID the weak-signal text; any other status leaves the label
                        // unchanged.
                        if (mGpsUtils.status == GpsUtils.GPS_STATUS.VALID) {
                            gps_status_text.setText("GPS信号强");
                        } else if (mGpsUtils.status == GpsUtils.GPS_STATUS.RUNING) {
                            gps_status_text.setText("无法获取GPS信号");
                        } else if (mGpsUtils.status == GpsUtils.GPS_STATUS.INVALID) {
                            gps_status_text.setText("GPS信号弱");
                        }
                    }
                }

                // This break ends case MSG_GPS_STATUS. It sits outside the block but still applies.
                break;
                case GpsUtils.MSG_RUN_TIME: {
                    // 运动时间
                    if (mGpsUtils != null) {
                        // Shows the tracker's cycling time formatted by getRunTimeFormat; the
                        // pause panel copies this label's text.
                        run_time.setText(BaseUtils.getRunTimeFormat(mGpsUtils.getCyclingTime()));
                    }
                    break;
                }
            }
        }
    }





    private void bindLoactionService() {
        Intent intent = new Intent(this, LocationService.class);
        // BIND_AUTO_CREATE creates LocationService if it is not running, so the connection
        // callback arrives even on a fresh start; BIND_DEBUG_UNBIND keeps debug details about
        // unbind calls.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE | Context.BIND_DEBUG_UNBIND);
    }

    private void unbindLoactionService() {
        // Balances the bind made in onCreate and is called from onDestroy.
        unbindService(mConnection);
    }




    private ImageView lock_img;
    /**
     * setBackground needs API 16, which matches the JELLY_BEAN target annotation on this method.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initView() {
        lock_img = (ImageView)findViewById(R.id.lock_img);
        // The activity itself is the click listener for the controls wired here, in initBaiduMap
        // and in initPauseRecord.
        lock_img.setOnClickListener(this);
        lockScreen = (DrawLockScreen) findViewById(R.id.lock_screen);
        lockScreen.setListener(this);
        run_time = (TextView) findViewById(R.id.run_time);
        now_speed = (TextView) findViewById(R.id.now_speed);
        distance = (TextView) findViewById(R.id.distance);

        start_btn = (Button) findViewById(R.id.start_btn);
        buttom_layout = findViewById(R.id.buttom_layout);
        start_btn.setTextColor(getResources().getColor(R.color.blue));
        // The date strip gets a top-to-bottom gradient from blue to blue_pressed.
        int []colors = new int[]{getResources().getColor(R.color.blue),getResources().getColor(R.color.blue_pressed)};
        GradientDrawable viewGrad= new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,colors);
        findViewById(R.id.view_date).setBackground(viewGrad);
        start_btn.setOnClickListener(this);
        initBaiduMap();
        print_log= (TextView) findViewById(R.id.print_log);
    }

    /**
     * 初始化map
     */
    private void initBaiduMap() {
        gps_visible = (ImageView) findViewById(R.id.gps_visible);
        gps_status_text = (TextView) findViewById(R.id.gps_status_text);
        findViewById(R.id.current_position).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        mapView_layout = findViewById(R.id.mapView_layout);
        gps_visible.setOnClickListener(this);
        mapView = (MapView) findViewById(R.id.mapView);
        // The route map starts hidden; refresh and drawableLine touch the map only while it is
        // visible.
        mapView_layout.setVisibility(View.GONE);
        mBaiduMap = mapView.getMap();
        mUiSettings = mBaiduMap.getUiSettings();
        mBaiduMap.setMyLocationEnabled(true);
        mUiSettings.setOverlookingGesturesEnabled(true);//支持地图倾斜
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.sport_cycle_map_icon_direction);

        // NORMAL mode draws the custom direction marker without moving the camera; the camera is
        // moved explicitly in refresh and onClick.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker));
        View zoomControlsView = null;
        //隐藏百度地图缩放控件
        int childCount = mapView.getChildCount();
        // The zoom buttons are a ZoomControls child of the MapView; only the first one found is
        // hidden, and if none exists nothing changes.
        for (int i = 0; i < childCount; i++) {//遍历百度地图子控件，查找缩放控件
            View child = mapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                zoomControlsView = child;
                break;
            }
        }
        if (zoomControlsView != null) {//不为空，证明找到了缩放控件，直接隐藏就行。
            zoomControlsView.setVisibility(View.GONE);
        }
        initAnimation();//初始化动画
    }


    private CircularProgressDrawable drawable;

    private Animation topInAnimation;
    private Animation topOutAnimation;
    private Animation downInAnimation;
    private Animation downOutAnimation;
    private View fore_buttom_layout;



    /**
     * 初始化暂停记录的控件
     */
    private void initPauseRecord() {
        // Built on the first pause only. Three of the four animations are shortened to 200 ms,
        // while downOutAnimation keeps the duration from its resource.
        topInAnimation = AnimationUtils.loadAnimation(this, R.anim.top_in);
        topInAnimation.setDuration(200);

        topOutAnimation = AnimationUtils.loadAnimation(this, R.anim.out_up);
        topOutAnimation.setDuration(200);

        downInAnimation = AnimationUtils.loadAnimation(this, R.anim.in_down);
        downInAnimation.setDuration(200);

        downOutAnimation = AnimationUtils.loadAnimation(this, R.anim.out_down);

        drawable = new CircularProgressDrawable.Builder()
                .setRingWidth(getResources().getDimensionPixelSize(com.zenvolio.core.R.dimen.avatar_top_padding))
                .setOutlineColor(getResources().getColor(android.R.color.white))
                .setRingColor(getResources().getColor(R.color.white))
                .setCenterColor(getResources().getColor(android.R.color.white))
                .create();
        drawable.setBack(this);

        fore_buttom_layout =findViewById(R.id.fore_buttom_layout);
        findViewById(R.id.fore_buttom_start).setOnClickListener(this);
        ImageView end = (ImageView) findViewById(R.id.fore_buttom_end);
        end.setImageDrawable(drawable);
        // Pressing the end control starts the ring drawable, and lifting, cancelling or moving
        // outside stops it. Returning true consumes every event, so the view keeps receiving the
        // gesture until its release.
        end.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        drawable.start();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_UP:
                        drawable.stop();
                        break;
                }
                return true;
            }
        });
        forecolor = findViewById(R.id.forecolor);
        fore_now_speed = (TextView) findViewById(R.id.fore_now_speed);
        fore_run_time = (TextView) findViewById(R.id.fore_run_time);
    }

    private TextView fore_run_time;
    private TextView fore_now_speed;

    private View forecolor;


    /**
     * Stores the fix as currentLocation, updates the marker when the map is open and idle, then
     * either seeds lastDot or hands the fix to drawableLine.
     */
    private void refresh(final LatLng location) {
        currentLocation = location;
        // 构造定位数据
        if (mapView_layout.getVisibility() == View.VISIBLE && !isAnimation) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    locData = builder.direction(mDirection)
                            .latitude(currentLocation.latitude)
                            .longitude(currentLocation.longitude).build();
                    // 设置定位数据
                    mBaiduMap.setMyLocationData(locData);
                    // 第一次定位时，将地图位置移动到当前位置
                    if (isFirstLoc) {
                        isFirstLoc = false;
                        MapStatusUpdate u = MapStatusUpdateFactory
                                .newLatLng(currentLocation);
                        mBaiduMap.animateMapStatus(u);
                        //延迟缩放到指定级别
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoomLevel);
                                mBaiduMap.animateMapStatus(u);
                            }
                        }, 2000);

                    }
                }
            });
        }
        // With no previous point and no distance yet, the fix only becomes the start of the route;
        // otherwise drawableLine decides whether a segment is drawn.
        if (lastDot == null && mGpsUtils.getTotalDis() == 0) {
            lastDot = currentLocation;
        } else {
            drawableLine(currentLocation);
        }
    }


    private LatLng lastDot;
    private Vibrator vibrator;

    /**
     * Draws one segment from lastDot to the new fix, and only while tracking. lastDot advances
     * even when nothing is drawn, so the next segment starts at this fix; the first fix after a
     * pause, with no lastDot, draws nothing.
     */
    private void drawableLine(final LatLng location) {
        if (isStartLocation) {
            final Double unitDis = mGpsUtils.getUnitDis();
            // A segment needs a previous point, a positive unit distance and the map open and
            // idle. A unit distance over 300 draws it grey instead of red, so 450 gives grey and
            // 120 gives red.
            if (lastDot != null && unitDis != null && unitDis > 0 && mapView_layout.getVisibility() == View.VISIBLE && !isAnimation) {
                points.add(lastDot);
                points.add(location);
                if (unitDis != null) {
                    if (mGpsUtils.getUnitDis() > 300) {
                        // ooPolyline is one shared options object, so colour and width are set
                        // again before each overlay; its initial width 5 is replaced by lineWidth
                        // 8 on every draw.
                        ooPolyline.width(lineWidth).color(getResources().getColor(com.zenvolio.core.R.color.bg_info_grey));
                    } else {
                        ooPolyline.width(lineWidth).color(lineColor);
                    }
                }
                ooPolyline.points(points);
                mBaiduMap.addOverlay(ooPolyline);
                points.clear();
            }
            lastDot = location;
        }
    }

    private int lineColor = Color.RED;
    private PolylineOptions ooPolyline = new PolylineOptions().width(5).color(lineColor);
    private int lineWidth = 8;

    /**
     * Sets the marker to currentLocation, then draws each adjacent pair as its own overlay. A list
     * of four points gives three pairs, and an empty or one-point list gives none, since size() -
     * 1 is -1 or 0. Pairs with a null element are skipped, leaving a gap.
     */
    private void drawablePath(List<LatLng> points) {
        List<LatLng> routePoint = new ArrayList<>();
        if (currentLocation != null) {
            locData = builder.direction(mDirection)
                    .latitude(currentLocation.latitude)
                    .longitude(currentLocation.longitude).build();
            mBaiduMap.setMyLocationData(locData);

        }
        if (points != null) {
            for (int i = 0; i < points.size() - 1; i++) {
                // routePoint is reused and cleared for each pair, so it holds only the current
                // pair.
                routePoint.clear();
                LatLng point = points.get(i);
                LatLng nextPoint = points.get(i + 1);
                if (point != null && nextPoint != null) {
                    routePoint.add(point);
                    routePoint.add(nextPoint);
                } else {
                    continue;
                }
                // segmentDistance is the distance between the two points. Zero-length
                // pairs are skipped, and pairs longer than 300 are drawn grey.
                double segmentDistance = DistanceUtil.getDistance(point, nextPoint);
                if (segmentDistance > 0) {
                    if (segmentDistance > 300) {
                        ooPolyline.width(lineWidth).color(getResources().getColor(com.zenvolio.core.R.color.bg_info_grey));
                    } else {
                        ooPolyline.width(lineWidth).color(lineColor);
                    }
                    ooPolyline.points(routePoint);
                    mBaiduMap.addOverlay(ooPolyline);
                }

            }
        }
    }


    /**
     * 初始化震动
     */
    private void initVibrator() {
        vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
    }

    /**
     * Vibrates for 1000 ms; called when the tracker reports a pause.
     */
    private void startVibrator() {
        vibrator.vibrate(1000);
    }


    private boolean isStartLocation;

    /**
     * Stops segment drawing and clears lastDot so the next segment does not bridge the pause, then
     * pauses the service and swaps the main controls for the pause panel.
     */
    private void pauseSport() {
        isStartLocation = false;
        lastDot = null;
        mHandler.removeMessages(1);
        if (mService != null) {
            mService.pausmLoactionService();
        }
        start_btn.setText("开始");
        lock_img.setVisibility(View.GONE);
        // The pause panel and its animations are created on the first pause and reused afterwards.
        if (fore_buttom_layout == null) {
            initPauseRecord();
        }
        forecolor.setVisibility(View.VISIBLE);
        // The panel shows the time and speed as they stood at the moment of pausing.
        fore_run_time.setText(run_time.getText());
        fore_now_speed.setText(now_speed.getText());
        fore_buttom_layout.setVisibility(View.VISIBLE);
        forecolor.startAnimation(topInAnimation);
        fore_buttom_layout.startAnimation(downInAnimation);
        buttom_layout.setVisibility(View.GONE);
    }


    /**
     * The parameter shadows the field of the same name, and the field is untouched here. True
     * starts a new ride only if the tracker has not started: stored points are removed and the
     * service is started one second later. False resumes the service.
     */
    private void startSport(boolean isFirstLoc) {
        isStartLocation = true;
        if (isFirstLoc) {
            if (!mGpsUtils.isStart()) {
                DBCycRecordManager.getInstance().removeAllPoint();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mService != null) {
                            mService.startLoactionService();
                        }
                    }
                }, 1 * 1000);
            }
        }else{
            if (mService != null) {
                mService.onStartLoactionService();
            }
        }
        start_btn.setText("暂停");
        // forecolor stays null until the first pause builds the panel, so on the initial start
        // there is nothing to hide.
        if (forecolor != null) {
            forecolor.setVisibility(View.GONE);
            forecolor.startAnimation(topOutAnimation);
            fore_buttom_layout.setVisibility(View.GONE);
            fore_buttom_layout.startAnimation(downOutAnimation);
        }
        buttom_layout.setVisibility(View.VISIBLE);
        // lock_img is shown only while the lock screen is hidden.
        if (lockScreen.getVisibility() == View.GONE){
            lock_img.setVisibility(View.VISIBLE);
        }else{
            lock_img.setVisibility(View.GONE);
        }
    }


    private void initAnimation() {
        animationIn = new AnimationSet(true);
        // Scales from 0 to 1 over 300 ms, pivoting at 10% of the width and 8% of the height of the
        // animated view.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.1f, ScaleAnimation.RELATIVE_TO_SELF, 0.08f);
        scaleAnimation.setDuration(300);
        animationIn.addAnimation(scaleAnimation);
        animationIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the open animation ends, the stored points are reloaded and drawn on the
                // UI thread, and isAnimation is released.
                storedPoints.clear();
                storedPoints.addAll(DBCycRecordManager.getInstance().getAllPoints());
                if (mapView_layout.getVisibility() == View.VISIBLE && currentLocation != null) {
                    locData = builder.latitude(currentLocation.latitude).longitude(currentLocation.longitude).build();
                    mBaiduMap.setMyLocationData(locData);
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(currentLocation);
                    mBaiduMap.animateMapStatus(u);
                }
                runOnUiThread(new RouteRunnable(storedPoints));
                isAnimation = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        animationOut = new AnimationSet(true);
        // Mirror of animationIn, scaling from 1 to 0 with the same pivot and duration.
        ScaleAnimation scaleAnimation1 = new ScaleAnimation(1, 0, 1, 0, ScaleAnimation.RELATIVE_TO_SELF, 0.1f, ScaleAnimation.RELATIVE_TO_SELF, 0.08f);
        scaleAnimation1.setDuration(300);
        animationOut.addAnimation(scaleAnimation1);
    }

    private AnimationSet animationIn;
    private AnimationSet animationOut;

    /**
     * Points loaded from DBCycRecordManager for a full redraw; they are reloaded from scratch each
     * time the map opens.
     */
    List<LatLng> storedPoints = new ArrayList<>();

    private boolean outAnimation;
    /**
     * While set, isAnimation blocks marker updates, segment drawing and reopening the map;
     * onAnimationEnd clears it.
     */
    private boolean isAnimation;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The start button toggles: while tracking it pauses, and otherwise it resumes with
        // startSport(false).
        if (v.getId() == R.id.start_btn) {
            if (isStartLocation) {
                pauseSport();
                // After a pause with some distance, a point with a null location and zero time is
                // stored and written to the tracker. If getAllPoints returns it as null,
                // drawablePath skips the pairs around it and splits the route there.
                if (mGpsUtils.getTotalDis() > 0) {
                    DBCycRecordManager.getInstance().addPoint(null, 0L);
                    mGpsUtils.writePointer(0.0, 0.0, 0L);
                }
            } else {
                startSport(false);
            }
        }else if(v.getId() == R.id.gps_visible) {
            // Opening the map reloads every stored point and redraws the full route on the UI
            // thread, where the live segments are drawn too. storedPoints is shared with the
            // animation path.
            if (mapView_layout.getVisibility() == View.GONE && !isAnimation) {
                mapView_layout.setVisibility(View.VISIBLE);
                storedPoints.clear();
                storedPoints.addAll(DBCycRecordManager.getInstance().getAllPoints());
                if (mapView_layout.getVisibility() == View.VISIBLE && currentLocation != null) {
                    locData = builder.latitude(currentLocation.latitude).longitude(currentLocation.longitude).build();
                    mBaiduMap.setMyLocationData(locData);
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(currentLocation);
                    mBaiduMap.animateMapStatus(u);
                }
                runOnUiThread(new RouteRunnable(storedPoints));
            }
        } else if (v.getId() == R.id.cancel) {
            // Closing the map clears every overlay, so reopening it redraws the route from the
            // stored points.
            if (mapView_layout.getVisibility() == View.VISIBLE && !outAnimation) {
                mBaiduMap.clear();
                mapView_layout.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.current_position) {
            // Recentres the camera on the last fix; does nothing before the first fix or while the
            // map is hidden.
            if (mapView_layout.getVisibility() == View.VISIBLE && currentLocation != null) {
                locData = builder.latitude(currentLocation.latitude).longitude(currentLocation.longitude).build();
                mBaiduMap.setMyLocationData(locData);
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(currentLocation);
                mBaiduMap.animateMapStatus(u);
            }
        } else if (v.getId() == R.id.fore_buttom_start) {
            // The pause panel's start control resumes only when not already tracking.
            if (!isStartLocation) {
                startSport(false);
            }
        }else if(v.getId() == R.id.lock_img){
            // Locking hides the start button, the lock icon and the GPS controls; unlockBack shows
            // them again.
            if (lockScreen.getVisibility() == View.GONE){
                lockScreen.setVisibility(View.VISIBLE);
                start_btn.setVisibility(View.GONE);
                lock_img.setVisibility(View.GONE);
                gps_visible.setVisibility(View.GONE);
                gps_status_text.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps the list it is given rather than a copy, so it draws whatever storedPoints holds when
     * run executes.
     */
    private class RouteRunnable implements Runnable {

        private List<LatLng> points;

        public RouteRunnable(List<LatLng> points) {
            this.points = points;
        }

        @Override
        public void run() {
            drawablePath(points);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called and the branch is empty, so the back key never leaves
        // this screen.
        if (lockScreen.getVisibility() == View.GONE){

        }
    }

    private DrawLockScreen lockScreen;

}

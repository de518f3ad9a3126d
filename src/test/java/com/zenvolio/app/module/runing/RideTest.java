/*
 * Covers a ride from start to save: the GPS prompt, the countdown, the live ride screen with
 * manual and automatic pause, ending by holding, the screen lock, the route map overlay, and
 * reopening a ride that is still going. host, idle, fix and text are static helpers that the other
 * tests in this package share. fix feeds a GPS location through the shadow LocationManager, and
 * idle advances the main looper's clock so that timers, the countdown and the ride clock move in
 * step with the test. Each test reads the LocationService created by host through getmGpsUtils to
 * see whether a ride is started, its status and its file name.
 */
package com.zenvolio.app.module.runing;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.app.module.map.service.LocationService;
import com.zenvolio.app.module.map.utils.GpsUtils;
import com.zenvolio.app.module.runing.activity.AllCyclingRecordActivity;
import com.zenvolio.app.module.runing.activity.CountdownActivity;
import com.zenvolio.app.module.runing.activity.CyclingRecordActivity;
import com.zenvolio.app.module.runing.activity.GpsStatusActivity;
import com.zenvolio.app.module.runing.activity.MainSportRunActivity;
import com.zenvolio.app.module.runing.activity.RunMapActivity;
import com.zenvolio.app3029.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.database.bean.CycRecordInfo;
import com.zenvolio.core.database.handler.DBCycRecordManager;
import com.zenvolio.test.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RideTest extends ServerTest {

    private Application app;
    /**
     * This is the service that host creates and binds; the tests read its GpsUtils.
     */
    private LocationService service;

    @Before
    public void setUp() throws Exception {
        signIn("13800000001", "123456");
        app = RuntimeEnvironment.getApplication();
        service = host();
    }

    /** The host's part for a signed-in test: GPS allowed and on, the service bound when asked. */
    static LocationService host() {
        Application app = RuntimeEnvironment.getApplication();
        // Drains every intent already recorded, so the next getNextStartedActivity returns only
        // what the test itself starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        // Fine location permission is granted and the GPS provider is enabled, so the location
        // code has a provider to listen to.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The service is created directly, and its binder is registered so that any bindService
        // for LocationService connects to this same instance.
        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class),
                service.onBind(null));
        return service;
    }

    /**
     * Runs the main-looper tasks that fall due within the given milliseconds and advances the
     * looper's clock by that much.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Builds a GPS fix with 5 m accuracy and the current wall-clock and elapsed times, and
     * delivers it to listeners through the shadow LocationManager. It then idles 1 ms so the fix
     * is handled before the test goes on.
     */
    static void fix(double lat, double lng, float speed) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setSpeed(speed);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Application.LOCATION_SERVICE))
                .simulateLocation(l);
        idle(1);
    }

    /**
     * Both overloads read a TextView's text by id; the activity overload searches the whole
     * window.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Building the ride screen starts recording, and after 1100 ms the service's GpsUtils must
     * report that it has started.
     */
    private MainSportRunActivity startRide() {
        MainSportRunActivity run = Robolectric.buildActivity(MainSportRunActivity.class).setup().get();
        idle(1100);
        assertTrue(service.getmGpsUtils().isStart());
        return run;
    }

    /**
     * Only ACTION_DOWN is sent, so holding for 2000 ms completes the long press that ends the
     * ride.
     */
    private void holdEnd(MainSportRunActivity run) {
        run.findViewById(R.id.fore_buttom_end).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(2000);
    }

    @Test
    public void weakGpsPromptsAndGoesOnToTheCountdown() {
        CyclingRecordActivity home = Robolectric.buildActivity(CyclingRecordActivity.class).setup().get();
        idle(600);
        // With no fix yet, the start button opens the GPS prompt.
        home.findViewById(R.id.run_start).performClick();
        assertEquals(GpsStatusActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // One fix makes the status VALID, and the start button then goes straight to the
        // countdown.
        fix(39.9, 116.4, 0);
        assertEquals(GpsUtils.GPS_STATUS.VALID, service.getmGpsUtils().status);
        home.findViewById(R.id.run_start).performClick();
        assertEquals(CountdownActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        GpsStatusActivity prompt = Robolectric.buildActivity(GpsStatusActivity.class).setup().get();
        // The prompt's go button also leads on to the countdown and closes the prompt.
        prompt.findViewById(R.id.go_btn).performClick();
        assertEquals(CountdownActivity.class.getName(), shadowOf(prompt).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void countdownShowsThreeTwoOneThenOpensTheRide() {
        CountdownActivity countdown = Robolectric.buildActivity(CountdownActivity.class).setup().get();
        android.widget.ViewFlipper flipper = countdown.findViewById(R.id.scroll_View);
        assertEquals("3", text(flipper.getCurrentView(), R.id.cutdown_digit));
        // After 2600 ms the flipper shows 1. One more second ends the countdown, opens the ride
        // screen and finishes the countdown activity.
        idle(2600);
        assertEquals("1", text(flipper.getCurrentView(), R.id.cutdown_digit));
        idle(1000);
        assertEquals(MainSportRunActivity.class.getName(), shadowOf(countdown).getNextStartedActivity().getComponent().getClassName());
        assertTrue(countdown.isFinishing());
    }

    @Test
    public void rideShowsDistanceSpeedAndTimeAndPauses() {
        MainSportRunActivity run = startRide();
        fix(39.9, 116.4, 5);
        idle(10000);
        // 0.0009 degrees of latitude is about 100 m, shown as 0.10 km. A speed of 5 m/s is shown
        // as 18.0 km/h (5 × 3.6), and the 10 s idled gives 00:00:10.
        fix(39.9009, 116.4, 5);
        assertEquals("0.10", text(run, R.id.distance));
        assertEquals("18.0", text(run, R.id.now_speed));
        assertEquals("00:00:10", text(run, R.id.run_time));
        assertEquals("GPS信号强", text(run, R.id.gps_status_text));

        // Pausing by hand shows the lower layout and changes the button's text.
        run.findViewById(R.id.start_btn).performClick();
        assertEquals("开始", text(run, R.id.start_btn));
        assertEquals(View.VISIBLE, run.findViewById(R.id.fore_buttom_layout).getVisibility());
        // While the ride is paused, the clock stays at 00:00:10, and the fix about 1 km further on
        // leaves the distance at 0.10.
        idle(5000);
        fix(39.9100, 116.4, 5);
        assertEquals("0.10", text(run, R.id.distance));
        assertEquals("00:00:10", text(run, R.id.fore_run_time));

        // After the resume, 1 s plus 2 s is added to the 10 s, giving 00:00:13. Only one more 100
        // m step counts, which makes the distance 0.20.
        run.findViewById(R.id.fore_buttom_start).performClick();
        assertEquals("暂停", text(run, R.id.start_btn));
        idle(1000);
        fix(39.9109, 116.4, 5);
        idle(2000);
        fix(39.9118, 116.4, 5);
        assertEquals("0.20", text(run, R.id.distance));
        assertEquals("00:00:13", text(run, R.id.run_time));
    }

    @Test
    public void standingStillPausesTheRideAndMovingResumesIt() {
        MainSportRunActivity run = startRide();
        // Twelve fixes at speed 0, one second apart, leave the button with the same text as a
        // manual pause.
        for (int i = 0; i < 12; i++) {
            fix(39.9, 116.4, 0);
            idle(1000);
        }
        assertEquals("开始", text(run, R.id.start_btn));
        // A single moving fix is enough to resume the ride.
        fix(39.9001, 116.4, 5);
        assertEquals("暂停", text(run, R.id.start_btn));
    }

    @Test
    public void rideOfFifteenMetresIsSavedAndItsDetailOpens() throws Exception {
        MainSportRunActivity run = startRide();
        // The file name of the ride in progress serves as its id: it is the record key, the route
        // file name and the keyId extra.
        long id = service.getmGpsUtils().getFileName();
        fix(39.9, 116.4, 5);
        idle(60000);
        // 0.0018 degrees is about 200 m, covered over the 60 s idled.
        fix(39.9018, 116.4, 5);
        // As in each end test, the ride is paused before it is ended.
        run.findViewById(R.id.start_btn).performClick();
        holdEnd(run);
        final MainSportRunActivity r = run;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return r.isFinishing();
            }
        });
        Intent detail = shadowOf(run).getNextStartedActivity();
        assertEquals(RunMapActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getLongExtra("keyId", -1));
        assertFalse(service.getmGpsUtils().isStart());
        // Ending resets the file name to 0 and stops GpsUtils.
        assertEquals(0, service.getmGpsUtils().getFileName());
        CycRecordInfo saved = DBCycRecordManager.getInstance().queryRecord(id);
        // The saved distance is within 1 m of 200, the ride is not yet uploaded, and the route
        // file is kept.
        assertEquals(200, saved.getTDist(), 1);
        assertFalse(saved.getUpLoad());
        assertTrue(new File(FileSaveDir.ROUTE_TEMP + id).exists());

        final RunMapActivity map = Robolectric.buildActivity(RunMapActivity.class, detail).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(map, R.id.dist_result).length() > 0;
            }
        });
        // The detail screen shows 0.2 km and the 60 s that were idled.
        assertEquals("0.2", text(map, R.id.dist_result));
        assertEquals("00:01:00", text(map, R.id.time_result));
        // The two fixes, and the break the pause leaves in the route.
        assertEquals(3, DBCycRecordManager.getInstance().getAllPoints().size());
        // Back from a ride that was just saved opens the record list.
        map.findViewById(R.id.back).performClick();
        assertEquals(AllCyclingRecordActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rideUnderFifteenMetresIsDiscarded() throws Exception {
        MainSportRunActivity run = startRide();
        long id = service.getmGpsUtils().getFileName();
        fix(39.9, 116.4, 1);
        idle(1000);
        // 0.00005 degrees is about 5.6 m, so the ride ends with no detail screen and no saved
        // record.
        fix(39.90005, 116.4, 1);
        run.findViewById(R.id.start_btn).performClick();
        holdEnd(run);
        assertTrue(run.isFinishing());
        assertNull(shadowOf(run).getNextStartedActivity());
        assertNull(DBCycRecordManager.getInstance().queryRecord(id));
        assertFalse(service.getmGpsUtils().isStart());
    }

    @Test
    public void letGoOfTheEndRingKeepsTheRide() {
        MainSportRunActivity run = startRide();
        fix(39.9, 116.4, 5);
        idle(1000);
        fix(39.9018, 116.4, 5);
        run.findViewById(R.id.start_btn).performClick();
        View end = run.findViewById(R.id.fore_buttom_end);
        // The press is released after 700 ms, before the hold completes, and the idle runs well
        // past 2000 ms; the ride must keep going.
        end.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(700);
        end.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle(2000);
        assertFalse(run.isFinishing());
        assertTrue(service.getmGpsUtils().isStart());
    }

    @Test
    public void lockedScreenHidesTheControlsUntilSlidOpen() {
        MainSportRunActivity run = startRide();
        run.findViewById(R.id.lock_img).performClick();
        idle(100);
        View lock = run.findViewById(R.id.lock_screen);
        assertEquals(View.VISIBLE, lock.getVisibility());
        assertEquals(View.GONE, run.findViewById(R.id.start_btn).getVisibility());
        // A 10 px slide leaves the lock on. A 290 px slide, from x 10 to x 300, lifts the lock and
        // brings the controls back.
        lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 20, 10, 0));
        lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, 10, 0));
        assertEquals(View.VISIBLE, lock.getVisibility());
        lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 300, 10, 0));
        lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 10, 0));
        assertEquals(View.GONE, lock.getVisibility());
        assertEquals(View.VISIBLE, run.findViewById(R.id.start_btn).getVisibility());
    }

    @Test
    public void routeMapOpensOverTheRideAndCloses() {
        MainSportRunActivity run = startRide();
        fix(39.9, 116.4, 5);
        // The route map opens as a layout over the ride screen, and cancel hides it again.
        run.findViewById(R.id.gps_visible).performClick();
        assertEquals(View.VISIBLE, run.findViewById(R.id.mapView_layout).getVisibility());
        run.findViewById(R.id.cancel).performClick();
        assertEquals(View.GONE, run.findViewById(R.id.mapView_layout).getVisibility());

        // The separate path activity also closes when cancel is pressed.
        com.zenvolio.app.module.runing.activity.MapPathActivity path =
                Robolectric.setupActivity(com.zenvolio.app.module.runing.activity.MapPathActivity.class);
        path.findViewById(R.id.cancel).performClick();
        assertTrue(path.isFinishing());
    }

    @Test
    public void homeReopensARideStillGoing() {
        // With GpsUtils already started, opening the home forwards straight to the ride screen.
        service.getmGpsUtils().start();
        CyclingRecordActivity home = Robolectric.buildActivity(CyclingRecordActivity.class).setup().get();
        idle(600);
        assertEquals(MainSportRunActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Turns GPS fixes into ride figures. requestLocation subscribes once, and each fix updates the
 * status and the converted current position. Only while a ride is started and not paused does a
 * fix add distance, speed and a track point. start, resume, pause and stop drive the ride's state
 * through isStart and isPause, banking riding time on every pause. tickHandler posts a one-second
 * tick while riding, and backHandler, if set, receives the status and run-time messages.
 */
package com.zenvolio.app.module.map.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.database.handler.DBCycRecordManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Follows the phone's GPS and keeps the state of one ride: distance (m), speeds (km/h), riding
 * time (ms, pauses left out) and the GPS status. While riding, each fix is added to
 * DBCycRecordManager's track and written to the ride's route file FileSaveDir.ROUTE_TEMP +
 * getFileName() as a line "lat,lng,interval". Standing still for STILL_TIME pauses the ride by
 * itself, and moving again resumes it.
 */
public class GpsUtils implements LocationListener {

    public interface LocationChangeListener {
        void locationCurrent(LatLng ll);

        void locationNotity();

        void locationPause();

        void locationHistoryNotity();

        void locationStart();

        void printLog(double dist);
    }

    public enum GPS_STATUS {
        VALID, RUNING, INVALID
    }

    /**
     * Message codes sent to backHandler: status changes and the one-second riding tick.
     */
    public static final int MSG_GPS_STATUS = 4353;
    public static final int MSG_RUN_TIME = 4354;
    /** A fix less accurate than this (m) counts as a weak signal. */
    private static final float WEAK_ACCURACY = 50;
    /** Below this speed (km/h) the rider stands still; at or above it the rider moves. */
    private static final double STILL_SPEED = 2;
    /**
     * Milliseconds the speed must stay under STILL_SPEED before the listener is asked to pause: 10
     * s.
     */
    private static final long STILL_TIME = 10000;

    public GPS_STATUS status = GPS_STATUS.RUNING;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler tickHandler = new Handler(Looper.getMainLooper());
    /**
     * Converts raw fixes from COMMON coordinates into the map SDK's coordinates before they are
     * shown or stored.
     */
    private final CoordinateConverter converter = new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON);
    private Handler backHandler;
    private LocationChangeListener listener;

    private LatLng mLocation;
    private LatLng lastPoint;
    private long lastPointTime;
    private boolean isStart;
    private boolean isPause;
    private boolean autoPaused;
    private long stillSince;
    private long fileName;
    private float totalDis;
    private float maxSpeed;
    private double unitSpeed;
    private Double unitDis;
    private long cyclingTime;
    private long segmentStart;
    private long minTime;

    /**
     * Runs on the main looper; each run reports and schedules the next one a second later, until
     * pause or release removes it.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            send(MSG_RUN_TIME);
            tickHandler.postDelayed(this, 1000);
        }
    };

    public GpsUtils(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Starts listening to the GPS; the status follows from then on. */
    public void requestLocation() {
        try {
            // Uses a 1000 ms minimum interval and a 0 m minimum distance, delivered on the main
            // looper. If the request throws, the status is set to RUNING.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            setStatus(GPS_STATUS.RUNING);
        }
    }

    public void release() {
        locationManager.removeUpdates(this);
        tickHandler.removeCallbacks(tick);
    }

    public void setHandler(Handler handler) {
        backHandler = handler;
    }

    public void setLocationListener(LocationChangeListener listener) {
        this.listener = listener;
    }

    /** A new ride: its file is named by its start time. */
    public void start() {
        fileName = System.currentTimeMillis();
        totalDis = 0;
        maxSpeed = 0;
        unitSpeed = 0;
        unitDis = null;
        cyclingTime = 0;
        minTime = 0;
        isStart = true;
        // Marked paused so that resume(), which acts only on a paused ride, runs and opens the
        // first segment.
        isPause = true;
        resume();
    }

    public void resume() {
        if (!isStart || !isPause) {
            return;
        }
        isPause = false;
        autoPaused = false;
        stillSince = 0;
        // Forgetting the last point keeps the ground covered while paused out of the distance: the
        // first fix after resuming has an interval and a distance of 0.
        lastPoint = null;
        segmentStart = SystemClock.elapsedRealtime();
        // Removes any pending tick before posting, so two ticks never run side by side.
        tickHandler.removeCallbacks(tick);
        tickHandler.post(tick);
    }

    public void pause() {
        if (!isStart || isPause) {
            return;
        }
        // Banks the segment before isPause flips, because getCyclingTime adds the running segment
        // only while not paused.
        cyclingTime = getCyclingTime();
        isPause = true;
        tickHandler.removeCallbacks(tick);
    }

    /** Ends the ride; its figures stay readable until the next start. */
    public void stop() {
        pause();
        // pause() first banks the time; setting fileName to 0 then makes writePointer skip writes
        // until the next start.
        isStart = false;
        fileName = 0;
    }

    public boolean isStart() {
        return isStart;
    }

    public long getFileName() {
        return fileName;
    }

    public LatLng getmLocation() {
        return mLocation;
    }

    public float getTotalDis() {
        return totalDis;
    }

    public double getUnitSpeed() {
        return unitSpeed;
    }

    public Double getUnitDis() {
        return unitDis;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public long getCyclingTime() {
        // For example, 60000 ms banked and a segment begun 5000 ms ago give 65000 ms.
        return isStart && !isPause ? cyclingTime + SystemClock.elapsedRealtime() - segmentStart : cyclingTime;
    }

    public void setMinTime(long minTime) {
        this.minTime = minTime;
    }

    /** Appends one line "lat,lng,interval" to the ride's route file. */
    public void writePointer(double lat, double lng, long interval) {
        if (fileName <= 0) {
            return;
        }
        // The file is opened in append mode for each point and closed at once. Raw GPS latitude
        // and longitude are written here, while DBCycRecordManager's track gets the converted
        // point.
        File file = new File(FileSaveDir.ROUTE_TEMP + fileName);
        file.getParentFile().mkdirs();
        try {
            FileWriter writer = new FileWriter(file, true);
            writer.write(lat + "," + lng + "," + interval + "\n");
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // For example, an accuracy of 80 m gives INVALID, while 20 m, or no accuracy at all, gives
        // VALID.
        setStatus(location.hasAccuracy() && location.getAccuracy() > WEAK_ACCURACY ? GPS_STATUS.INVALID : GPS_STATUS.VALID);
        mLocation = converter.coord(new LatLng(location.getLatitude(), location.getLongitude())).convert();
        long now = SystemClock.elapsedRealtime();
        if (listener != null) {
            listener.locationCurrent(mLocation);
        }
        if (!isStart) {
            return;
        }
        if (isPause) {
            // While paused, only an automatic pause watches for movement: a speed of 2 km/h or
            // more (about 0.56 m/s) asks the listener to start again.
            if (autoPaused && location.hasSpeed() && location.getSpeed() * 3.6 >= STILL_SPEED && listener != null) {
                listener.locationStart();
            }
            return;
        }
        long interval = lastPoint == null ? 0 : now - lastPointTime;
        double dist = lastPoint == null ? 0 : DistanceUtil.getDistance(lastPoint, mLocation);
        // Speed is in km/h: the GPS speed in m/s times 3.6, or else metres per millisecond times
        // 3600. For example, 10 m in 2000 ms gives 18 km/h.
        unitSpeed = location.hasSpeed() ? location.getSpeed() * 3.6 : interval > 0 ? dist / interval * 3600 : 0;
        if (lastPoint != null) {
            unitDis = dist;
            totalDis += dist;
        }
        maxSpeed = Math.max(maxSpeed, (float) unitSpeed);
        lastPoint = mLocation;
        lastPointTime = now;
        DBCycRecordManager.getInstance().addPoint(mLocation, interval);
        writePointer(location.getLatitude(), location.getLongitude(), interval);
        if (listener != null) {
            listener.locationNotity();
        }
        // stillSince marks the first slow fix. Once slow fixes span 10 s, the ride is flagged
        // autoPaused and the listener is told. Any fix at 2 km/h or more restarts the count.
        if (unitSpeed < STILL_SPEED) {
            if (stillSince == 0) {
                stillSince = now;
            } else if (now - stillSince >= STILL_TIME && listener != null) {
                autoPaused = true;
                listener.locationPause();
            }
        } else {
            stillSince = 0;
        }
    }

    private void setStatus(GPS_STATUS s) {
        // Sends only on a change, so repeated fixes of the same quality send nothing.
        if (status != s) {
            status = s;
            send(MSG_GPS_STATUS);
        }
    }

    private void send(int what) {
        if (backHandler != null) {
            backHandler.sendEmptyMessage(what);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
        setStatus(GPS_STATUS.RUNING);
    }
}

/*
 * Owns the one GpsUtils of the service and forwards ride commands to it. Creating the service
 * builds GpsUtils and starts listening to the GPS at once, whether it was started or bound;
 * destroying it releases the GPS. Bound clients get the service object itself from the binder and
 * call its instance methods directly.
 */
package com.zenvolio.app.module.map.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.zenvolio.app.module.map.utils.GpsUtils;

/**
 * Keeps the GPS and the ride (GpsUtils) alive while the cycling screens come and go; they reach it
 * through its binder.
 */
public class LocationService extends Service {

    private final LoactionBinder binder = new LoactionBinder();
    private GpsUtils mGpsUtils;

    public class LoactionBinder extends Binder {
        public LocationService getService() {
            return LocationService.this;
        }
    }

    /**
     * These static helpers start and stop the Android service; the instance methods of the same
     * name below only start and stop the ride.
     */
    public static void startLoactionService(Context context) {
        context.startService(new Intent(context, LocationService.class));
    }

    public static void stopLoactionService(Context context) {
        context.stopService(new Intent(context, LocationService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mGpsUtils = new GpsUtils(this);
        mGpsUtils.requestLocation();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        mGpsUtils.release();
        super.onDestroy();
    }

    /**
     * This handler receives GpsUtils' MSG_GPS_STATUS and MSG_RUN_TIME messages.
     */
    public void setBackHandler(Handler handler) {
        mGpsUtils.setHandler(handler);
    }

    public GpsUtils getmGpsUtils() {
        return mGpsUtils;
    }

    public void startLoactionService() {
        mGpsUtils.start();
    }

    public void onStartLoactionService() {
        mGpsUtils.resume();
    }

    public void pausmLoactionService() {
        mGpsUtils.pause();
    }

    public void stopLoactionService() {
        mGpsUtils.stop();
    }
}

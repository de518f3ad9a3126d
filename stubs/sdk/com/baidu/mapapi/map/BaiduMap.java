// Stand-in for the Baidu map SDK's BaiduMap: keeps the overlays, the status and the location it is given, draws nothing, and
// reports itself loaded at once.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<PolylineOptions> overlays = new ArrayList<PolylineOptions>();
    private boolean myLocationEnabled;
    private MyLocationConfiguration configuration;
    private MyLocationData locationData;
    private LatLng center;
    private float zoom = 12;

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        this.configuration = configuration;
    }

    public synchronized void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public synchronized void animateMapStatus(MapStatusUpdate update) {
        if (update.target != null) {
            center = update.target;
        }
        if (update.zoom != null) {
            zoom = update.zoom;
        }
    }

    /** Keeps a copy, as callers reuse one options object for every line. */
    public synchronized void addOverlay(PolylineOptions options) {
        overlays.add(new PolylineOptions().width(options.width).color(options.color).points(options.points));
    }

    public synchronized void clear() {
        overlays.clear();
    }

    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }
}

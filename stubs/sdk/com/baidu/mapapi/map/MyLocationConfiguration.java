// Stand-in for the Baidu map SDK's MyLocationConfiguration: how the own position is shown.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL, FOLLOWING, COMPASS
    }

    final LocationMode mode;
    final boolean direction;
    final BitmapDescriptor marker;

    public MyLocationConfiguration(LocationMode mode, boolean direction, BitmapDescriptor marker) {
        this.mode = mode;
        this.direction = direction;
        this.marker = marker;
    }
}

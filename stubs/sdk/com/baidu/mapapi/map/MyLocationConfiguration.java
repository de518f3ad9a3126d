// Stand-in for the Baidu map SDK's MyLocationConfiguration: how the own position is shown.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL, FOLLOWING, COMPASS
    }

    public MyLocationConfiguration(LocationMode mode, boolean direction, BitmapDescriptor marker) {
    }
}

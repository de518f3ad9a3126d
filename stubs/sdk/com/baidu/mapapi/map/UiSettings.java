// Stand-in for the Baidu map SDK's UiSettings: keeps the gesture and compass switches.
package com.baidu.mapapi.map;

public class UiSettings {
    private boolean compass;
    private boolean rotate;
    private boolean overlooking;

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotate = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlooking = enabled;
    }
}

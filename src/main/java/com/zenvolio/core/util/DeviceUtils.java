/*
 * Converts between dp and pixels, and reads the screen size, from the application's display
 * metrics.
 */
package com.zenvolio.core.util;

import com.zenvolio.core.BaseApplication;

public class DeviceUtils {

    public static int dip2px(float dp) {
        // Adding 0.5 before truncation rounds positive values to nearest: 10.4 dp at density 1.5
        // is 15.6, which becomes 16.
        return (int) (dp * BaseApplication.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return BaseApplication.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return BaseApplication.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int px2dip(float px) {
        return (int) (px / BaseApplication.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}

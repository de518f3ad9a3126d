package com.zenvolio.app.util.common;

public class DeviceUtils {

    public static int getScreenWidth() {
        return com.zenvolio.core.util.DeviceUtils.getScreenWidth();
    }

    public static int getScreenHeight() {
        return com.zenvolio.core.util.DeviceUtils.getScreenHeight();
    }
}

/*
 * Gives app code the core device helpers under this package's name.
 */
package com.zenvolio.app.util.common;

public class DeviceUtils extends com.zenvolio.core.util.DeviceUtils {
}

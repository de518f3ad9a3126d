package com.zenvolio.app.util.common;

/**
 * The app's name for the shared Gson helpers.
 */
public class MyGsonUtils extends com.zenvolio.core.util.MyGsonUtils {
}

package com.zenvolio.core.util.index;

/**
 * Knows the app's home screen, so core code can return to it.
 */
public class IndexManager {

    private static Class indexActivity;

    public static void setIndexActivity(Class clazz) {
        indexActivity = clazz;
    }
}

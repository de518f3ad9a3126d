package com.zenvolio.core.util.index;

import android.content.Context;
import android.content.Intent;

/**
 * Knows the app's home screen, so core code can return to it.
 */
public class IndexManager {

    private static Class indexActivity;

    public static void setIndexActivity(Class clazz) {
        indexActivity = clazz;
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, indexActivity);
    }
}

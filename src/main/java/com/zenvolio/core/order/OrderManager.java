/*
 * Holds the order-confirmation Activity class registered at run time and builds intents that open
 * it; setOrderConfirmActivity must run before newIntent.
 */
package com.zenvolio.core.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OrderManager {

    private static Class<? extends Activity> clazz;

    public static Class<? extends Activity> getClazz() {
        return clazz;
    }

    public static void setOrderConfirmActivity(Class<? extends Activity> clazz) {
        OrderManager.clazz = clazz;
    }

    public static Intent newIntent(Context context, String extra) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("keys", extra);
        // Every intent carries the caller's string under "keys" and the fixed type 11.
        intent.putExtra("type", 11);
        return intent;
    }
}

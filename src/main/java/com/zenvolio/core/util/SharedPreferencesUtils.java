package com.zenvolio.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvolio.core.BaseApplication;

public class SharedPreferencesUtils {

    private static SharedPreferences get() {
        return BaseApplication.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = get().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return get().getBoolean(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return get().getString(key, defValue);
    }
}

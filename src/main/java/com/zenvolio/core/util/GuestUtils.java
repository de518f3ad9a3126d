package com.zenvolio.core.util;

import android.content.Context;

import com.zenvolio.core.BaseApplication;

/**
 * Without a session the user is a guest; an action that needs an account sends a guest to sign
 * in.
 */
public class GuestUtils {

    public static boolean isGuest() {
        return BaseApplication.getAccessToken() == null;
    }

    /**
     * Returns true, and opens the sign-in screen, when the user is a guest; callers go on only
     * when it returns false.
     */
    public static boolean checkLogin(Context context) {
        if (isGuest()) {
            ((BaseApplication) context.getApplicationContext()).logout(context, true);
            return true;
        }
        return false;
    }
}

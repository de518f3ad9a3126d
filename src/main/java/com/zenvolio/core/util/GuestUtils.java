package com.zenvolio.core.util;

import android.content.Context;

import com.zenvolio.core.BaseApplication;

/**
 * Without a session, or with the guest session the server gave, the user is a guest; an action
 * that needs an account sends a guest to sign in.
 */
public class GuestUtils {

    public static boolean isGuest() {
        String token = BaseApplication.getAccessToken();
        return token == null || token.equals(BaseApplication.getGuestToken());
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

    private static GuestUtils instance;
    private final java.util.List<Object[]> h5Pages = new java.util.ArrayList<Object[]>();

    public static GuestUtils getInstance() {
        if (instance == null) {
            instance = new GuestUtils();
        }
        return instance;
    }

    /** Remembers a page the guest opened, by its type and its object. */
    public void addH5Page(int type, Object page) {
        h5Pages.add(new Object[]{type, page});
    }

    public void clear() {
        h5Pages.clear();
    }
}

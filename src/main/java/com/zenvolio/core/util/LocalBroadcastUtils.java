package com.zenvolio.core.util;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.zenvolio.core.BaseApplication;

public class LocalBroadcastUtils {

    public static final String ACTION_ME_PAGE_DATA_CHANGED = "com.zenvolio.action.ME_PAGE_DATA_CHANGED";

    public static void notifyMePageDataChanged() {
        LocalBroadcastManager.getInstance(BaseApplication.getContext())
                .sendBroadcast(new Intent(ACTION_ME_PAGE_DATA_CHANGED));
    }

    public static final String ACTION_SLIDING_MENU_LEFT_PAGE_JOIN_IN = "com.zenvolio.action.SLIDING_MENU_LEFT_PAGE_JOIN_IN";

    public static void notifySlidingMenuLeftPageJoinIn() {
        LocalBroadcastManager.getInstance(BaseApplication.getContext())
                .sendBroadcast(new Intent(ACTION_SLIDING_MENU_LEFT_PAGE_JOIN_IN));
    }
}

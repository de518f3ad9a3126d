/*
 * Reports whether an active network exists and is connected, asking ConnectivityManager through
 * the application context; with no active network it answers false.
 */
package com.zenvolio.core.receiver;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenvolio.core.BaseApplication;

public class NetworkReceiver {

    public static boolean isNetConnected() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

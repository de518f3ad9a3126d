package com.zenvolio.core.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.zenvolio.core.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BaseUtils {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    @SafeVarargs
    public static <P> void executeAsyncTask(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    public static DisplayMetrics getScreenInfo(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    public static String getWeixinAppkey(Context context) {
        return context.getString(R.string.weixin_key);
    }

    /**
     * Asks the image server for a copy scaled to the given size in dp.
     */
    public static String transformImageUrl(String url, float widthDp, float heightDp) {
        if (TextUtils.isEmpty(url) || url.contains("?")) {
            return url;
        }
        return url + "?x-oss-process=image/resize,w_" + DeviceUtils.dip2px(widthDp)
                + ",h_" + DeviceUtils.dip2px(heightDp);
    }

    /** One decimal, e.g. 12.34 gives "12.3". */
    public static String getNewDouble(double d) {
        return new java.text.DecimalFormat("0.0", java.text.DecimalFormatSymbols.getInstance(java.util.Locale.US)).format(d);
    }

    /** Two decimals, e.g. 1.5 gives "1.50". */
    public static String getMainDouble(double d) {
        return new java.text.DecimalFormat("0.00", java.text.DecimalFormatSymbols.getInstance(java.util.Locale.US)).format(d);
    }

    /** Milliseconds as "HH:mm:ss". */
    public static String getRunTimeFormat(long time) {
        long s = Math.max(0, time) / 1000;
        return String.format(java.util.Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    public static void hideKeyBoard(Activity activity) {
        android.view.View view = activity.getCurrentFocus();
        if (view != null) {
            ((android.view.inputmethod.InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

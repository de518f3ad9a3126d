package com.zenvolio.core.util;

import android.view.inputmethod.InputMethodManager;
import android.net.Uri;
import android.content.Intent;
import android.view.Gravity;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

    public static void hideKeyBoard(Activity activity) {
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /** Metres as kilometres with one decimal, e.g. 1530 gives "1.5". */
    public static String getDistance(double meters) {
        return String.format(java.util.Locale.US, "%.1f", meters / 1000);
    }

    public static void showKeyBoard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static boolean isSDCardUsable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Whether the flag has the bit at position (counting from 1 for the lowest bit) set. */
    public static boolean getFlagDigitPosition(long flag, int position) {
        return ((flag >> (position - 1)) & 1) == 1;
    }

    public static void showToastCenter(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static Integer opinionNullMold(Integer value) {
        return value == null ? 0 : value;
    }

    public static Long opinionNullMold(Long value) {
        return value == null ? 0L : value;
    }

    /** The interest id of the company this build is made for (the "company_interest_id" resource). */
    public static long getCompanyInterestId(Context context) {
        return Long.parseLong(context.getString(R.string.company_interest_id));
    }

    /** Opens the full-screen player for a video url in the given orientation. */
    public static void toPlayVideoOfInformation(Activity activity, String url, String orientation, int position, boolean isLive) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        intent.putExtra("orientation", orientation);
        intent.putExtra("position", position);
        intent.putExtra("isLive", isLive);
        activity.startActivity(intent);
    }
}

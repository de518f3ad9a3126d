/*
 * Static helpers shared by many screens: toasts, the soft keyboard, screen metrics, number and
 * time formatting, image sizing, and intents that hand video, images and picking to other apps. No
 * state is kept. Only a few methods call each other: transformImageUrl scales through
 * DeviceUtils.dip2px, toPlayVideo and getWidthHeightFromPath use isFingerUrl to tell server URLs
 * from local paths, and viewMultiImageWithoutEvent delegates to viewMultiImage.
 */
package com.zenvolio.core.util;

import android.view.Gravity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zenvolio.core.R;
import com.zenvolio.core.image.util.BitmapCompressUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseUtils {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    @SafeVarargs
    public static <P> void executeAsyncTask(AsyncTask<P, ?, ?> task, P... params) {
        // The shared thread pool lets tasks run in parallel instead of queuing on AsyncTask's
        // default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    public static DisplayMetrics getScreenInfo(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the system has no such dimension, and the method then gives
        // 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static String urlEncode(String s) {
        try {
            // URLEncoder turns spaces into "+". Every Java platform supports UTF-8, so the branch
            // that returns s as given is not expected to run.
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
        // A url that already has a query string is returned as is, so a second '?' is never
        // appended. Example: at density 2, 100 by 50 dp appends "resize,w_200,h_100".
        if (TextUtils.isEmpty(url) || url.contains("?")) {
            return url;
        }
        return url + "?x-oss-process=image/resize,w_" + DeviceUtils.dip2px(widthDp)
                + ",h_" + DeviceUtils.dip2px(heightDp);
    }

    public static void hideKeyBoard(Activity activity) {
        // The window token comes from the focused view, so with no focus nothing is hidden.
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /** Metres as kilometres with one decimal, e.g. 1530 gives "1.5". */
    public static String getDistance(double meters) {
        // Locale.US keeps the separator a dot on any device locale; 949 metres gives "0.9".
        return String.format(java.util.Locale.US, "%.1f", meters / 1000);
    }

    public static void showKeyBoard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // Only a focused view can receive input, so without one the keyboard is not requested.
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static boolean isSDCardUsable() {
        // Only a writable mount counts; a read-only mount gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Whether the flag has the bit at position (counting from 1 for the lowest bit) set. */
    public static boolean getFlagDigitPosition(long flag, int position) {
        // Example: flag 5 (binary 101) at position 3 shifts right by 2, leaving 1, so true; at
        // position 2 the low bit is 0, so false. Java masks a long shift to 6 bits, so only
        // positions 1 to 64 are distinct.
        return ((flag >> (position - 1)) & 1) == 1;
    }

    public static void showToastCenter(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * The overloads turn null into zero, so callers can unbox the result without a
     * NullPointerException.
     */
    public static Integer opinionNullMold(Integer value) {
        return value == null ? 0 : value;
    }

    public static Long opinionNullMold(Long value) {
        return value == null ? 0L : value;
    }

    /** The interest id of the company this build is made for (the "company_interest_id" resource). */
    public static long getCompanyInterestId(Context context) {
        // Long.parseLong throws NumberFormatException if the resource is not a plain number.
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

    /** A URL of the server, as opposed to a local file path. */
    public static boolean isFingerUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static String generateUniqueKey(long roleId) {
        // Gives e.g. "42_<current millis>_<0 to 9999>"; two calls in the same millisecond differ
        // only by the random part.
        return roleId + "_" + System.currentTimeMillis() + "_" + (int) (Math.random() * 10000);
    }

    /** Asks the gallery for up to max images; the picker answers with "extra_multiple_images_path". */
    public static void selectMultiImage(Activity activity, int max, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Multiple selection is asked for only when max is above 1; max_select_count only matters
        // to pickers that read it.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1);
        intent.putExtra("max_select_count", max);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void viewMultiImage(Activity activity, String[] smallPictures, String[] largePictures, int index, boolean hasEvent) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Only largePictures[index] is opened; an index outside that array throws
        // ArrayIndexOutOfBoundsException.
        intent.setDataAndType(Uri.parse(largePictures[index]), "image/*");
        activity.startActivity(intent);
    }

    public static void viewMultiImageWithoutEvent(Activity activity, String[] smallPictures, String[] largePictures, int index) {
        viewMultiImage(activity, smallPictures, largePictures, index, false);
    }

    /** Hands the video to the device's player. */
    public static void toPlayVideo(Activity activity, String videoUrl, String imageUrl, int duration, boolean isLocal) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(isFingerUrl(videoUrl) ? videoUrl : "file://" + videoUrl), "video/*");
        activity.startActivity(intent);
    }

    /** Deletes a copy BitmapCompressUtils made; the original files are left alone. */
    public static void deleteFileIfIsCompressedImageFile(String path) {
        // A path counts as a compressed copy only if it starts with the compress directory's
        // absolute path; null and other paths are left alone, and a failed delete is not reported.
        if (path != null && path.startsWith(BitmapCompressUtils.getCompressDir().getAbsolutePath())) {
            new File(path).delete();
        }
    }

    /**
     * Width and height of an image: read from a local file, or from the "_WxH" part the server
     * writes into the name of an uploaded image. Null when unknown.
     */
    public static int[] getWidthHeightFromPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (!isFingerUrl(path)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the header is read: decodeFile returns no bitmap but fills outWidth and
            // outHeight, which are not positive when the file cannot be decoded.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            return options.outWidth > 0 && options.outHeight > 0 ? new int[]{options.outWidth, options.outHeight} : null;
        }
        // Matching runs on the Uri's path, so a query string does not interfere:
        // ".../a_640x480.jpg?v=1" gives {640, 480}. The extension may be any text without a slash.
        Matcher m = Pattern.compile("_(\\d+)x(\\d+)\\.[^/]*$").matcher(Uri.parse(path).getPath());
        if (m.find() && Integer.parseInt(m.group(2)) > 0) {
            return new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))};
        }
        return null;
    }

    /** One decimal, e.g. 12.34 gives "12.3". */
    public static String getNewDouble(double d) {
        // DecimalFormat rounds half-even, so 0.25 gives "0.2" and 0.35 gives "0.4"; the US symbols
        // keep a dot separator.
        return new java.text.DecimalFormat("0.0", java.text.DecimalFormatSymbols.getInstance(java.util.Locale.US)).format(d);
    }

    /** Two decimals, e.g. 1.5 gives "1.50". */
    public static String getMainDouble(double d) {
        // The fixed "0.00" pattern pads as well as rounds: 3 gives "3.00".
        return new java.text.DecimalFormat("0.00", java.text.DecimalFormatSymbols.getInstance(java.util.Locale.US)).format(d);
    }

    /** Milliseconds as "HH:mm:ss". */
    public static String getRunTimeFormat(long time) {
        // Negative times clamp to zero, and hours do not wrap at a day: 90000000 ms is 90000 s,
        // giving "25:00:00".
        long s = Math.max(0, time) / 1000;
        return String.format(java.util.Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

}

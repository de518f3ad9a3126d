package com.zenvolio.core.config;

import android.os.Environment;

import com.zenvolio.core.BaseApplication;

/**
 * Folders the app saves files in, each ending with a separator. APK_PATH is APK_SAVE_PATH under
 * the external storage root; DownloadManager takes only a standard folder there.
 */
public class FileSaveDir {

    public static final String APK_SAVE_PATH = Environment.DIRECTORY_DOWNLOADS;
    public static final String APK_PATH = Environment.getExternalStoragePublicDirectory(APK_SAVE_PATH)
            .getAbsolutePath() + "/";
    /** Route files of rides, one per ride, named by the ride's start time. */
    public static final String ROUTE_TEMP = BaseApplication.getContext().getFilesDir().getAbsolutePath() + "/route/";
}

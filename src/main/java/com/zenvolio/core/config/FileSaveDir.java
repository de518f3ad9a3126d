package com.zenvolio.core.config;

import android.os.Environment;

/**
 * Folders the app saves files in. APK_PATH is APK_SAVE_PATH under the external storage root;
 * DownloadManager takes only a standard folder there.
 */
public class FileSaveDir {

    public static final String APK_SAVE_PATH = Environment.DIRECTORY_DOWNLOADS;
    public static final String APK_PATH = Environment.getExternalStoragePublicDirectory(APK_SAVE_PATH)
            .getAbsolutePath() + "/";
}

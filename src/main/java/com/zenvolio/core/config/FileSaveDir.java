package com.zenvolio.core.config;

import com.zenvolio.core.BaseApplication;

/**
 * Folders the app keeps its files in, each ending with a separator.
 */
public class FileSaveDir {
    /** Route files of rides, one per ride, named by the ride's start time. */
    public static final String ROUTE_TEMP = BaseApplication.getContext().getFilesDir().getAbsolutePath() + "/route/";
}

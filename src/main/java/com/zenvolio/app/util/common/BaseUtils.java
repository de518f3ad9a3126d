package com.zenvolio.app.util.common;

import android.app.Activity;
import android.content.Intent;

public class BaseUtils extends com.zenvolio.core.util.BaseUtils {

    /** Whether bit `position` (0 = lowest) of the flag is set. */
    public static boolean getFlagDigitPosition(long flag, int position) {
        return ((flag >> position) & 1) == 1;
    }

    public static String transformImageUrl(String url, int widthDp, int heightDp) {
        return com.zenvolio.core.util.BaseUtils.transformImageUrl(url, widthDp, heightDp);
    }

    /** Asks the gallery for a video; the picker answers with "extra_video_path" and "extra_video_time". */
    public static void selectVideo(Activity activity, boolean canRecord, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        activity.startActivityForResult(intent, requestCode);
    }
}

package com.zenvolio.app.util.common;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import java.util.List;

/**
 * The app's helpers for picking pictures and videos, beside those of core BaseUtils.
 */
public class BaseUtils extends com.zenvolio.core.util.BaseUtils {

    /**
     * Opens the device's picture picker, asking for a crop of aspectX:aspectY; the picker hands
     * the file back in the extra "extra_single_image_path".
     */
    public static void selectSingleImageAndCrop(Activity activity, int aspectX, int aspectY, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Asks the gallery for a video; the picker answers with "extra_video_path" and "extra_video_time". */
    public static void selectVideo(Activity activity, boolean canRecord, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void viewMultiImage(Activity activity, List<String> smallPictures, List<String> largePictures, int index, boolean hasEvent) {
        viewMultiImage(activity, smallPictures.toArray(new String[0]), largePictures.toArray(new String[0]), index, hasEvent);
    }
}

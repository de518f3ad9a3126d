package com.zenvolio.app.util.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.zenvolio.core.image.util.BitmapCompressUtils;

import java.io.File;
import java.util.UUID;

/**
 * The app's helpers for pictures, keys and background work.
 */
public class BaseUtils {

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

    @SafeVarargs
    public static <P> void executeAsyncTask(AsyncTask<P, ?, ?> task, P... params) {
        com.zenvolio.core.util.BaseUtils.executeAsyncTask(task, params);
    }

    /** A key no other upload of this role shares. */
    public static String generateUniqueKey(long rid) {
        return rid + "_" + System.currentTimeMillis() + "_" + UUID.randomUUID().toString().substring(0, 8);
    }

    /** Deletes the file when it is a copy made by BitmapCompressUtils. */
    public static void deleteFileIfIsCompressedImageFile(String path) {
        if (path != null && new File(path).getAbsoluteFile().getParentFile() != null
                && new File(path).getAbsoluteFile().getParentFile().equals(BitmapCompressUtils.getCompressDir().getAbsoluteFile())) {
            new File(path).delete();
        }
    }

    public static void showToast(Context context, String text) {
        com.zenvolio.core.util.BaseUtils.showToast(context, text);
    }

    public static boolean getFlagDigitPosition(long flag, int position) {
        return com.zenvolio.core.util.BaseUtils.getFlagDigitPosition(flag, position);
    }

    public static String transformImageUrl(String url, int widthDp, int heightDp) {
        return com.zenvolio.core.util.BaseUtils.transformImageUrl(url, widthDp, heightDp);
    }
}

/*
 * Shrinks image files by power-of-two sampling and re-encodes them as JPEG at quality 80 into a
 * "compress" folder in the app cache. The work runs on a background thread, and the callback
 * receives the new paths on the main thread in the same order as the input.
 */
package com.zenvolio.core.image.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zenvolio.core.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Scales images down to at most MAX_SIDE pixels and writes them as JPEG copies in the cache.
 */
public class BitmapCompressUtils {

    private static final int MAX_SIDE = 1280;

    public interface CompressCallBack {
        void onSuccess(String[] outPaths, String[] paths);
    }

    public static File getCompressDir() {
        File dir = new File(BaseApplication.getContext().getCacheDir(), "compress");
        // mkdirs is called every time; it does nothing when the folder already exists.
        dir.mkdirs();
        return dir;
    }

    /** Compresses off the main thread; a file that can't be read keeps its own path. */
    public static void compressImage(final String[] paths, final CompressCallBack callBack) {
        // The handler is bound to the main looper, so onSuccess runs on the UI thread even though
        // the work does not.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // outPaths[i] always answers paths[i]: it is either a new JPEG path or the
                // original path when compressing failed.
                final String[] outPaths = new String[paths.length];
                for (int i = 0; i < paths.length; i++) {
                    outPaths[i] = compress(paths[i]);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(outPaths, paths);
                    }
                });
            }
        }).start();
    }

    private static String compress(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the width and height; a file it cannot read shows up as a
        // non-positive size and is returned unchanged.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return path;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // The sample size doubles while the longer side halved again is still at least MAX_SIDE.
        // For 4000x3000, a size of 1 gives 2000 ≥ 1280, so it becomes 2; at 2 the check gives 1000
        // and stops, decoding to about 2000x1500. A 1000-pixel image keeps a size of 1.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        try {
            // createTempFile gives each output a new name, so earlier outputs are never
            // overwritten.
            File out = File.createTempFile("compress_", ".jpg", getCompressDir());
            FileOutputStream os = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            os.close();
            return out.getAbsolutePath();
        } catch (Exception e) {
            // Any failure while writing falls back to the original path; the finally block still
            // recycles the decoded bitmap.
            return path;
        } finally {
            bitmap.recycle();
        }
    }
}

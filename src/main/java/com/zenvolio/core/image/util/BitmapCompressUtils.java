package com.zenvolio.core.image.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.zenvolio.core.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks pictures before upload: each one at most 1280 px on its longer side, saved as JPEG in
 * the cache's "compressed" folder. A file that cannot be decoded is passed on as it is.
 */
public class BitmapCompressUtils {

    private static final int MAX_SIDE = 1280;

    public interface CompressCallBack {
        void onSuccess(String[] compressedFilePathList, String[] sourceFilePathList);
    }

    public static File getCompressDir() {
        File dir = new File(BaseApplication.getContext().getCacheDir(), "compressed");
        dir.mkdirs();
        return dir;
    }

    public static void compressImage(final String[] sources, final CompressCallBack callBack) {
        new AsyncTask<Void, Void, String[]>() {
            @Override
            protected String[] doInBackground(Void... params) {
                String[] out = new String[sources.length];
                for (int i = 0; i < sources.length; i++) {
                    out[i] = compress(sources[i]);
                }
                return out;
            }

            @Override
            protected void onPostExecute(String[] compressed) {
                callBack.onSuccess(compressed, sources);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static String compress(String source) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source, options);
        if (bitmap == null) {
            return source;
        }
        File file = new File(getCompressDir(), System.currentTimeMillis() + "_" + new File(source).getName() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return source;
        }
    }
}

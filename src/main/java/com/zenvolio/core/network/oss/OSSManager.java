/*
 * Uploads one local file to a storage bucket. The key is built from a folder per file type, the
 * user id, the caller's key, an image's pixel size and the file's extension. The storage client's
 * completion is re-posted to the main looper. There the callback gets the local path and a URL
 * joined from the endpoint, bucket and key, or on failure the task's cancel state.
 */
package com.zenvolio.core.network.oss;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.util.BaseUtils;

/**
 * Uploads the user's files to the object storage; the callback runs on the main thread with the
 * uploaded local path and the object's public URL.
 */
public class OSSManager {

    private static final String BUCKET = "zenvolio";
    /** fileType picks the folder: 1 audio, 2 image (its size joins the name), 3 video, others plain files. */
    private static final String[] DIRS = {"file", "audio", "image", "video"};

    public interface OSSCallback<Request, Result> {
        void onSuccess(Request request, Result result, String localPath, String serverUrl);

        void onFailure(boolean canceled, Request request, ClientException clientException, ServiceException serviceException);
    }

    public static OSSAsyncTask uploadFile(Long uid, int fileType, final String localPath, String key,
                                          final OSSCallback<PutObjectRequest, PutObjectResult> callback) {
        // The extension is kept only when the last dot follows the last slash: /a/b.jpg gives
        // .jpg, /a.d/file gives none, and a null path gives none.
        String ext = localPath != null && localPath.lastIndexOf('.') > localPath.lastIndexOf('/')
                ? localPath.substring(localPath.lastIndexOf('.')) : "";
        int[] wh = fileType == 2 ? BaseUtils.getWidthHeightFromPath(localPath) : null;
        // Out-of-range types fall back to the file folder; type 2, uid 5, key k and a 640x480 .jpg
        // give image/5/k_640x480.jpg.
        final String objectKey = DIRS[fileType >= 0 && fileType < DIRS.length ? fileType : 0] + "/" + uid + "/" + key
                + (wh != null ? "_" + wh[0] + "x" + wh[1] : "") + ext;
        final Handler main = new Handler(Looper.getMainLooper());
        // A one-slot array lets the anonymous callback reach the task, which is only assigned once
        // asyncPutObject returns.
        final OSSAsyncTask[] task = new OSSAsyncTask[1];
        task[0] = new OSSClient(Url.OSS_URL).asyncPutObject(new PutObjectRequest(BUCKET, objectKey, localPath),
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(final PutObjectRequest request, final PutObjectResult result) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(request, result, localPath, Url.OSS_URL + "/" + BUCKET + "/" + objectKey);
                            }
                        });
                    }

                    @Override
                    public void onFailure(final PutObjectRequest request, final ClientException clientException, final ServiceException serviceException) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                // The canceled flag is read from the task on the main thread when
                                // the failure is delivered.
                                callback.onFailure(task[0].isCanceled(), request, clientException, serviceException);
                            }
                        });
                    }
                });
        return task[0];
    }
}

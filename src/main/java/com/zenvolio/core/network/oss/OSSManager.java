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

/**
 * Uploads the user's files to the object storage; the callback runs on the main thread with the
 * object's key and its public URL.
 */
public class OSSManager {

    public static final String OSS_URL = "https://oss." + Url.BASE_DOMAIN;
    private static final String[] BUCKETS = {"zenvolio-file", "zenvolio-video", "zenvolio-image", "zenvolio-media"};

    public interface OSSCallback<Request, Result> {
        void onSuccess(Request request, Result result, String remotePath, String serverUrl);

        void onFailure(boolean canceled, Request request, ClientException clientException, ServiceException serviceException);
    }

    /** type picks the bucket: 1 video, 2 image, 3 media, others plain files. */
    public static OSSAsyncTask uploadFile(long uid, int type, String path, String key, final OSSCallback<PutObjectRequest, PutObjectResult> callback) {
        final String bucket = BUCKETS[type >= 1 && type <= 3 ? type : 0];
        int dot = path.lastIndexOf('.');
        final String objectKey = uid + "/" + key + (dot > path.lastIndexOf('/') && dot >= 0 ? path.substring(dot) : "");
        final Handler main = new Handler(Looper.getMainLooper());
        final OSSAsyncTask[] task = new OSSAsyncTask[1];
        task[0] = new OSSClient(OSS_URL).asyncPutObject(new PutObjectRequest(bucket, objectKey, path),
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(final PutObjectRequest request, final PutObjectResult result) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(request, result, objectKey, OSS_URL + "/" + bucket + "/" + objectKey);
                            }
                        });
                    }

                    @Override
                    public void onFailure(final PutObjectRequest request, final ClientException clientException, final ServiceException serviceException) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(task[0].isCanceled(), request, clientException, serviceException);
                            }
                        });
                    }
                });
        return task[0];
    }
}

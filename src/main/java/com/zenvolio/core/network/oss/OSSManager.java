package com.zenvolio.core.network.oss;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.util.BaseUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads files to the object storage and answers on the main thread with the file's URL.
 */
public class OSSManager {

    private static final String BUCKET = "zenvolio";
    private static final String[] DIRS = {"file", "audio", "image", "video"};
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public interface OSSCallback<Q, R> {
        void onSuccess(Q request, R result, String localPath, String remoteUrl);

        void onFailure(boolean isCancelled, Q request, ClientException clientException, ServiceException serviceException);
    }

    /**
     * fileType: 1 audio, 2 image, 3 video. An image's key carries its size ("_WxH"), which the
     * rows showing it read back.
     */
    public static void uploadFile(Long uid, int fileType, final String localPath, String key,
                                  final OSSCallback<PutObjectRequest, PutObjectResult> callback) {
        String ext = localPath != null && localPath.lastIndexOf('.') > localPath.lastIndexOf('/')
                ? localPath.substring(localPath.lastIndexOf('.')) : "";
        int[] wh = fileType == 2 ? BaseUtils.getWidthHeightFromPath(localPath) : null;
        final String objectKey = DIRS[fileType >= 0 && fileType < DIRS.length ? fileType : 0] + "/" + uid + "/" + key
                + (wh != null ? "_" + wh[0] + "x" + wh[1] : "") + ext;
        final PutObjectRequest request = new PutObjectRequest(BUCKET, objectKey, localPath);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                PutObjectResult result = null;
                ClientException clientException = null;
                ServiceException serviceException = null;
                try {
                    result = new OSSClient(endpoint()).putObject(request);
                } catch (ClientException e) {
                    clientException = e;
                } catch (ServiceException e) {
                    serviceException = e;
                }
                final PutObjectResult r = result;
                final ClientException ce = clientException;
                final ServiceException se = serviceException;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (r != null) {
                            callback.onSuccess(request, r, localPath, Url.OSS_URL + "/" + BUCKET + "/" + objectKey);
                        } else {
                            callback.onFailure(false, request, ce, se);
                        }
                    }
                });
            }
        });
    }

    /** The storage host, or the server the setting zenvolio.server names. */
    private static String endpoint() {
        String server = System.getProperty("zenvolio.server");
        return TextUtils.isEmpty(server) ? Url.OSS_URL : server;
    }
}

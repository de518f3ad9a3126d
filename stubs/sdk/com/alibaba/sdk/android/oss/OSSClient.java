// Stand-in for the Aliyun OSS SDK (see README): stores a file by posting it, Base64 in a form,
// to <endpoint>/oss/put; the system property zenvolio.server, when set, replaces the endpoint's
// scheme, host and port, as it does for the app's other requests.
package com.alibaba.sdk.android.oss;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Scanner;

public class OSSClient {

    private final String endpoint;

    public OSSClient(String endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * Success here also needs the body to contain "code":0, beside a 2xx status; the real SDK
     * uploads the raw file by HTTP PUT and judges by the status.
     */
    public OSSAsyncTask asyncPutObject(final PutObjectRequest request, final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        final OSSAsyncTask task = new OSSAsyncTask();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = "bucket=" + URLEncoder.encode(request.getBucketName(), "UTF-8")
                            + "&key=" + URLEncoder.encode(request.getObjectKey(), "UTF-8")
                            + "&data=" + URLEncoder.encode(Base64.getEncoder().encodeToString(
                            Files.readAllBytes(Paths.get(request.getUploadFilePath()))), "UTF-8");
                    String server = System.getProperty("zenvolio.server");
                    String base = server == null || server.isEmpty() ? endpoint : server.replaceAll("/+$", "");
                    HttpURLConnection conn = (HttpURLConnection) new URL(base + "/oss/put").openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    int status = conn.getResponseCode();
                    InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    String answer = in == null ? "" : new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                    // Cancelling does not stop the upload here: it is sent and answered in full
                    // and only then reported as a client failure, whereas the real SDK aborts the
                    // running request.
                    if (task.isCanceled()) {
                        callback.onFailure(request, new ClientException(new InterruptedException("canceled")), null);
                    } else if (status / 100 == 2 && answer.contains("\"code\":0")) {
                        callback.onSuccess(request, new PutObjectResult());
                    } else {
                        callback.onFailure(request, null, new ServiceException(status + " " + answer));
                    }
                } catch (IOException | RuntimeException e) {
                    callback.onFailure(request, new ClientException(e), null);
                }
            }
        }).start();
        return task;
    }
}

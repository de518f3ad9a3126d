// Replacement for xUtils' HttpUtils: sends RequestParams as a multipart POST on a worker thread and reports
// the answer's body as a String on the main thread. Like the app's Volley queue, it sends to the
// server named by the system property zenvolio.server, keeping the path, when that is set.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

public class HttpUtils {

    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                String body;
                try {
                    // When the zenvolio.server property is set, the request goes to that server
                    // with this url's path and query, unlike xUtils, which sends to the url as
                    // given.
                    HttpURLConnection conn = (HttpURLConnection) new URL(rewrite(url)).openConnection();
                    conn.setRequestMethod(method.name());
                    if (method == HttpRequest.HttpMethod.POST) {
                        String boundary = "----xutils" + System.nanoTime();
                        conn.setDoOutput(true);
                        // Every POST goes as multipart/form-data, even with text fields only,
                        // where xUtils sends text fields alone as a URL-encoded form.
                        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                        OutputStream out = conn.getOutputStream();
                        out.write(params == null ? new RequestParams().toMultipart(boundary) : params.toMultipart(boundary));
                        out.close();
                    }
                    code = conn.getResponseCode();
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    body = read(in);
                } catch (Exception e) {
                    body = e.toString();
                }
                final int status = code;
                final String result = body;
                main.post(new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        if (status >= 200 && status < 300) {
                            callBack.onSuccess(new ResponseInfo<T>(status, (T) result));
                        } else {
                            callBack.onFailure(new HttpException(status, result), result);
                        }
                    }
                });
            }
        }).start();
    }

    private static String rewrite(String url) {
        String server = System.getProperty("zenvolio.server");
        if (server == null || server.length() == 0) {
            return url;
        }
        URI uri = URI.create(url);
        return server.replaceAll("/+$", "") + (uri.getRawPath() == null ? "" : uri.getRawPath())
                + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
    }

    private static String read(InputStream in) throws Exception {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}

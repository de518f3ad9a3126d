// Replacement of the Aliyun OSS client (see README): sends the file to the replacement server's
// /oss/put (form fields bucket, key and the file in base64) and reads the envelope it answers.
package com.alibaba.sdk.android.oss;

import android.util.Base64;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class OSSClient {
    private final String endpoint;

    public OSSClient(String endpoint) {
        this.endpoint = endpoint.replaceAll("/+$", "");
    }

    /** Blocks until stored; call it off the main thread. */
    public PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException {
        String answer;
        int status;
        try {
            byte[] data = read(new File(request.getUploadFilePath()));
            String form = "bucket=" + URLEncoder.encode(request.getBucketName(), "UTF-8")
                    + "&key=" + URLEncoder.encode(request.getObjectKey(), "UTF-8")
                    + "&data=" + URLEncoder.encode(Base64.encodeToString(data, Base64.NO_WRAP), "UTF-8");
            HttpURLConnection conn = (HttpURLConnection) new URL(endpoint + "/oss/put").openConnection();
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
            status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            answer = in == null ? "" : new String(readAll(in), "UTF-8");
            conn.disconnect();
        } catch (IOException e) {
            throw new ClientException(e.getMessage(), e);
        }
        JSONObject json;
        try {
            json = new JSONObject(answer);
        } catch (Exception e) {
            throw new ServiceException(status, answer);
        }
        if (status != 200 || json.optInt("code", -1) != 0) {
            throw new ServiceException(status, json.optString("msg"));
        }
        return new PutObjectResult(json.optString("etag"));
    }

    private static byte[] read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }
}

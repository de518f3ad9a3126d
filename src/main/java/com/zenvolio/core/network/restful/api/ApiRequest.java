/*
 * A Volley request driven by an AbstractParam: method, URL, headers and form fields come from it.
 * The body is decoded with the response charset and read by the shared Gson into the param's
 * response class, and the listener gets it on delivery.
 */
package com.zenvolio.core.network.restful.api;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zenvolio.core.util.MyGsonUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Sends the fields of an AbstractParam as a form and reads the JSON answer into its response
 * class.
 */
public class ApiRequest<T> extends Request<T> {

    private final AbstractParam param;
    private final MyResponseListener<T> listener;

    public ApiRequest(AbstractParam param, MyResponseListener<T> listener, MyResponseErrorListener errorListener) {
        // getUrl runs here once, so path parameters must be set before the request is built.
        super(param.getMethod(), param.getUrl(), errorListener);
        this.param = param;
        this.listener = listener;
        setShouldCache(false);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return param.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return param.getParams();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, and is UTF-8 when none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            T result = (T) MyGsonUtils.gson.fromJson(json, param.getResponseClazz());
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | RuntimeException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}

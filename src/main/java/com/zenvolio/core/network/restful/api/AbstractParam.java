package com.zenvolio.core.network.restful.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters of one request: its URL, method, form fields and the class its answer is read into.
 * Path parameters replace "{name}" in the URL. The access token goes as the field "token".
 */
public abstract class AbstractParam {

    protected Map<String, String> headers = new HashMap<>();
    protected Map<String, String> params = new HashMap<>();
    protected Map<String, String> pathParams = new HashMap<>();

    public AbstractParam() {
    }

    public AbstractParam(String token) {
        if (token != null) {
            params.put("token", token);
        }
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getPathParams() {
        return pathParams;
    }

    protected abstract String getRestUrl();

    public abstract int getMethod();

    public abstract Class getResponseClazz();

    public String getUrl() {
        String url = getRestUrl();
        Map<String, String> path = getPathParams();
        if (path != null) {
            for (Map.Entry<String, String> entry : path.entrySet()) {
                url = url.replace("{" + entry.getKey() + "}", entry.getValue());
            }
        }
        return url;
    }
}

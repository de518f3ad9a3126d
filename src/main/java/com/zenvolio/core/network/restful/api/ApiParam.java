package com.zenvolio.core.network.restful.api;

/**
 * A request built in place: its URL, answer class and fields are set by the caller.
 */
public class ApiParam extends BaseApiParam {

    private String url;
    private Class responseClazz;

    public ApiParam() {
    }

    public ApiParam(String token) {
        super(token);
    }

    public void putParam(String key, Object value) {
        params.put(key, String.valueOf(value));
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setResponseClazz(Class responseClazz) {
        this.responseClazz = responseClazz;
    }

    @Override
    protected String getRestUrl() {
        return url;
    }

    @Override
    public Class getResponseClazz() {
        return responseClazz;
    }
}

package com.zenvolio.core.network.restful.api;

import com.android.volley.Request;
import com.zenvolio.core.BaseApplication;

/**
 * A POST request that carries the signed-in account's token by itself.
 */
public abstract class BaseApiParam extends AbstractParam {

    public BaseApiParam() {
        super(BaseApplication.getAccessToken());
    }

    public BaseApiParam(String token) {
        super(token);
    }

    public void setParam(String key, String value) {
        params.put(key, value);
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}

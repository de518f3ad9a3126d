/*
 * Describes a POST request to a fixed absolute URL, answered as HOFResponse. The three setters put
 * raw strings into the inherited params map, and the getters return the inherited maps themselves,
 * so whatever the setters stored is what the request carries.
 */
package com.zenvolio.app.network.restful.api.request.runing;

import com.android.volley.Request;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class HOFParam extends AbstractParam {

    public HOFParam(String token) {
        super(token);
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public Map<String, String> getPathParams() {
        return pathParams;
    }

    @Override
    protected String getRestUrl() {
        return "http://sport.api.example/rake/list";
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public Class getResponseClazz() {
        return HOFResponse.class;
    }

    /**
     * A second call replaces the earlier iid.
     */
    public void setIid(String iid) {
        params.put("iid",iid);
    }

    public void setRid(String rid) {
        params.put("rid",rid);
    }

    public void setType(String type) {
        params.put("type",type);
    }
}

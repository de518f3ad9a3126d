/*
 * Describes a POST request to a fixed absolute URL, answered as RunProfileResponse. The setters
 * put iid, rid and type as raw strings into the inherited params map, and getHeaders, getParams
 * and getPathParams hand back the inherited maps as they are.
 */
package com.zenvolio.app.network.restful.api.request.runing;

import com.android.volley.Request;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class RunProfileParam extends AbstractParam {

    public RunProfileParam(String token) {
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
        return "http://sport.api.example/ride/enter";
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public Class getResponseClazz() {
        return RunProfileResponse.class;
    }

    public void setIid(String iid) {
        params.put("iid",iid);
    }

    public void setRid(String rid) {
        params.put("rid",rid);
    }

    /**
     * Calling a setter again replaces that key's earlier value.
     */
    public void setType(String type) {
        params.put("type",type);
    }
}

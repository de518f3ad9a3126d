/*
 * Describes a POST request to a fixed absolute URL, answered as RankResponse. The setters write
 * raw strings into the inherited params map, which getParams returns unchanged. pageSize and
 * fromIdx carry paging values as text, so callers convert numbers themselves.
 */
package com.zenvolio.app.network.restful.api.request.runing;

import com.android.volley.Request;
import com.zenvolio.core.network.restful.api.AbstractParam;

import java.util.Map;

public class RankParam extends AbstractParam {

    public RankParam(String token) {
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
        return "http://sport.api.example/rake/get";
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public Class getResponseClazz() {
        return RankResponse.class;
    }

    public void setIid(String iid) {
        params.put("iid",iid);
    }

    public void setRid(String rid) {
        params.put("rid",rid);
    }

    public void setType(String type) {
        params.put("type",type);
    }

    public void setChannel(String channel) {
        params.put("channel",channel);
    }

    /**
     * Sent as given, for example "20"; nothing here checks that it is numeric or positive.
     */
    public void setPageSize(String pageSize) {
        params.put("pageSize",pageSize);
    }

    /**
     * The starting index for the page, also passed through untouched as a string.
     */
    public void setFromIdx(String fromIdx) {
        params.put("fromIdx",fromIdx);
    }
}

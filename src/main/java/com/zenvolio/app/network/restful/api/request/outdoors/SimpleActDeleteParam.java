/*
 * Request to SIMPLE_ACT_DELETE_URL built with a token passed to the base constructor, unlike the
 * params with no constructor. The reply is a bare ApiResponse, and the activity id, iid and rid
 * are sent as decimal strings.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class SimpleActDeleteParam extends BaseApiParam {

    public SimpleActDeleteParam(String token) {
        super(token);
    }

    @Override
    protected String getRestUrl() {
        return Url.SIMPLE_ACT_DELETE_URL;
    }

    @Override
    public Class getResponseClazz() {
        return ApiResponse.class;
    }

    public void setApiSimpleActId(long simpleActId) {
        setParam("simpleActId", String.valueOf(simpleActId));
    }

    public void setApiIid(long iid) {
        setParam("iid", String.valueOf(iid));
    }

    public void setApiRid(long rid) {
        setParam("rid", String.valueOf(rid));
    }
}

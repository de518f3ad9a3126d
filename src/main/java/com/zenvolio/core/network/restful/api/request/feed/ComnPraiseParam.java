/*
 * POST praise request carrying the interest id iid, the role id rid and the target key point as
 * form fields. The token is passed in, and the answer is a plain ApiResponse.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.BaseApiParam;

/**
 * Praises any content named by its key point, e.g. "note_42" or "mate_7".
 */
public class ComnPraiseParam extends BaseApiParam {

    public ComnPraiseParam(String token) {
        super(token);
    }

    @Override
    protected String getRestUrl() {
        return Url.COMN_PRAISE_URL;
    }

    @Override
    public Class getResponseClazz() {
        return ApiResponse.class;
    }

    /**
     * Numbers go as their decimal strings.
     */
    public void setApiIid(long iid) {
        setParam("iid", String.valueOf(iid));
    }

    public void setApiRid(long rid) {
        setParam("rid", String.valueOf(rid));
    }

    public void setApiKeyPoint(String keyPoint) {
        setParam("keyPoint", keyPoint);
    }
}

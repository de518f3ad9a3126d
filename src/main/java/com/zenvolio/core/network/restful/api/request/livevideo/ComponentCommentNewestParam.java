/*
 * POST request for the newest comments under a key point, sent to the head server's comment path.
 * iid, ctime and keyPoint are set through their setters, and the token is passed in. The comments
 * arrive in ComponentCommentNewestResponse.
 */
package com.zenvolio.core.network.restful.api.request.livevideo;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

/**
 * The comments under a key point (e.g. onlineVideo_<roomNo>) written after ctime.
 */
public class ComponentCommentNewestParam extends BaseApiParam {

    public ComponentCommentNewestParam(String token) {
        super(token);
    }

    public void setApiIid(long iid) {
        setParam("iid", String.valueOf(iid));
    }

    public void setApiCtime(long ctime) {
        // ctime is sent as the decimal string of the caller's timestamp.
        setParam("ctime", String.valueOf(ctime));
    }

    public void setApiKeyPoint(String keyPoint) {
        setParam("keyPoint", keyPoint);
    }

    @Override
    protected String getRestUrl() {
        return Url.HEAD_SERVER_URL + "/v1/component/comment/newest";
    }

    @Override
    public Class getResponseClazz() {
        return ComponentCommentNewestResponse.class;
    }
}

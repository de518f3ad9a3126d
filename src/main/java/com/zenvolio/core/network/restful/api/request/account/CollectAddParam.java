/*
 * POST request that adds a collect entry, with its answer read as CollectAddResponse. Each setter
 * stores one form field as a string. The token is passed in explicitly, so a null token sends no
 * token field.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class CollectAddParam extends BaseApiParam {

    public CollectAddParam(String token) {
        super(token);
    }

    @Override
    protected String getRestUrl() {
        return Url.COLLECT_ADD_URL;
    }

    @Override
    public Class getResponseClazz() {
        return CollectAddResponse.class;
    }

    public void setApiType(int type) {
        setParam("type", String.valueOf(type));
    }

    public void setApiCollectContent(String content) {
        setParam("content", content);
    }

    public void setApiCollectCreatorId(long creatorId) {
        setParam("creatorId", String.valueOf(creatorId));
    }

    public void setApiUniqKey(String uniqKey) {
        setParam("uniqKey", uniqKey);
    }
}

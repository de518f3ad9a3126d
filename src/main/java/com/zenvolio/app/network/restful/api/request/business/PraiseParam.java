/*
 * Request to the goods praise endpoint, read back as PraiseResponse. iid and rid go out as decimal
 * strings, while key and type are sent as given.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class PraiseParam extends BaseApiParam {

    @Override
    protected String getRestUrl() {
        return Url.GOODS_PRAISE_URL;
    }

    @Override
    public Class getResponseClazz() {
        return PraiseResponse.class;
    }

    public void setIid(long iid) {
        setParam("iid", String.valueOf(iid));
    }

    public void setRid(long rid) {
        setParam("rid", String.valueOf(rid));
    }

    public void setKey(String key) {
        setParam("key", key);
    }

    public void setType(String type) {
        setParam("type", type);
    }
}

/*
 * POST request removing a collect entry by its uniqKey. The token is given explicitly, and the
 * answer is read as a plain ApiResponse with no typed payload.
 */
package com.zenvolio.core.network.restful.api.request.collect;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class CollectDelParam extends BaseApiParam {

    public CollectDelParam(String token) {
        super(token);
    }

    @Override
    protected String getRestUrl() {
        return Url.COLLECT_DEL_URL;
    }

    @Override
    public Class getResponseClazz() {
        return ApiResponse.class;
    }

    public void setApiUniqKey(String uniqKey) {
        setParam("uniqKey", uniqKey);
    }
}

/*
 * POST request deleting the feed with the given id. The id becomes the feedId field, and the token
 * comes from the signed-in account through the no-argument super constructor.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class FeedDelParam extends BaseApiParam {

    public FeedDelParam(long feedId) {
        setParam("feedId", String.valueOf(feedId));
    }

    @Override
    protected String getRestUrl() {
        return Url.FEED_DELETE_URL;
    }

    @Override
    public Class getResponseClazz() {
        return ApiResponse.class;
    }
}

/*
 * POST request for one page of the feed, sending iid, sourceType and page as decimal strings with
 * the signed-in account's token; the answer is read as FeedListResponse.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class FeedListParam extends BaseApiParam {

    public FeedListParam(long iid, int sourceType, int page) {
        setParam("iid", String.valueOf(iid));
        setParam("sourceType", String.valueOf(sourceType));
        setParam("page", String.valueOf(page));
    }

    @Override
    protected String getRestUrl() {
        return Url.FEED_LIST_URL;
    }

    @Override
    public Class getResponseClazz() {
        return FeedListResponse.class;
    }
}

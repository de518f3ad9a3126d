/*
 * Request to the goods recommend endpoint, read back as RecommendResponse. iid, rid and content go
 * as given, while goodsId is the one number turned into a string.
 */
package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class RecommendParam extends BaseApiParam {

    @Override
    protected String getRestUrl() {
        return Url.GOODS_RECOMMEND_URL;
    }

    @Override
    public Class getResponseClazz() {
        return RecommendResponse.class;
    }

    public void setIid(String iid) {
        setParam("iid", iid);
    }

    public void setRid(String rid) {
        setParam("rid", rid);
    }

    public void setContent(String content) {
        setParam("content", content);
    }

    public void setGoodsId(long goodsId) {
        setParam("goodsId", String.valueOf(goodsId));
    }
}

/*
 * Paged goods-list request to SHOP_GOOD_URL, decoded as HomeGoodsResponse. Every field, page size
 * and number included, is passed in already as a string.
 */
package com.zenvolio.app.network.restful.api.request.homepage;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.network.restful.api.BaseApiParam;

public class HomeGoodsParam extends BaseApiParam {

    @Override
    protected String getRestUrl() {
        return Url.SHOP_GOOD_URL;
    }

    @Override
    public Class getResponseClazz() {
        return HomeGoodsResponse.class;
    }

    public void setRid(String rid) {
        setParam("rid", rid);
    }

    public void setIid(String iid) {
        setParam("iid", iid);
    }

    /**
     * Page values are strings such as "20" and "1"; no number checks happen here.
     */
    public void setPageSize(String pageSize) {
        setParam("pageSize", pageSize);
    }

    public void setPageNumber(String pageNumber) {
        setParam("pageNumber", pageNumber);
    }

    public void setSortColumn(String sortColumn) {
        setParam("sortColum", sortColumn);
    }

    public void setSortType(String sortType) {
        setParam("sortType", sortType);
    }
}

package com.zenvolio.app.network.restful.api.request.bnb;

import com.zenvolio.app.module.base.bnb.bean.BnbPackBean;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.List;

/**
 * One page of packages; hasMore tells whether another page follows.
 */
public class BnbPackListResponse extends ApiResponse<List<BnbPackBean>> {

    private boolean hasMore;

    public boolean isHasMore() {
        return hasMore;
    }
}

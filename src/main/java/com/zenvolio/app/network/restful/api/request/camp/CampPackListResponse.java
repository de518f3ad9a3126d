package com.zenvolio.app.network.restful.api.request.camp;

import com.zenvolio.app.module.camp.bean.CampPackBean;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.List;

/**
 * One page of packages; hasMore tells whether another page follows.
 */
public class CampPackListResponse extends ApiResponse<List<CampPackBean>> {

    private boolean hasMore;

    public boolean isHasMore() {
        return hasMore;
    }
}

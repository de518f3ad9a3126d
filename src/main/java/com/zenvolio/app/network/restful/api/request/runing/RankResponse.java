/*
 * Carries one RankInfo object as the answer to RankParam; data remains null until setData assigns
 * it.
 */
package com.zenvolio.app.network.restful.api.request.runing;

import com.zenvolio.app.module.runing.bean.RankInfo;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class RankResponse extends AbstractResponse {
    private RankInfo data;

    public RankInfo getData() {
        return data;
    }

    public void setData(RankInfo data) {
        this.data = data;
    }
}

package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class AlipayOrderCreateResponse extends AbstractResponse {

    /** The order string handed to Alipay */
    private String ret;

    public String getRet() {
        return ret;
    }
}

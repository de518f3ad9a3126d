package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.app.config.Url;

/**
 * The same order fields as the Alipay order, sent to the WeChat order endpoint.
 */
public class WeixinPayOrderCreateParam extends AlipayOrderCreateParam {

    @Override
    protected String getRestUrl() {
        return Url.CREATE_WEIXIN_ORDER_URL;
    }

    @Override
    public Class getResponseClazz() {
        return WeixinPayOrderCreateResponse.class;
    }
}

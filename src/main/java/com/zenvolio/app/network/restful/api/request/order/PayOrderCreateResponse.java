package com.zenvolio.app.network.restful.api.request.order;

import com.zenvolio.app.network.restful.api.request.business.WeixinPayOrderCreateResponse;

/**
 * The new order's id with the pay parameters: ret is the Alipay order string or the WeChat nonce.
 */
public class PayOrderCreateResponse extends WeixinPayOrderCreateResponse {

    private long orderId;

    public long getOrderId() {
        return orderId;
    }
}

/*
 * ApiResponse typed so its payload is an OrderConfirm.
 */
package com.zenvolio.app.network.restful.api.request.order;

import com.zenvolio.app.module.base.order.bean.OrderConfirm;
import com.zenvolio.core.network.restful.api.ApiResponse;

public class OrderConfirmResponse extends ApiResponse<OrderConfirm> {
}

/*
 * ApiResponse typed so its payload is one OutdoorOrder.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.module.outdoors.bean.OutdoorOrder;
import com.zenvolio.core.network.restful.api.ApiResponse;

public class OrderDetailResponse extends ApiResponse<OutdoorOrder> {
}

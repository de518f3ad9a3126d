/*
 * Generic ApiResponse typed to carry a single BnbDetailBean as its payload.
 */
package com.zenvolio.app.network.restful.api.request.bnb;

import com.zenvolio.app.module.base.bnb.bean.BnbDetailBean;
import com.zenvolio.core.network.restful.api.ApiResponse;

public class BnbDetailResponse extends ApiResponse<BnbDetailBean> {
}

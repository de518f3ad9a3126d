/*
 * Fixes ApiResponse's payload type to BnbPackageDetailBean so callers get a typed package detail.
 */
package com.zenvolio.app.network.restful.api.request.bnb;

import com.zenvolio.app.module.base.bnb.bean.BnbPackageDetailBean;
import com.zenvolio.core.network.restful.api.ApiResponse;

public class BnbPackageDetailResponse extends ApiResponse<BnbPackageDetailBean> {
}

/*
 * ApiResponse whose payload is typed as one CampDetailBean.
 */
package com.zenvolio.app.network.restful.api.request.camp;

import com.zenvolio.app.module.camp.bean.CampDetailBean;
import com.zenvolio.core.network.restful.api.ApiResponse;

public class CampDetailResponse extends ApiResponse<CampDetailBean> {
}

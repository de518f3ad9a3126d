/*
 * ApiResponse whose payload is a single LiveInfo.
 */
package com.zenvolio.app.module.live.bean.response;

import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.core.network.restful.api.ApiResponse;

public class LiveCreateResponse extends ApiResponse<LiveInfo> {
}

/*
 * ApiResponse whose payload is a list of LiveInfo, one per live.
 */
package com.zenvolio.app.module.live.bean.response;

import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.List;

public class LiveListResponse extends ApiResponse<List<LiveInfo>> {
}

/*
 * ApiResponse whose payload is a list of LiveItem timeline entries.
 */
package com.zenvolio.app.module.live.bean.response;

import com.zenvolio.app.module.live.bean.LiveItem;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.List;

public class LiveItemListResponse extends ApiResponse<List<LiveItem>> {
}

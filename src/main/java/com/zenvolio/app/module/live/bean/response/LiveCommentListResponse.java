/*
 * Ties ApiResponse's payload to a LiveComment list; comment list and save replies use it.
 */
package com.zenvolio.app.module.live.bean.response;

import com.zenvolio.app.module.live.bean.LiveComment;
import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.List;

public class LiveCommentListResponse extends ApiResponse<List<LiveComment>> {
}

/*
 * Answer envelope whose payload t is the list of feed posts.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.network.restful.api.ApiResponse;

import java.util.List;

public class FeedListResponse extends ApiResponse<List<Feed>> {
}

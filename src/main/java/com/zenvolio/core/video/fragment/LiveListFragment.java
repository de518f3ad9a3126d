/*
 * Shows the bound interest's lives in a RecyclerView and loads them a page of ten at a time. The
 * paging state lives in the fields: pageNo is the page the next request asks for, hasNextPage lets
 * the scroll listener ask for it, and isLoading keeps one request in flight. Results come back
 * through updateData's response handler, which either replaces or extends the lives list that the
 * adapter draws from.
 */
package com.zenvolio.core.video.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.live.adapter.LiveListAdapter;
import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.app.module.live.bean.response.LiveListResponse;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The 直播 tab: the interest's lives in the rows of the live list, loaded when the host asks
 * through updateData and paged on as LiveListActivity does.
 */
public class LiveListFragment extends SuperFragment {

    /**
     * The adapter is built on this same list, so changes here show after notifyDataSetChanged.
     */
    private List<LiveInfo> lives = new ArrayList<>();
    private LiveListAdapter adapter;
    /**
     * Advanced only after a full page arrives, so after a short page the next request asks for the
     * same page number again.
     */
    private int pageNo = 1;
    private final int PAGE_SIZE = 10;
    private boolean isLoading;
    private boolean hasNextPage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getActivity());
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LiveListAdapter(activity, lives);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // As LiveListActivity: scrolling down to the last item asks for the next page once.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1 && hasNextPage) {
                    // Cleared before asking so further scroll events during the request ask
                    // nothing; if that request fails it stays false, and scrolling no longer loads
                    // until a reload from the first page sets it again.
                    hasNextPage = false;
                    updateData(null);
                }
            }
        });
        return recyclerView;
    }

    /** A live created (100) or deleted in its detail (101) reloads the list from the first page. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && (requestCode == 100 || requestCode == 101)) {
            // Resetting pageNo before the request makes the response clear the list instead of
            // appending to it.
            pageNo = 1;
            updateData(null);
        }
    }

    @Override
    public void updateData(Bundle bundle) {
        // Calls made while a request is in flight are dropped.
        if (isLoading) {
            return;
        }
        isLoading = true;
        ApiParam param = new ApiParam();
        param.putParam("iid", activity.getBindIid());
        param.putParam("pageSize", PAGE_SIZE);
        param.putParam("pageNo", pageNo);
        param.setUrl(Url.LIVE_LIST);
        param.setResponseClazz(LiveListResponse.class);
        executeRequest(new ApiRequest<LiveListResponse>(param, new MyResponseListener<LiveListResponse>(activity) {
            @Override
            public void onResponse(LiveListResponse response) {
                super.onResponse(response);
                // Cleared before the success check so a response that reports failure still lets
                // the next call through.
                isLoading = false;
                // The adapter check drops a response that arrives before onCreateView has built
                // the list.
                if (response.isSuccess() && response.getT() != null && adapter != null) {
                    // The first page replaces the list; only a full page lets the next one load.
                    if (pageNo == 1) {
                        lives.clear();
                    }
                    lives.addAll(response.getT());
                    // With PAGE_SIZE 10, a first page of 10 sets hasNextPage and moves pageNo from
                    // 1 to 2; a following page of 4 clears it and leaves pageNo at 2.
                    hasNextPage = response.getT().size() >= PAGE_SIZE;
                    if (hasNextPage) {
                        pageNo++;
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                // Without this, a failed request would leave isLoading set and every later
                // updateData call would return early.
                isLoading = false;
            }
        }), false);
    }
}

package com.zenvolio.core.video.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
 * through updateData.
 */
public class LiveListFragment extends SuperFragment {

    private List<LiveInfo> lives = new ArrayList<>();
    private LiveListAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new LiveListAdapter(activity, lives);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void updateData(Bundle bundle) {
        ApiParam param = new ApiParam();
        param.putParam("iid", activity.getBindIid());
        param.putParam("pageSize", 10);
        param.putParam("pageNo", 1);
        param.setUrl(Url.LIVE_LIST);
        param.setResponseClazz(LiveListResponse.class);
        executeRequest(new ApiRequest<LiveListResponse>(param, new MyResponseListener<LiveListResponse>(activity) {
            @Override
            public void onResponse(LiveListResponse response) {
                super.onResponse(response);
                if (response.isSuccess() && response.getT() != null && adapter != null) {
                    lives.clear();
                    lives.addAll(response.getT());
                    adapter.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(activity)), false);
    }
}

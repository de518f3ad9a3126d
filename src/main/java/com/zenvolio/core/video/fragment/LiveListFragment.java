package com.zenvolio.core.video.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenvolio.app.config.Url;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The 直播 tab: the interest's lives, loaded when the host asks through updateData.
 */
public class LiveListFragment extends SuperFragment {

    public static class Live {
        private String title;
    }

    public static class LiveListResponse extends AbstractResponse {
        private List<Live> t;
    }

    private ArrayAdapter<String> adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        return listView;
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
                if (response.isSuccess() && response.t != null && adapter != null) {
                    adapter.clear();
                    for (Live live : response.t) {
                        adapter.add(live.title);
                    }
                }
            }
        }, new MyResponseErrorListener(activity)), false);
    }
}

/*
 * Requests the "find a mate" posts of a role as soon as the list view exists and shows each post's
 * title as a row of the list built by SuperActivitiesFragment. A tap turns the tapped post into
 * JSON and starts the sign-up screen with it under "obj". The posts and the rows are replaced
 * together in the response, so row positions stay aligned with the posts.
 */
package com.zenvolio.app.module.outdoors.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.outdoors.activity.JoinMeetActivity;
import com.zenvolio.app.network.restful.api.request.outdoors.MateInfo;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.MyGsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The "find a mate" posts a role published; a tap opens the post's sign-up.
 */
public class PublishMateFragment extends SuperActivitiesFragment {

    /**
     * Posts of the last successful response, in row order; empty before it, so there is no row to
     * tap.
     */
    private List<MateInfo> mates = new ArrayList<>();

    public static class MateListResponse extends AbstractResponse {
        private List<MateInfo> list;
    }

    /**
     * Builds the fragment with its ids in the arguments bundle; onViewCreated reads "iid" and
     * "rid" back from there.
     */
    public static PublishMateFragment newInstance(long iid, long rid, long uid) {
        PublishMateFragment fragment = new PublishMateFragment();
        Bundle args = new Bundle();
        args.putLong("iid", iid);
        args.putLong("rid", rid);
        args.putLong("uid", uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request starts after onCreateView has made the adapter, so showTitles in the
        // response finds it non-null.
        ApiParam param = new ApiParam();
        param.setUrl(Url.PUBLISHED_MATE_LIST_URL);
        param.setResponseClazz(MateListResponse.class);
        param.putParam("iid", getArguments().getLong("iid"));
        param.putParam("rid", getArguments().getLong("rid"));
        executeRequest(new ApiRequest<>(param, new MyResponseListener<MateListResponse>(activity) {
            @Override
            public void onResponse(MateListResponse response) {
                super.onResponse(response);
                // A failed response or a null list keeps the earlier posts and rows.
                if (response.isSuccess() && response.list != null) {
                    mates = response.list;
                    List<String> titles = new ArrayList<>();
                    for (MateInfo mate : mates) {
                        titles.add(mate.getTitle());
                    }
                    showTitles(titles);
                }
            }
        }, new MyResponseErrorListener(activity)), false);
    }

    @Override
    protected void openItem(int position) {
        Intent intent = new Intent(activity, JoinMeetActivity.class);
        // The post goes as a JSON string rather than as a Serializable, so the receiver reads
        // "obj" as text.
        intent.putExtra("obj", MyGsonUtils.toJson(mates.get(position)));
        startActivity(intent);
    }
}

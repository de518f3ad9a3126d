/*
 * A fragment listing the activities a role has joined. onViewCreated sends iid, rid and uid from
 * the arguments to the joined-activity URL, keeps the returned list, and hands its titles to
 * showTitles in the same order. openItem later reads that kept list at the tapped position, so the
 * list and the shown titles must stay in step.
 */
package com.zenvolio.app.module.outdoors.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities a role signed up for; a tap opens the activity's page.
 */
public class JoinedActivitiesFragment extends SuperActivitiesFragment {

    /**
     * Starts empty and is replaced only by a successful response with a list, so openItem indexes
     * the list whose titles were last shown.
     */
    private List<ActivityInfo> activities = new ArrayList<>();

    /**
     * Read directly by the enclosing class through its list field; it has no getter.
     */
    public static class JoinedListResponse extends AbstractResponse {
        private List<ActivityInfo> list;
    }

    /**
     * The ids are kept only in the arguments bundle, which onViewCreated reads back.
     */
    public static JoinedActivitiesFragment newInstance(long iid, long rid, long uid, int sex) {
        JoinedActivitiesFragment fragment = new JoinedActivitiesFragment();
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
        ApiParam param = new ApiParam();
        param.setUrl(Url.JOINED_ACTIVITY_LIST_URL);
        param.setResponseClazz(JoinedListResponse.class);
        param.putParam("iid", getArguments().getLong("iid"));
        param.putParam("rid", getArguments().getLong("rid"));
        param.putParam("uid", getArguments().getLong("uid"));
        executeRequest(new ApiRequest<>(param, new MyResponseListener<JoinedListResponse>(activity) {
            @Override
            public void onResponse(JoinedListResponse response) {
                // Lets the base listener run its own handling before the list is used.
                super.onResponse(response);
                // A failed reply or a missing list leaves the earlier list and titles as they
                // were.
                if (response.isSuccess() && response.list != null) {
                    activities = response.list;
                    // Titles are collected in list order, so the row at position n is
                    // activities.get(n) in openItem.
                    List<String> titles = new ArrayList<>();
                    for (ActivityInfo info : activities) {
                        titles.add(info.getTitle());
                    }
                    showTitles(titles);
                }
            }
        }, new MyResponseErrorListener(activity)), false);
    }

    @Override
    protected void openItem(int position) {
        Intent intent = new Intent(activity, EventInfoActivity.class);
        intent.putExtra("id", activities.get(position).getId());
        intent.putExtra("extra_title", activities.get(position).getTitle());
        // The activity's kind goes as-is as the "type" extra that EventInfoActivity receives.
        intent.putExtra("type", activities.get(position).getKind());
        startActivity(intent);
    }
}

/*
 * Lists the recommendation candidates of the bound interest's current role and returns the tapped
 * one to the caller. onCreate sets up the list and its click handler first, then starts the
 * request. The response appends to two parallel lists, items for the beans and titles for the
 * adapter, so a row's position indexes both. A tap serializes the item with MyGsonUtils, sets
 * RESULT_OK and finishes; leaving without a tap returns no "data".
 */
package com.zenvolio.core.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.video.bean.VideoBusinessItem;
import com.zenvolio.core.video.live.request.VideoStoreRecommendResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities and goods a room may recommend; the picked one goes back as JSON in "data".
 */
public class RecommendListActivity extends SuperActivity {

    /**
     * Kept in step with titles: each response item is appended to both in the same loop, so index
     * i here and row i of the list are always the same item.
     */
    private final List<VideoBusinessItem> items = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_list);
        ListView listView = (ListView) findViewById(R.id.lv_recommend);
        // The adapter reads titles directly, which is why the response handler only appends to
        // titles and then calls notifyDataSetChanged.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("data", MyGsonUtils.toJson(items.get(position))));
                finish();
            }
        });
        ApiParam param = new ApiParam();
        param.setUrl(Url.YUN_SERVER_URL + "/video/recommend/candidates");
        param.setResponseClazz(VideoStoreRecommendResponse.class);
        param.putParam("iid", getBindIid());
        param.putParam("rid", BaseApplication.getCurrentUserRole(getBindIid()).getId());
        executeRequest(new ApiRequest<VideoStoreRecommendResponse>(param,
                new MyResponseListener<VideoStoreRecommendResponse>(this) {
                    @Override
                    public void onResponse(VideoStoreRecommendResponse response) {
                        super.onResponse(response);
                        // A failed response or a null data list leaves both lists empty, so the
                        // screen shows no rows and nothing can be picked.
                        if (response.isSuccess() && response.getData() != null) {
                            for (VideoBusinessItem item : response.getData()) {
                                items.add(item);
                                titles.add(item.getTitle());
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, new MyResponseErrorListener(this)), true);
    }
}

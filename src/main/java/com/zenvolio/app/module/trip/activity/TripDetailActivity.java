/*
 * Loads a trip by its "id" extra for the bound interest and shows its title, view count and place
 * count above a RecyclerView of its contents. The adapter is made only when the response arrives,
 * through createAdapter, which subclasses override to use their own adapter while keeping this
 * layout and loading. onDestroy detaches the adapter so the rows are recycled.
 */
package com.zenvolio.app.module.trip.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.trip.adapter.TripContentAdapter;
import com.zenvolio.app.module.trip.bean.TripDetailResponse;
import com.zenvolio.app3029.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

/**
 * 足迹详情: the trip's title and figures, and its contents with playable voice rows.
 */
public class TripDetailActivity extends AppBarActivity {

    /**
     * Protected so subclasses such as LocationTripEditActivity can reach the views.
     */
    protected RecyclerView recyclerView;
    protected TextView tvTitle, tvInfo;

    public static Intent newIntent(Context context, long tripId) {
        Intent intent = new Intent(context, TripDetailActivity.class);
        intent.putExtra("id", tripId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("足迹详情");
        setContentView(R.layout.activity_trip_detail);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvInfo = (TextView) findViewById(R.id.tvInfo);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With no "id" extra, id 0 is requested.
        loadTrip(getIntent().getLongExtra("id", 0));
    }

    private void loadTrip(long id) {
        ApiParam param = new ApiParam();
        param.putParam("iid", bindIid);
        param.putParam("id", id);
        param.setUrl(Url.TRIP_GET);
        param.setResponseClazz(TripDetailResponse.class);
        executeRequest(new ApiRequest<TripDetailResponse>(param, new MyResponseListener<TripDetailResponse>(this) {
            @Override
            public void onResponse(TripDetailResponse response) {
                super.onResponse(response);
                // On failure the title, info and list stay empty, and no adapter is set.
                if (response.isSuccess()) {
                    tvTitle.setText(response.getTrip().getTitle());
                    // For example, 120 views and 5 places give "浏览 120  地点 5".
                    tvInfo.setText("浏览 " + response.getTrip().getPageViews() + "  地点 " + response.getTrip().getSiteNum());
                    // createAdapter is the hook subclasses override; it is called once for each
                    // successful response.
                    recyclerView.setAdapter(createAdapter(response));
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    @Override
    protected void onDestroy() {
        // Recycling the rows releases their voice players.
        recyclerView.setAdapter(null);
        super.onDestroy();
    }

    protected RecyclerView.Adapter createAdapter(TripDetailResponse response) {
        // Gives the adapter a null context, where LocationTripEditActivity passes itself.
        return new TripContentAdapter(null, response.getContents());
    }
}

/*
 * Reuses the trip detail screen's layout and loading, and changes its title and adapter.
 * TripDetailActivity calls createAdapter when the trip arrives, and this class keeps that adapter
 * so getAdapter can return it. Before the response, getAdapter returns null.
 */
package com.zenvolio.app.module.trip.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.zenvolio.app.module.trip.adapter.TripContentAdapter;
import com.zenvolio.app.module.trip.bean.TripDetailResponse;

/**
 * 编辑足迹: the trip's contents as editor rows, each expandable on its own.
 */
public class LocationTripEditActivity extends TripDetailActivity {

    private TripContentAdapter adapter;

    /**
     * Uses the same "id" extra that TripDetailActivity.onCreate reads to load the trip.
     */
    public static Intent newIntent(Context context, long tripId) {
        Intent intent = new Intent(context, LocationTripEditActivity.class);
        intent.putExtra("id", tripId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, which sets "足迹详情", so this title replaces it.
        setAppBarTitle("编辑足迹");
    }

    @Override
    protected RecyclerView.Adapter createAdapter(TripDetailResponse response) {
        // Passes this activity as the context, where TripDetailActivity passes null.
        adapter = new TripContentAdapter(this, response.getContents());
        return adapter;
    }

    public TripContentAdapter getAdapter() {
        return adapter;
    }
}

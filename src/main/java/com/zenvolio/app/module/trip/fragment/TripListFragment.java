/*
 * Fetches the bound interest's trips from the server and shows them as swipeable cards.
 * onCreateView makes the pager adapter, then onActivityCreated loads the first page and starts
 * listening for the local "delete_trip" broadcast. That order matters because updateData writes
 * into the adapter. Each successful reply replaces the whole list, and the receiver is
 * unregistered in onDestroy.
 */
package com.zenvolio.app.module.trip.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.trip.adapter.TripCardPagerAdapter;
import com.zenvolio.app.module.trip.bean.TripListResponse;
import com.zenvolio.app3029.R;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

/**
 * The 足迹 tab: the interest's trips as cards.
 */
public class TripListFragment extends SuperFragment {

    /**
     * Made in onCreateView and reused by every updateData reply.
     */
    private TripCardPagerAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trip_list, container, false);
        // Child fragment manager, since the card fragments live inside this fragment.
        adapter = new TripCardPagerAdapter(getChildFragmentManager());
        ((ViewPager) view.findViewById(R.id.pager)).setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateData(null);
        // Registered after the first load is requested; paired with the unregister in onDestroy.
        LocalBroadcastManager.getInstance(activity).registerReceiver(deleteReceiver, new IntentFilter("delete_trip"));
    }

    /** A card deleted here or elsewhere (broadcast "delete_trip") leaves the tab. */
    private BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads from the server rather than removing one card, so the intent's extras are
            // not read.
            updateData(null);
        }
    };

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(deleteReceiver);
        super.onDestroy();
    }

    @Override
    public void updateData(Bundle bundle) {
        ApiParam param = new ApiParam();
        param.putParam("iid", activity.getBindIid());
        // Always page 1, so only the first page of trips is ever shown.
        param.putParam("pageNo", 1);
        param.setUrl(Url.TRIP_LIST);
        param.setResponseClazz(TripListResponse.class);
        executeRequest(new ApiRequest<TripListResponse>(param, new MyResponseListener<TripListResponse>(activity) {
            @Override
            public void onResponse(TripListResponse response) {
                super.onResponse(response);
                // On a failed reply the current cards are left as they are.
                if (response.isSuccess()) {
                    adapter.setTrips(response.getData());
                }
            }
        }, new MyResponseErrorListener(activity)), false);
    }
}

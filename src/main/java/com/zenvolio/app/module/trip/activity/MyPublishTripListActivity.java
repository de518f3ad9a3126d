/*
 * Shows the current role's trips as cards in a ViewPager. The adapter starts empty, and the list
 * request for bindIid and that role's id fills it through setTrips on success. removeFragment
 * removes a card by index from the same adapter for code that holds this activity.
 */
package com.zenvolio.app.module.trip.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.trip.adapter.TripCardPagerAdapter;
import com.zenvolio.app.module.trip.bean.TripListResponse;
import com.zenvolio.app3029.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

/**
 * 我的足迹: the current role's trips as cards.
 */
public class MyPublishTripListActivity extends AppBarActivity {

    private TripCardPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("我的足迹");
        setContentView(R.layout.activity_my_publish_trip_list);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        adapter = new TripCardPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        ApiParam param = new ApiParam();
        param.putParam("iid", bindIid);
        // getCurrentUserRole is used without a null check, so a role must exist for bindIid when
        // this screen opens.
        param.putParam("rid", BaseApplication.getCurrentUserRole(bindIid).getId());
        param.setUrl(Url.TRIP_MY_LIST);
        param.setResponseClazz(TripListResponse.class);
        executeRequest(new ApiRequest<TripListResponse>(param, new MyResponseListener<TripListResponse>(this) {
            @Override
            public void onResponse(TripListResponse response) {
                super.onResponse(response);
                // Only isSuccess is checked; getData() is passed on as returned, null included.
                if (response.isSuccess()) {
                    adapter.setTrips(response.getData());
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    /**
     * index is the pager position of the card to take out.
     */
    public void removeFragment(int index) {
        adapter.remove(index);
    }
}

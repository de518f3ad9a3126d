/*
 * Server response carrying a list of trips; TripListFragment hands data straight to the card
 * adapter.
 */
package com.zenvolio.app.module.trip.bean;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class TripListResponse extends AbstractResponse {

    private List<MyTripBean> data;

    public List<MyTripBean> getData() {
        return data;
    }
}

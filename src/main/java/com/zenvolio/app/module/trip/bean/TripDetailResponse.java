/*
 * Pairs a trip's summary with its list of content entries in a single server response.
 */
package com.zenvolio.app.module.trip.bean;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class TripDetailResponse extends AbstractResponse {

    private MyTripBean trip;
    private List<TripSiteContent> contents;

    public MyTripBean getTrip() {
        return trip;
    }

    public List<TripSiteContent> getContents() {
        return contents;
    }
}

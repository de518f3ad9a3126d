/*
 * Serializable data holder for one trip: ids, title, image, view count, site count and distance.
 * This class has no setters, so the fields are only read here through getters. Serializable lets a
 * whole trip be carried as one value.
 */
package com.zenvolio.app.module.trip.bean;

import java.io.Serializable;

/**
 * A trip as the trip lists and cards show it.
 */
public class MyTripBean implements Serializable {

    private long id;
    private long rid;
    private String title;
    private String image;
    private int pageViews;
    private int siteNum;
    private int distance;

    public long getId() {
        return id;
    }

    public long getRid() {
        return rid;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public int getPageViews() {
        return pageViews;
    }

    public int getSiteNum() {
        return siteNum;
    }

    public int getDistance() {
        return distance;
    }
}

package com.zenvolio.app.module.trip.bean;

import java.io.Serializable;

/**
 * One content entry of a trip site; a voice entry holds {"duration":..,"audioUrl":..} as content.
 */
public class TripSiteContent implements Serializable {

    private int type;
    private String content;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}

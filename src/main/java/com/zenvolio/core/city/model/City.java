/*
 * Holds a city's display name and numeric id, and is Serializable so it can travel inside an
 * Intent extra.
 */
package com.zenvolio.core.city.model;

import java.io.Serializable;

public class City implements Serializable {

    private String name;
    private long cityId;

    public City(String name, long cityId) {
        this.name = name;
        this.cityId = cityId;
    }

    public String getName() {
        return name;
    }

    public long getCityId() {
        return cityId;
    }
}

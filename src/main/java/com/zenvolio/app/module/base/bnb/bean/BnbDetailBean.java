/*
 * Holds a B&B's name, description, slogan and address, its host's image, name and role id, and its
 * map position as latitude and longitude. It has no setters, and every field is exposed through a
 * getter.
 */
package com.zenvolio.app.module.base.bnb.bean;

/**
 * A B&B with its host.
 */
public class BnbDetailBean {

    private String name;
    private String desc;
    private String hostImg;
    private String hostName;
    private String slogan;
    private String address;
    private long hostRid;
    private double lat;
    private double lng;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getHostImg() {
        return hostImg;
    }

    public String getHostName() {
        return hostName;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getAddress() {
        return address;
    }

    public long getHostRid() {
        return hostRid;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}

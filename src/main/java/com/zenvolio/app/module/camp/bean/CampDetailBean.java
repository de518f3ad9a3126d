/*
 * Read-only holder of a camp and its host; with no setters, every field arrives through
 * deserialization.
 */
package com.zenvolio.app.module.camp.bean;

import java.util.List;

/**
 * A camp with its host, as the camp detail endpoint and the campsite page give it.
 */
public class CampDetailBean {

    private String name;
    private String desc;
    private String image;
    /**
     * imageList is separate from the single image field; either may be missing.
     */
    private List<String> imageList;
    private String hostImg;
    private String hostName;
    private String slogan;
    private String address;
    /**
     * hostRid is a role id, the same kind PersonalProfileActivity takes as "rid".
     */
    private long hostRid;
    /**
     * lat and lng are doubles, so unset coordinates read as 0.0.
     */
    private double lat;
    private double lng;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return image;
    }

    public List<String> getImageList() {
        return imageList;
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

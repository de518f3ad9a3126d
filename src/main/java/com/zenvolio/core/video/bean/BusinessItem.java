package com.zenvolio.core.video.bean;

/**
 * A recommended business (an event, goods...) shown with a live; key tells items apart.
 */
public class BusinessItem {
    private String key;
    private int type;
    private String title;
    private String desc;
    private String image;

    public String getKey() {
        return key;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return image;
    }
}

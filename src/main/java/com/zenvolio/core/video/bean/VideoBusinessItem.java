package com.zenvolio.core.video.bean;

import java.io.Serializable;

/**
 * An activity (type 1) or goods (type 4) recommended in a video room; key is its id.
 */
public class VideoBusinessItem implements Serializable {

    private int type;
    private String title;
    private String key;
    private String desc;
    private String image;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return image;
    }
}

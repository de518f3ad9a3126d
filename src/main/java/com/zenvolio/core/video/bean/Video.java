package com.zenvolio.core.video.bean;

import java.io.Serializable;

/**
 * A video or live room handed to the player fragment.
 */
public class Video implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }
}

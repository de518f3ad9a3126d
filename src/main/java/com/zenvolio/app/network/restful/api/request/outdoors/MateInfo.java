/*
 * Plain data type with an id, an iid and a title, each read through a getter.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

/**
 * A "find a mate" post.
 */
public class MateInfo {

    private long id;
    private long iid;
    private String title;

    public long getId() {
        return id;
    }

    public long getIid() {
        return iid;
    }

    public String getTitle() {
        return title;
    }
}

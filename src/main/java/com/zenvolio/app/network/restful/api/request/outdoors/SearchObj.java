/*
 * Data type for one result: an int type code plus string id, title, description and image, each
 * read through a getter. Its id is a string, unlike the long ids elsewhere.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

/**
 * One search result; type tells which screen opens it.
 */
public class SearchObj {

    private int type;
    private String id;
    private String title;
    private String desc;
    private String img;

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImg() {
        return img;
    }
}

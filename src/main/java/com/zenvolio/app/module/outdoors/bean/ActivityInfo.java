package com.zenvolio.app.module.outdoors.bean;

import java.io.Serializable;

public class ActivityInfo implements Serializable {

    private long id;
    private String title;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}

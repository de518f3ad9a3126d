package com.zenvolio.app.module.outdoors.bean;

import com.zenvolio.app.module.outdoors.adapter.ChildFilterAdapter;

import java.util.List;

/**
 * One group of a list screen's filter: its title and its choices.
 */
public class OutdoorFilterItem {

    private String title;
    private List<ChildFilterAdapter.Item> items;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItems(List<ChildFilterAdapter.Item> items) {
        this.items = items;
    }
}

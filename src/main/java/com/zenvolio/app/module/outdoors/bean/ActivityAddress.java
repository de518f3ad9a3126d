/*
 * A meeting place whose select flag marks the entry the user picked in a list; the flag is the
 * only field that can be changed.
 */
package com.zenvolio.app.module.outdoors.bean;

/**
 * A meeting place of an activity.
 */
public class ActivityAddress {

    private String address;
    private boolean select;

    public String getAddress() {
        return address;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * Clearing the flags of the other entries is left to the caller.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }
}

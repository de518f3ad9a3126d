package com.zenvolio.app.module.outdoors.adapter;

/**
 * The choices of a filter group.
 */
public class ChildFilterAdapter {

    /** A choice: the text shown and the key sent to the server. */
    public static class Item {
        public String content;
        public String filterKey;
    }
}

/*
 * The extra entries an activity asks of each participant, split into a needed list and an optional
 * list. Both lists and their entries come filled from elsewhere; only an entry's name and v can be
 * set here.
 */
package com.zenvolio.app.module.outdoors.bean;

import java.util.List;

/**
 * The extra information an activity asks of each participant: needed and optional entries.
 */
public class ActivityContactInfos {

    /**
     * Needed entries; null when never filled.
     */
    private List<SubInfo> need;
    /**
     * Optional entries, also null when never filled.
     */
    private List<SubInfo> noneed;

    public List<SubInfo> getNeed() {
        return need;
    }

    public List<SubInfo> getNoneed() {
        return noneed;
    }

    /**
     * A single entry. It has setters for name and v, while ph can only be read.
     */
    public static class SubInfo {
        private String name;
        private String ph;
        private String v;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPh() {
            return ph;
        }

        public String getV() {
            return v;
        }

        public void setV(String v) {
            this.v = v;
        }
    }
}

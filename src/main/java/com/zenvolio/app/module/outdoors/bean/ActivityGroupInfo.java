package com.zenvolio.app.module.outdoors.bean;

import com.zenvolio.core.util.CommonTimeUtils;

/**
 * A schedule (group) of an activity with its dates.
 */
public class ActivityGroupInfo {

    private String name;
    private long fdate;
    private long edate;
    private boolean select;

    public String getName() {
        return name;
    }

    public long getFdate() {
        return fdate;
    }

    public long getEdate() {
        return edate;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /** The name as shown and stored: with its date range when it has dates. */
    public String getGroupName() {
        if (fdate > 0 && edate > 0) {
            return name + "(" + CommonTimeUtils.formatTime6(fdate) + "至" + CommonTimeUtils.formatTime6(edate) + ")";
        }
        return name;
    }
}

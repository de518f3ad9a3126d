/*
 * Serializable, read-only holder of the VIP record; with no setters, its values arrive only
 * through deserialization.
 */
package com.zenvolio.app.module.base.integral.bean;

import java.io.Serializable;

/**
 * The member's VIP state.
 */
public class VipBean implements Serializable {

    private String vipNo;
    private String title;
    private long updateTime;
    private long invalidTime;

    public String getVipNo() {
        return vipNo;
    }

    public String getTitle() {
        return title;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getInvalidTime() {
        return invalidTime;
    }
}

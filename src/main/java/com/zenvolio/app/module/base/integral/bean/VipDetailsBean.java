package com.zenvolio.app.module.base.integral.bean;

import java.io.Serializable;

/**
 * One VIP level and what it gives.
 */
public class VipDetailsBean implements Serializable {

    private String content;

    public String getContent() {
        return content;
    }
}

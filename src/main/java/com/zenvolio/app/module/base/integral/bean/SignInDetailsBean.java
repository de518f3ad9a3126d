package com.zenvolio.app.module.base.integral.bean;

import java.io.Serializable;

/**
 * One rule of earning points.
 */
public class SignInDetailsBean implements Serializable {

    private String rule;

    public String getRule() {
        return rule;
    }
}

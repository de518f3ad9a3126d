package com.zenvolio.app.module.base.integral.bean;

import java.io.Serializable;

/**
 * A role's points (given and recharged) and its sign-ins (in all and today).
 */
public class SignInBean implements Serializable {

    private long give_coin;
    private long recharge_coin;
    private long totalSignCount;
    private long todaySignCount;

    public long getGive_coin() {
        return give_coin;
    }

    public long getRecharge_coin() {
        return recharge_coin;
    }

    public long getTotalSignCount() {
        return totalSignCount;
    }

    public long getTodaySignCount() {
        return todaySignCount;
    }
}

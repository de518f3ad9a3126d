/*
 * Serializable so it can travel in an Intent extra, as ChargeVideoPlayActivity.newIntent does. url
 * and coin are the only fields with setters; the rest are read-only after deserialization.
 */
package com.zenvolio.app.module.base.video.bean;

import java.io.Serializable;

/**
 * A short video that may cost money (payType 1) or points (payType 2); url is empty until bought.
 */
public class ChargeVideoDetails implements Serializable {

    private long id;
    private String title;
    private String url;
    private int payType;
    private boolean buy;
    /**
     * cost and coin are ints; which of them applies follows payType.
     */
    private int cost;
    private int coin;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPayType() {
        return payType;
    }

    public boolean isBuy() {
        return buy;
    }

    public int getCost() {
        return cost;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }
}

package com.zenvolio.app.module.base.bnb.bean;

/**
 * A package with its content (the JSON list of its text and picture parts).
 */
public class BnbPackageDetailBean {

    private String name;
    private String image;
    private int basePrice;
    private int saleCount;
    private String content;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getBasePrice() {
        return basePrice;
    }

    public int getSaleCount() {
        return saleCount;
    }

    public String getContent() {
        return content;
    }
}

package com.zenvolio.app.module.base.order.bean;

/**
 * One line of an order being confirmed: the item, a price line or a small good with its count.
 */
public class OrderDisplay {

    private long id;
    private String title;
    private String desc1;
    private String image;
    private double price;
    private int num;

    public String getTitle() {
        return title;
    }

    public String getDesc1() {
        return desc1;
    }

    public String getImage() {
        return image;
    }

    public double getPrice() {
        return price;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}

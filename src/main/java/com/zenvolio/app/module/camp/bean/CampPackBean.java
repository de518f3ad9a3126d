package com.zenvolio.app.module.camp.bean;

/**
 * A package of a camp: num is how many can be booked for one day.
 */
public class CampPackBean {

    private long id;
    private String name;
    private String image;
    private int basePrice;
    private int saleCount;
    private int num;

    public long getId() {
        return id;
    }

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

    public int getNum() {
        return num;
    }
}

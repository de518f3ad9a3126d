/*
 * Read-only record of a team member's identity and sales figures; it has getters only, and nothing
 * in it sets or checks a value.
 */
package com.zenvolio.app.module.shopping.bean;

import java.io.Serializable;

/**
 * A member of a seller's team with the sales made through them.
 */
public class BusinessUser implements Serializable {

    private long rid;
    private String nickname;
    private String img_path;
    private String label;
    private int sex;
    /**
     * Sales total held as a double, apart from the int totalSalesNum.
     */
    private double totalSales;
    private int totalSalesNum;

    public long getRid() {
        return rid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImg_path() {
        return img_path;
    }

    public String getLabel() {
        return label;
    }

    public int getSex() {
        return sex;
    }

    public double getTotalSales() {
        return totalSales;
    }

    public int getTotalSalesNum() {
        return totalSalesNum;
    }
}

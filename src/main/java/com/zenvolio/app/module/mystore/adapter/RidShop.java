/*
 * A serializable store record that screens receive through the "obj" extra. Of its fields, only
 * the two notice flags have setters, so those flags are all that can change once the record is
 * built.
 */
package com.zenvolio.app.module.mystore.adapter;

import java.io.Serializable;

/**
 * A role's small store; leader is a JSON string {"name":..,"phone":..}.
 */
public class RidShop implements Serializable {

    private long id;
    private String shopName;
    private String shopDesc;
    private String shopImg;
    private String imgPath;
    /**
     * Shown unparsed by StorePersonResponsibleActivity.
     */
    private String leader;
    /**
     * CustomServiceSettingActivity treats only 1 as on and writes back 1 or 0.
     */
    private int isNeedConsult;
    /**
     * The order-notice flag, under the same 1 and 0 rule as isNeedConsult.
     */
    private int isNeedNotify;

    public long getId() {
        return id;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopDesc() {
        return shopDesc;
    }

    public String getShopImg() {
        return shopImg;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getLeader() {
        return leader;
    }

    public int getIsNeedConsult() {
        return isNeedConsult;
    }

    public void setIsNeedConsult(int isNeedConsult) {
        this.isNeedConsult = isNeedConsult;
    }

    public int getIsNeedNotify() {
        return isNeedNotify;
    }

    public void setIsNeedNotify(int isNeedNotify) {
        this.isNeedNotify = isNeedNotify;
    }
}

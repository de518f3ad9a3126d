package com.zenvolio.app.module.mystore.utils;

import com.zenvolio.app.module.mystore.adapter.RidShop;

/**
 * Holds the store being edited, shared by the store settings and the screens it opens.
 */
public class UpdateMyStoreInfoUtils {

    private static UpdateMyStoreInfoUtils instance;
    private RidShop shopDetails;

    public static UpdateMyStoreInfoUtils getInstance() {
        if (instance == null) {
            instance = new UpdateMyStoreInfoUtils();
        }
        return instance;
    }

    public RidShop getShopDetails() {
        return shopDetails;
    }

    public void setShopDetails(RidShop shopDetails) {
        this.shopDetails = shopDetails;
    }
}

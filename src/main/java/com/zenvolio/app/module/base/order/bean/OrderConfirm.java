/*
 * Read-only holder of a settlement answer: three lists of OrderDisplay lines, money amounts as
 * doubles, a coin count and a coupon list. With no setters, every value arrives through
 * deserialization.
 */
package com.zenvolio.app.module.base.order.bean;

import com.zenvolio.app.network.restful.api.request.business.OrderSettleResponse;

import java.util.List;

/**
 * The server's reckoning of an order before it is placed.
 */
public class OrderConfirm {

    private List<OrderDisplay> disp1;
    private List<OrderDisplay> disp2;
    private List<OrderDisplay> disp3;
    private String remarks;
    private double needPay;
    private double totalPrice;
    private double inusrFee;
    private long coin;
    private double coinPercent;
    /**
     * The coupon type is nested in OrderSettleResponse, so this bean depends on the network
     * response package.
     */
    private List<OrderSettleResponse.Coupons> coupons;

    public List<OrderDisplay> getDisp1() {
        return disp1;
    }

    public List<OrderDisplay> getDisp2() {
        return disp2;
    }

    public List<OrderDisplay> getDisp3() {
        return disp3;
    }

    public String getRemarks() {
        return remarks;
    }

    public double getNeedPay() {
        return needPay;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public double getInusrFee() {
        return inusrFee;
    }

    public long getCoin() {
        return coin;
    }

    public double getCoinPercent() {
        return coinPercent;
    }

    public List<OrderSettleResponse.Coupons> getCoupons() {
        return coupons;
    }

    /**
     * remark is a separate field from remarks; each has its own getter and they are never tied
     * together here.
     */
    private String remark;

    public String getRemark() {
        return remark;
    }
}

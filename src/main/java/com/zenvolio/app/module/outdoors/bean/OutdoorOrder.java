/*
 * A serializable outdoor order with its price lines and state. The two static helpers take the
 * order as an argument: toDetail opens the ordered activity's page, and getPayChannel gives the
 * payment channel. status and statusName have separate setters, so updating one leaves the other
 * unchanged.
 */
package com.zenvolio.app.module.outdoors.bean;

import android.app.Activity;
import android.content.Intent;

import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;

import java.io.Serializable;
import java.util.List;

/**
 * An order of an outdoor activity, its price lines and its state.
 */
public class OutdoorOrder implements Serializable {

    private long id;
    private long iid;
    private long activityId;
    private int orderType;
    private int status;
    private String statusName;
    private long invalidTime;
    /**
     * Returned as-is by its getter and null when absent, as is discountItemList.
     */
    private List<OrderPayItem> payItemList;
    private List<OrderPayItem> discountItemList;
    /**
     * The amount paid, kept apart from totalPrice.
     */
    private double payPrice;
    private double totalPrice;
    private long createTime;
    private long payTime;
    private String tradeNo;
    private String phone;
    private String guestRemark;
    private String name;
    private String title;
    /**
     * A plain int that reads as 0 when absent.
     */
    private int isUsed;

    /** Opens the page of the ordered activity; order type 4 is a simple activity's. */
    public static void toDetail(Activity activity, OutdoorOrder order) {
        // The order must not be null; the page gets the activity's id and title and a type chosen
        // from the order type.
        Intent intent = new Intent(activity, EventInfoActivity.class);
        intent.putExtra("id", order.activityId);
        intent.putExtra("extra_title", order.title);
        // Order type 4 sends type 1, and any other order type sends 0; for example, order type 2
        // sends type 0.
        intent.putExtra("type", order.orderType == 4 ? 1 : 0);
        activity.startActivity(intent);
    }

    /** The channel a payment of this order goes through: its order type. */
    public static int getPayChannel(OutdoorOrder order) {
        // The channel is the order type unchanged, so order type 4 gives channel 4.
        return order.orderType;
    }

    public long getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public long getInvalidTime() {
        return invalidTime;
    }

    public List<OrderPayItem> getPayItemList() {
        return payItemList;
    }

    public List<OrderPayItem> getDiscountItemList() {
        return discountItemList;
    }

    public double getPayPrice() {
        return payPrice;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getPayTime() {
        return payTime;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getPhone() {
        return phone;
    }

    public String getGuestRemark() {
        return guestRemark;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A single price or discount line of three texts, with getters only.
     */
    public static class OrderPayItem implements Serializable {
        private String title;
        private String desc1;
        private String desc2;

        public String getTitle() {
            return title;
        }

        public String getDesc1() {
            return desc1;
        }

        public String getDesc2() {
            return desc2;
        }
    }

    public int getIsUsed() {
        return isUsed;
    }
}

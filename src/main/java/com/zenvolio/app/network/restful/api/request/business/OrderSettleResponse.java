package com.zenvolio.app.network.restful.api.request.business;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.io.Serializable;

public class OrderSettleResponse extends AbstractResponse {

    public static class Coupons implements Serializable {
        private long id;
        private String desc;
        private double minusPrice;

        public long getId() {
            return id;
        }

        public String getDesc() {
            return desc;
        }

        public double getMinusPrice() {
            return minusPrice;
        }
    }
}

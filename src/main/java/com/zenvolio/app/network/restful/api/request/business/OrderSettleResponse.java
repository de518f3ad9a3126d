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

        private String name;
        private String code;
        private int type;
        private long endTime;
        private String image;
        private int status;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public int getType() {
            return type;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getImage() {
            return image;
        }

        public int getStatus() {
            return status;
        }
    }
}

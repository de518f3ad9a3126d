/*
 * Reply to joining an activity. Its data says whether payment is needed and holds an order type
 * code and a keys string, kept in the static nested JoinData.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class JoinActivityResponse extends AbstractResponse {

    private JoinData data;

    public JoinData getData() {
        return data;
    }

    public static class JoinData {
        private boolean needPay;
        private int orderType;
        private String keys;

        public boolean isNeedPay() {
            return needPay;
        }

        public int getOrderType() {
            return orderType;
        }

        public String getKeys() {
            return keys;
        }
    }
}

/*
 * Reply carrying, under data, the pay page's url and the order's id; data and both strings stay
 * null until filled.
 */
package com.eltator.gamesdk.net.model;

/**
 * The server's pay page for an order.
 */
public class RechargeWebJavaBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String url;
        private String orderId;

        public String getUrl() {
            return url;
        }

        public String getOrderId() {
            return orderId;
        }
    }
}

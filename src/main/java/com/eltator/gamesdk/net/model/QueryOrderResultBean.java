/*
 * The paid flag sits at data.success; data may be null, and success reads false until a value is
 * set.
 */
package com.eltator.gamesdk.net.model;

/**
 * Whether an order is paid.
 */
public class QueryOrderResultBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private boolean success;

        public boolean isSuccess() {
            return success;
        }
    }
}

/*
 * Gson reply listing recharge records under data. money, time, status and icon are kept as the
 * strings the server sent, with no parsing or formatting here, and absent keys read as null.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * The player's recharge records.
 */
public class PayRecordBean extends BaseDataV2 {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String productName;
        private String money;
        private String time;
        private String status;
        private String icon;

        public String getProductName() {
            return productName;
        }

        public String getMoney() {
            return money;
        }

        public String getTime() {
            return time;
        }

        public String getStatus() {
            return status;
        }

        public String getIcon() {
            return icon;
        }
    }
}

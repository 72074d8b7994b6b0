/*
 * Gson reply with three groups of settings under data; each getter returns what was read, with no
 * defaults or checks.
 */
package com.eltator.gamesdk.net.model;

/**
 * The server's init reply: pay, UI and customer-service settings.
 */
public class InitBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Any of the three may be null when the reply omits it, so a caller must check before
         * reading inner fields.
         */
        private PayConfig payConfig;
        private UiConfig uiConfig;
        private Customer customer;

        public PayConfig getPayConfig() {
            return payConfig;
        }

        public UiConfig getUiConfig() {
            return uiConfig;
        }

        public Customer getCustomer() {
            return customer;
        }

        public static class PayConfig {
            /**
             * An absent int reads as 0 and an absent string as null, so a missing key and a zero
             * value look the same to callers.
             */
            private int lyTqSwitch;
            private String lyTqAppId;
            private String lyTqClientSecret;
            private String lyTqPayId;

            public int getLyTqSwitch() {
                return lyTqSwitch;
            }

            public String getLyTqAppId() {
                return lyTqAppId;
            }

            public String getLyTqClientSecret() {
                return lyTqClientSecret;
            }

            public String getLyTqPayId() {
                return lyTqPayId;
            }
        }

        public static class UiConfig {
            private int useMixSdk;
            private String mixSdkUrl;
            private int showBuoy;
            private int passportCheck;
            private String passportCheckStr;

            public int getUseMixSdk() {
                return useMixSdk;
            }

            public String getMixSdkUrl() {
                return mixSdkUrl;
            }

            public int getShowBuoy() {
                return showBuoy;
            }

            public int getPassportCheck() {
                return passportCheck;
            }

            public String getPassportCheckStr() {
                return passportCheckStr;
            }
        }

        public static class Customer {
            /**
             * TwHttpUtils parses with a plain new Gson(), so these field names must equal the JSON
             * keys exactly, underscores included, as must the camelCase fields elsewhere.
             */
            private String onkf;
            private String gzh_url;
            private String gzh;
            private String follow_tips;

            public String getOnkf() {
                return onkf;
            }

            public String getGzh_url() {
                return gzh_url;
            }

            public String getGzh() {
                return gzh;
            }

            public String getFollow_tips() {
                return follow_tips;
            }
        }
    }
}

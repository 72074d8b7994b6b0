/*
 * Reply holding the float button's icon under data, then hdConfig; either level may be null, so
 * HomeMenuDialogFragment checks each one before loading the icon.
 */
package com.eltator.gamesdk.net.model;

/**
 * The menu's settings: the float button's icon URL.
 */
public class PersonalCenterConfig extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private HdConfig hdConfig;

        public HdConfig getHdConfig() {
            return hdConfig;
        }

        public static class HdConfig {
            private String icon;

            public String getIcon() {
                return icon;
            }
        }
    }
}

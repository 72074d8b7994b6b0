/*
 * Gson reply whose data carries payData as a string. The getter returns it unparsed, so callers
 * read its JSON themselves.
 */
package com.eltator.gamesdk.net.model;

/**
 * The server's order for the channel's pay: payData is a JSON object of amount, tradeno and
 * customInfo.
 */
public class LyTianQiongBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String payData;

        public String getPayData() {
            return payData;
        }
    }
}

/*
 * Gson reply whose data holds a list of account names; absent keys leave data or userList null,
 * and the getters return them unchanged.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * The saved accounts that the server still keeps.
 */
public class AccountFilterBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<String> userList;

        public List<String> getUserList() {
            return userList;
        }
    }
}

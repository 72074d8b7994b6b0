/*
 * Gson reply carrying the signed-in account's data under data.
 */
package com.eltator.gamesdk.net.model;

/**
 * The server's login reply.
 */
public class LoginInfoBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String uname;
        private long uid;
        private String pwd;
        /**
         * This class gives no meaning to bindPhone or cancelResetLogin; absent keys read as 0, and
         * an absent fcm reads as false.
         */
        private int bindPhone;
        private int cancelResetLogin;
        private String cancelResetMsg;
        private boolean fcm;
        private String dialog;

        public String getUname() {
            return uname;
        }

        public long getUid() {
            return uid;
        }

        public String getPwd() {
            return pwd;
        }

        public int getBindPhone() {
            return bindPhone;
        }

        public int getCancelResetLogin() {
            return cancelResetLogin;
        }

        public String getCancelResetMsg() {
            return cancelResetMsg;
        }

        public boolean isFcm() {
            return fcm;
        }

        public String getDialog() {
            return dialog;
        }
    }
}

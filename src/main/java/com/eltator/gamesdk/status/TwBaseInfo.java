/*
 * Static fields read across the SDK: TwUtils.addRInfo without a context uses gContext, and
 * gSessionObj is filled from a login reply and read by the menu and the account upgrade page.
 */
package com.eltator.gamesdk.status;

import android.content.Context;

import com.eltator.gamesdk.net.model.LoginInfoBean;

/**
 * The SDK's state: the game's activity, its settings and the current session.
 */
public class TwBaseInfo {
    public static Context gContext;
    public static String gAppId = "";
    public static String gEltatorLogo = "";
    public static Session gSessionObj = new Session();

    /**
     * The signed-in player; empty when nobody is.
     */
    public static class Session {
        public String uname = "";
        public String uid = "";
        public int bindPhone;

        public String getUname() {
            return uname;
        }

        public String getUid() {
            return uid;
        }

        /**
         * Takes name, uid and phone-binding flag from the reply's data; uid passes through
         * String.valueOf and is kept as text.
         */
        public void setInfoBean(Context context, LoginInfoBean infoBean) {
            uname = infoBean.getData().getUname();
            uid = String.valueOf(infoBean.getData().getUid());
            bindPhone = infoBean.getData().getBindPhone();
        }

        public void setBindPhone(int bindPhone) {
            this.bindPhone = bindPhone;
        }
    }
}

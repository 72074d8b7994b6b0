/*
 * Saves a login in SPUtils, both under the single last-account keys and in the LoginInfoUtils
 * list.
 */
package com.eltator.ui;

import android.app.Activity;

import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.google.gson.Gson;

import java.util.List;

public class AccountStore {
    /**
     * Keeps the account and password as the last login, and as the newest entry of the saved
     * logins.
     */
    public static void saveAccount(Activity activity, String account, String psd, String uname, String uid) {
        SPUtils.put(activity, "eltator_account", account);
        SPUtils.put(activity, "eltator_password", psd);
        List<LoginInfo> infos = LoginInfoUtils.getInnerLoginInfo(activity);
        // Scans backward so removing an entry skips none, and drops every copy of this account.
        for (int i = infos.size() - 1; i >= 0; i--) {
            if (account.equals(infos.get(i).getU())) {
                infos.remove(i);
            }
        }
        // Appending keeps the list oldest first: saving b into [a, b, c] gives [a, c, b].
        infos.add(new LoginInfo(account, psd));
        SPUtils.put(activity, LoginInfoUtils.KEY, new Gson().toJson(infos));
    }
}

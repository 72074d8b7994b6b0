/*
 * Reads the saved logins, stored as a JSON array under KEY and written by AccountStore; the result
 * is a new resizable list, so callers may add and remove entries.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;

import com.eltator.gamesdk.net.model.LoginInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginInfoUtils {
    public static final String KEY = "eltator_login_infos";

    /**
     * The saved logins, oldest first; empty when there are none.
     */
    public static List<LoginInfo> getInnerLoginInfo(Context context) {
        LoginInfo[] infos = JsonUtils.fromJson((String) SPUtils.get(context, KEY, ""), LoginInfo[].class);
        return infos == null ? new ArrayList<LoginInfo>() : new ArrayList<>(Arrays.asList(infos));
    }
}

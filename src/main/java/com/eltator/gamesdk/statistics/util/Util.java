/*
 * The id comes from memory first, then the saved "uuid" setting, and only when both are empty from
 * a new random UUID.
 */
package com.eltator.gamesdk.statistics.util;

import android.content.Context;
import android.text.TextUtils;

import com.eltator.gamesdk.utils.SPUtils;

import java.util.UUID;

/**
 * The device's id: made once and kept in the settings; setUUID sets the one in memory.
 */
public class Util {
    private static String uuid = "";

    public static String getDeviceParams(Context context) {
        // A null context with nothing in memory returns "" and saves nothing.
        if (TextUtils.isEmpty(uuid) && context != null) {
            uuid = (String) SPUtils.get(context, "uuid", "");
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                SPUtils.put(context, "uuid", uuid);
            }
        }
        return uuid;
    }

    public static void setUUID(String value) {
        uuid = value;
    }
}

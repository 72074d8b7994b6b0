/*
 * Reads a value from the application's manifest meta-data. Numbers come back as their text, so a
 * value of 123 gives "123"; any failure, including an app with no meta-data block, gives "".
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class TWHttpUtils {
    /**
     * The application's meta-data value for key as a String; "" when it is missing.
     */
    public static String getStringFromMateData(Context context, String key) {
        try {
            Object value = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            return "";
        }
    }
}

/*
 * Reads and writes typed values in the private preferences file eltator_sdk, which every caller in
 * the SDK shares.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved settings. A value's type follows its default on get and the value itself on put.
 */
public class SPUtils {

    public static final String SUPPORTSENSOR = "supportsensor";
    private static final String FILE_NAME = "eltator_sdk";

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // A default that is not Boolean, Integer or Long, null included, is read as a String:
        // get(ctx, "uuid", "") returns the saved text or "".
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other value, null included, is saved as its String.valueOf text, so null is
            // stored as "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory copy at once and writes the file in the background, so a
        // following get sees the value.
        editor.apply();
    }
}

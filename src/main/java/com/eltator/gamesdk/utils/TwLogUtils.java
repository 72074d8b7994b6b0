/*
 * Writes info log lines under the fixed tag TwLog.
 */
package com.eltator.gamesdk.utils;

import android.util.Log;

public class TwLogUtils {
    public static void i(String msg) {
        Log.i("TwLog", msg);
    }
}

/*
 * Looks up resource ids by name in the app's own package, where getIdentifier gives 0 for a name
 * it cannot find.
 */
package com.eltator.gamesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.eltator.gamesdk.status.TwBaseInfo;

/**
 * Resource ids by name, and the screen's size.
 */
public class TwUtils {

    public static int addRInfo(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Uses TwBaseInfo.gContext, which must be set before the first call.
     */
    public static int addRInfo(String type, String name) {
        return addRInfo(TwBaseInfo.gContext, type, name);
    }

    /**
     * The saved string under key; "" when there is none.
     */
    public static String getStringKeyForValue(Context context, String key) {
        return (String) SPUtils.get(context, key, "");
    }

    /**
     * heightPixels is the area the app gets, while getRealScreenWidth reads the whole display,
     * system bars included.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getRealScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels;
    }
}

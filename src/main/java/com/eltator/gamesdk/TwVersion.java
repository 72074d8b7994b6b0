/*
 * Returns the version code from the imported BuildConfig.
 */
package com.eltator.gamesdk;

import com.eltator.ljzcflbzbmb.BuildConfig;

public class TwVersion {
    public static int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }
}

/*
 * Reads ELTATOR_AGENT_ID and ELTATOR_SITE_ID from the application's manifest meta-data; either is
 * "" when it is absent.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;

/**
 * The channel's agent and site ids, from the settings.
 */
public class CommonFunctionUtils {
    public static String getAgentId(Context context) {
        return TWHttpUtils.getStringFromMateData(context, "ELTATOR_AGENT_ID");
    }

    public static String getSiteId(Context context) {
        return TWHttpUtils.getStringFromMateData(context, "ELTATOR_SITE_ID");
    }
}

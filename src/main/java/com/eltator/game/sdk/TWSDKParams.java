/*
 * Settings lookup handed to the channel's init; each key is read fresh from meta-data through the
 * activity that TWSDK.init stored.
 */
package com.eltator.game.sdk;

import com.eltator.gamesdk.utils.TWHttpUtils;

/**
 * The settings, read from the application's meta-data by key.
 */
public class TWSDKParams {
    public String getString(String key) {
        return TWHttpUtils.getStringFromMateData(TWSDK.getInstance().getContext(), key);
    }
}

/*
 * Singleton holding the game's listener, which TWSDK.init passes here so other parts can reach it
 * through getPluginResultListener. It is null before init and replaced on every later init.
 */
package com.eltator.game.sdk.plugin;

import com.eltator.game.sdk.TWSDKListener;

/**
 * Holds the game's listener, set by TWSDK.init.
 */
public class SDKPlugin {
    private static SDKPlugin instance;
    private TWSDKListener pluginResultListener;

    public static SDKPlugin getInstance() {
        if (instance == null) {
            instance = new SDKPlugin();
        }
        return instance;
    }

    public TWSDKListener getPluginResultListener() {
        return pluginResultListener;
    }

    public void setPluginResultListener(TWSDKListener listener) {
        pluginResultListener = listener;
    }
}

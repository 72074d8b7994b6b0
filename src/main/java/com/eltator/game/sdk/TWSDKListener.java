/*
 * Callbacks through which TWSDK reports results back to the game; ExampleGameActivity implements
 * them.
 */
package com.eltator.game.sdk;

/**
 * The game's listener: result codes, the login data and changes of the login info.
 */
public interface TWSDKListener {
    void onResult(int code, String msg);

    void onLoginResult(String data, String ext);

    void onUpdateLoginInfo();
}

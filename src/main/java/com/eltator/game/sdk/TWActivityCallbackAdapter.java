/*
 * Default hooks that TWSDK forwards pause, resume and destroy to; subclass it and pass the
 * subclass to setActivityCallback to act on them.
 */
package com.eltator.game.sdk;

/**
 * The game activity's lifecycle, passed on by TWSDK. Each hook does nothing until overridden.
 */
public class TWActivityCallbackAdapter {
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}

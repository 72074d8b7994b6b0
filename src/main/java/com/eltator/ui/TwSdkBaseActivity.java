package com.eltator.ui;

import android.app.Activity;

import com.eltator.game.sdk.TWSDK;

/**
 * The activity a game extends: it passes its lifecycle on to the SDK.
 */
public class TwSdkBaseActivity extends Activity {

    @Override
    protected void onPause() {
        super.onPause();
        TWSDK.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TWSDK.getInstance().onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TWSDK.getInstance().onDestroy();
    }
}

/*
 * Forwards pause, resume and destroy to the TWSDK singleton after the framework's own handling,
 * and passes permission results to PermissionsManager along with this activity.
 */
package com.eltator.ui;

import android.app.Activity;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.twpermissions.PermissionsManager;

/**
 * The activity a game extends: it passes its lifecycle and permission results on to the SDK.
 */
public class TwSdkBaseActivity extends Activity {

    @Override
    protected void onPause() {
        // In every hook super runs first, so the SDK is called once the framework has already
        // handled the event.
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}

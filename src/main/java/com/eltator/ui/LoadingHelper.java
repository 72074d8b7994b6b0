/*
 * Keeps at most one non-cancelable progress dialog for the whole process in a static field: show
 * replaces any open one, and hide dismisses it and forgets it.
 */
package com.eltator.ui;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one loading view the SDK's screens share.
 */
public class LoadingHelper {
    private static ProgressDialog dialog;

    public static void show(Context context) {
        // Closing the old dialog first means two calls to show in a row never leave an orphan on
        // screen.
        hide();
        dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void hide() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}

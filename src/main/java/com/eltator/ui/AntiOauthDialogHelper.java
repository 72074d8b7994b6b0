/*
 * Shows the authentication dialog with msg as its notice; an empty or null msg opens its name and
 * id form instead.
 */
package com.eltator.ui;

import android.app.Activity;

import com.eltator.gamesdk.net.model.AntiOauthContent;

public class AntiOauthDialogHelper {
    /**
     * Shows the anti-addiction notice under the authentication dialog's tag, so that no second
     * one shows over it.
     */
    public static void showDialog(Activity activity, AntiOauthContent content, String msg) {
        AuthenticationDialogFactory.newInstance(msg).show(activity.getFragmentManager(), "authenticationDialog");
    }
}

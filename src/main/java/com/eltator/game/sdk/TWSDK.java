/*
 * Single entry point the game talks to. init stores the activity and the listener, then starts
 * both the SDK's own server init and the channel's init; every later call is forwarded to the
 * channel singleton Tsdk. Results come back through onResultByChannel and onLoginResult, which
 * pass them to the listener stored by init, so init must run first. TWSDKParams and TwConnectSDK
 * also read the stored activity back through getContext.
 */
package com.eltator.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.sdk.channel.Tsdk;

/**
 * What the game calls: init first, then login, pay, role data, logout and exit. Every result
 * reaches the game through its TWSDKListener.
 */
public class TWSDK {

    private static TWSDK instance;
    private Activity context;
    private TWSDKListener listener;
    /**
     * Starts as a do-nothing adapter, so pause, resume and destroy can be forwarded before any
     * callback is set.
     */
    private TWActivityCallbackAdapter activityCallback = new TWActivityCallbackAdapter();

    public static TWSDK getInstance() {
        if (instance == null) {
            instance = new TWSDK();
        }
        return instance;
    }

    /**
     * Keeps the activity and the listener, reads the settings, then starts the SDK's own init and
     * the channel's.
     */
    public void init(Activity activity, TWSDKListener listener) {
        this.context = activity;
        this.listener = listener;
        SDKPlugin.getInstance().setPluginResultListener(listener);
        TwBaseInfo.gContext = activity;
        TwBaseInfo.gAppId = TWHttpUtils.getStringFromMateData(activity, "ELTATOR_APP_ID");
        TwBaseInfo.gEltatorLogo = TWHttpUtils.getStringFromMateData(activity, "ELTATOR_LOGO");
        // Started only after the activity, app id and logo are stored, because TWSDKParams looks
        // up its keys through getContext.
        TwConnectSDK.getInstance().init(activity);
        Tsdk.getInstance().initSDK(new TWSDKParams());
    }

    public void login() {
        Tsdk.getInstance().loginSDK();
    }

    public void pay(TWPayParams params) {
        Tsdk.getInstance().paySDK(params);
    }

    public void submitExtraData(TWUserExtraData data) {
        // Keeps a JSON copy in TwConnectSDK before the channel gets the data, so
        // getUserExtraDataString returns the latest submission.
        TwConnectSDK.getInstance().setUserExtraData(data);
        Tsdk.getInstance().submitExtraData(data);
    }

    public void logout() {
        Tsdk.getInstance().logoutSDK();
    }

    public void exit() {
        Tsdk.getInstance().exit();
    }

    public Activity getContext() {
        return context;
    }

    public Application getApplication() {
        return context.getApplication();
    }

    /**
     * The application's meta-data, or null when it has none.
     */
    public Bundle getMetaData() {
        try {
            // Any exception yields null, such as the package not being found; an application
            // without meta-data also gives null, because metaData is then null.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (Exception e) {
            return null;
        }
    }

    public void onResultByChannel(int code, String msg) {
        // Relies on the listener that init stored.
        listener.onResult(code, msg);
    }

    public void onLoginResult(String data, String ext) {
        listener.onLoginResult(data, ext);
    }

    public void setActivityCallback(TWActivityCallbackAdapter callback) {
        activityCallback = callback;
    }

    public void onPause() {
        activityCallback.onPause();
    }

    public void onResume() {
        activityCallback.onResume();
    }

    public void onDestroy() {
        activityCallback.onDestroy();
    }
}

// Stand-in for the channel's SDK (sign-in, billing, float window), which can't be had here.
// Init answers 200 when it was given an app id and secret; the login view answers 200 with a
// user; logout answers 200; pay answers unpaid (203) until a test's own call sets payAnswer.
package com.microvirt.xysdk;

import android.content.Context;
import android.text.TextUtils;

public class XYSDK {
    public static String username = "xy_player";
    public static boolean realNameAuth;
    public static int payAnswer = 203;
    public static PaymentInfo lastPayment;
    public static boolean floatCreated;
    public static boolean floatShown;
    private static LoginCallbackListener loginListener;

    public static void initSDK(Context context, GameParamInfo info, InitCallbackListener initListener, LoginCallbackListener listener) {
        loginListener = listener;
        if (TextUtils.isEmpty(info.appid) || TextUtils.isEmpty(info.appsecret)) {
            initListener.onSDKInitFinished(-1, "missing appid or appsecret");
        } else {
            initListener.onSDKInitFinished(200, "init ok");
        }
    }

    public static void showLoginView(Context context) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        loginListener.onLogin(200, new GameUserInfo(username, realNameAuth, timestamp, Integer.toHexString((username + timestamp).hashCode())));
    }

    public static void showPayView(Context context, PaymentInfo info, PayCallbackListener listener) {
        lastPayment = info;
        listener.onPayFinished(payAnswer);
    }

    public static void logoutAccount(Context context, String msg) {
        loginListener.onLogout(200, msg);
    }

    public static void createFloatWindow(Context context) {
        floatCreated = true;
    }

    public static void showFloatWindow(Context context) {
        floatShown = floatCreated;
    }

    public static void hideFloatWindow(Context context) {
        floatShown = false;
    }

    public static void cancelFloatWindow(Context context) {
        floatCreated = false;
        floatShown = false;
    }

    public static void exitSDK(Context context) {
    }
}

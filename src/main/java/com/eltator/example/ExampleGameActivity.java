/*
 * Sample game screen wired to the SDK: onCreate initialises TWSDK with the activity as its own
 * listener, and each public method makes one SDK call. Every callback goes through report, whether
 * it comes from the listener, the verification helper or the QR scan. report appends to heard and
 * prints, so heard holds results in arrival order. pay and openPay build the same fixed payment
 * through payParams; they differ only in whether the channel or the SDK's own dialog handles it.
 */
package com.eltator.example;

import android.os.Bundle;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWSDKListener;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.gamesdk.zxing.IQRScanLoginSuccessListener;
import com.eltator.gamesdk.zxing.ZxingManager;
import com.eltator.ui.FloatWindowPopup;
import com.eltator.ui.TwControlCenter;
import com.eltator.ui.TwSdkBaseActivity;
import com.eltator.ui.VerificationHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game: it initialises the SDK when created, uses one SDK call in each method and
 * prints what the SDK reports to it.
 */
public class ExampleGameActivity extends TwSdkBaseActivity implements TWSDKListener {

    /**
     * What the SDK reported, oldest first.
     */
    public final List<String> heard = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any other TWSDK method, because it stores the activity and the listener
        // that later calls and their results depend on.
        TWSDK.getInstance().init(this, this);
        // Comes after init, so TWSDK already holds this activity and listener when the starting
        // intent is passed on.
        TwControlCenter.getInstance().handleDeeplink(getIntent());
    }

    public void login() {
        TWSDK.getInstance().login();
    }

    public void submitRole(String balance) {
        TWUserExtraData data = new TWUserExtraData();
        // Only the balance comes from the caller; the server, role id and level are fixed strings.
        data.setBalance(balance);
        data.setServerID("1");
        data.setRoleID("1001");
        data.setRoleLevel("12");
        TWSDK.getInstance().submitExtraData(data);
    }

    public void pay(String orderId, double price) {
        TWSDK.getInstance().pay(payParams(orderId, price));
    }

    /**
     * The SDK's own screens, one call each.
     */
    public void openLogin() {
        TwControlCenter.getInstance().restartLogin(this, "1");
    }

    public void openPay(String orderId, double price) {
        TwControlCenter.getInstance().showPayDialog(this, payParams(orderId, price));
    }

    public void showFloatWindow() {
        FloatWindowPopup.getInstance().attach(this);
    }

    public void verifyPassport() {
        new VerificationHelper(this, new VerificationHelper.VerifyCallback() {
            @Override
            public void onVerifySuccess() {
                report("passport verified");
            }

            @Override
            public void onVerifyFailure() {
                report("passport not verified");
            }
        }).verifyIfRequired();
    }

    public void scanQr() {
        ZxingManager.getInstance().startScan(new IQRScanLoginSuccessListener() {
            @Override
            public void onQRScanLoginSuccess(String result) {
                report("scanned " + result);
            }
        });
    }

    /**
     * Every field except the order id and price is fixed. For example, payParams("o1", 6.0) gives
     * order o1 at price 6.0 for product gem_60, role 1001, level 12, on server 1.
     */
    private TWPayParams payParams(String orderId, double price) {
        TWPayParams params = new TWPayParams();
        params.setOrderID(orderId);
        params.setPrice(price);
        params.setProductId("gem_60");
        params.setProductName("60 gems");
        params.setProductDesc("60 gems for the example game");
        params.setServerId("1");
        params.setServerName("server 1");
        params.setRoleId("1001");
        params.setRoleName("hero");
        params.setRoleLevel(12);
        params.setVip("1");
        return params;
    }

    public void logout() {
        TWSDK.getInstance().logout();
    }

    public void exit() {
        TWSDK.getInstance().exit();
    }

    @Override
    public void onResult(int code, String msg) {
        // For example, onResult(0, "ok") records "0 ok".
        report(code + " " + msg);
    }

    @Override
    public void onLoginResult(String data, String ext) {
        // Only data is recorded; ext is dropped.
        report("login " + data);
    }

    @Override
    public void onUpdateLoginInfo() {
        report("login info updated");
    }

    private void report(String what) {
        // Entries are only ever added, never removed or capped.
        heard.add(what);
        System.out.println("game heard: " + what);
    }
}

/*
 * A single Robolectric test walks the example game through its scripted SDK calls, then plays the
 * player. It logs in by account until the float button shows, opens the menu and its first
 * announcement, pays with storage denied through to the paid check, scans a generated QR code and
 * exits. TestSupport resets shared state first and provides the waits, since replies reach the
 * main looper and must be idled through. There are no assertions of its own; a wait that times out
 * or an exception fails it.
 */
package com.eltator;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.eltator.example.ExampleGameActivity;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.stub.SdkServer;
import com.eltator.ui.BindPhoneFragment;
import com.eltator.ui.FloatWindowPopup;
import com.eltator.ui.HomeMenuController;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The start: the example game under Robolectric with the server stand-in. It uses the SDK's
 * calls and opens its screens in turn, acting as the player would; the game prints what the SDK
 * reports to it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameStart {

    /**
     * Prints the tap first so the output reads as the player's steps; find throws if the fragment
     * has no view.
     */
    private static void click(android.app.Fragment screen, String id) {
        System.out.println("player taps " + id + " on " + screen.getClass().getSimpleName());
        TestSupport.find(screen, id).performClick();
    }

    @Test
    public void start() throws Exception {
        // Must run before the game starts, so no singleton from an earlier test is reused.
        TestSupport.reset();
        ActivityController<ExampleGameActivity> controller = TestSupport.startGame();
        ExampleGameActivity game = controller.get();
        TestSupport.settle();
        game.login();
        game.submitRole("30");
        game.pay("order-1", 6.5);
        game.logout();

        // The icon URL is built from the twsdk.host system property, so that property must name
        // SdkServer's base address.
        SdkServer.hdIcon = System.getProperty("twsdk.host") + "/img/icon.gif";
        game.openLogin();
        android.app.Fragment login = TestSupport.shown(game, "XGameLoginDialog");
        TestSupport.<EditText>find(login, "eltator_et_account").setText("demo_player");
        TestSupport.<EditText>find(login, "eltator_et_password").setText("demo123");
        click(login, "eltator_btn_account_login");
        // The float button appearing marks the account login as complete.
        TestSupport.await(() -> FloatWindowPopup.getInstance().isShowing());

        View floatButton = FloatWindowPopup.getInstance().getContentView().findViewById(TwUtils.addRInfo(game, "id", "img_floatwindows"));
        // The GIF loads asynchronously, so the test waits for the drawable instead of checking
        // once.
        TestSupport.await(() -> ((ImageView) floatButton).getDrawable() instanceof GifDrawable);
        System.out.println("the float button shows the server's GIF icon");
        System.out.println("player taps the float button");
        floatButton.performClick();
        android.app.Fragment menu = TestSupport.shown(game, "HomeMenuDialogFragment");
        TestSupport.await(() -> !TestSupport.loading());
        click(menu, "eltator_btn_menu_announcement");
        android.widget.ListView notices = TestSupport.find(TestSupport.page((HomeMenuController) menu), "eltator_lv_announcement");
        TestSupport.await(() -> notices.getAdapter() != null && !TestSupport.loading());
        System.out.println("player taps the first announcement");
        // Clicks position 0 with no item view.
        notices.performItemClick(null, 0, 0);
        // The announcement opens as a BindPhoneFragment page, which holds the WebView.
        WebView notice = BindPhoneFragment.getWebView((BindPhoneFragment) TestSupport.page((HomeMenuController) menu));
        // shouldOverrideUrlLoading returning false means the WebView loads the link itself.
        System.out.println("announcement page: " + shadowOf(notice).getLastLoadedUrl() + "; a followed link stays in it: "
                + !shadowOf(notice).getWebViewClient().shouldOverrideUrlLoading(notice, shadowOf(notice).getLastLoadedUrl()));
        ((HomeMenuController) menu).getChildFragmentManager().popBackStackImmediate();
        ((HomeMenuController) menu).getChildFragmentManager().popBackStackImmediate();
        click(menu, "eltator_iv_menu_close");

        // Phone state is granted beforehand, so only the storage tip is built and it is index 0.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        game.openPay("order-2", 6);
        android.app.Fragment pay = TestSupport.shown(game, "twPayDialog");
        TestSupport.settle();
        System.out.println("player taps 去授权 on the storage tip; the phone never grants storage");
        // The latest dialog is the storage tip; its confirm starts the permission request that
        // answer replies to.
        ShadowDialog.getLatestDialog().findViewById(TwUtils.addRInfo(game, "id", "eltator_tv_common_confirm")).performClick();
        // The pay page is still awaited after this denial, which shows storage being optional.
        TestSupport.answer(game, Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
        ShadowWebView page = shadowOf((android.webkit.WebView) TestSupport.find(pay, "eltator_wv_pay"));
        TestSupport.await(() -> page.getLastLoadedUrl() != null);
        System.out.println("pay page: " + page.getLastLoadedUrl() + " (the player pays there)");
        // The greedy .* takes everything after the last "order=": ".../pay?order=abc" gives abc.
        SdkServer.markPaid(page.getLastLoadedUrl().replaceAll(".*order=", ""));
        click(pay, "eltator_iv_pay_close");
        // Confirming queries the order that SdkServer now has marked paid, which leads to the "10
        // pay success" awaited next.
        click(TestSupport.shown(game, "payResultConfirm"), "eltator_tv_pay_finish");
        TestSupport.await(() -> game.heard.contains("10 pay success"));

        game.scanQr();
        // Called only to idle the main looper, so the ScanFragment is added and has started the
        // camera.
        TestSupport.shown(game, "");
        BitMatrix matrix = new QRCodeWriter().encode("tw-login-start", BarcodeFormat.QR_CODE, 120, 120);
        int[] pixels = new int[120 * 120];
        for (int i = 0; i < pixels.length; i++) {
            // i % 120 is the column and i / 120 the row, so index 121 is module (1, 1), black or
            // white as the matrix says.
            pixels[i] = matrix.get(i % 120, i / 120) ? Color.BLACK : Color.WHITE;
        }
        System.out.println("the camera takes a picture of a QR code");
        // Answers the camera request with the bitmap under "data", where ScanFragment reads it.
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(pixels, 120, 120, Bitmap.Config.ARGB_8888)));

        game.exit();
        // pause, stop and destroy run the activity's teardown; settle then lets queued work
        // finish.
        controller.pause().stop().destroy();
        TestSupport.settle();
    }
}
